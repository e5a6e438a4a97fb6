/*
 * Treats every CompoundButton anywhere below this layout, at any nesting depth, as one radio group
 * keyed by view id. collectButtons walks the whole tree after inflation and after each direct
 * addView, and attaches one shared listener to each button. That listener and check/clearCheck all
 * route through setChecked, which sets every button's state to match the chosen id. The updating
 * flag stops the state changes setChecked makes itself from re-entering setChecked, and the group
 * listener is called only when the id actually changes.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group whose buttons may sit at any depth inside it (rows of buttons): every
 * CompoundButton below it belongs to the group, and at most one of them is checked.
 */
public class RadioGroup extends LinearLayout {

    public interface CheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    private final List<CompoundButton> buttons = new ArrayList<CompoundButton>();
    private int checkedId = -1;
    /**
     * True only while setChecked sets the buttons' states.
     */
    private boolean updating = false;
    private CheckedChangeListener listener;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without this guard, each setChecked call inside setChecked would fire this listener
            // and recurse.
            if (updating) {
                return;
            }
            if (isChecked) {
                setChecked(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                // Unchecking the currently checked button (for example a toggle or a check box)
                // leaves the group with none checked, id -1.
                setChecked(-1);
            }
        }
    };

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons exist only once the layout has been inflated, so the collection runs here and
        // again on each addView.
        collectButtons();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        collectButtons();
    }

    private void collectButtons() {
        buttons.clear();
        collect(this);
        for (CompoundButton button : buttons) {
            button.setOnCheckedChangeListener(buttonListener);
            if (button.isChecked()) {
                // When several buttons start checked, the last one in depth-first order sets
                // checkedId. The others are not unchecked here, and the group listener is not
                // called.
                checkedId = button.getId();
            }
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A CompoundButton's own children are not searched.
            if (child instanceof CompoundButton) {
                buttons.add((CompoundButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Wraps the listener into the single field, so setting either kind of listener replaces
        // the other.
        this.listener = new CheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(group, checkedId);
            }
        };
    }

    /** Checks the button with this id and unchecks the others. */
    public void check(int id) {
        setChecked(id);
    }

    public void clearCheck() {
        setChecked(-1);
    }

    /** Id of the checked button, or -1 when none is. */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    private void setChecked(int id) {
        updating = true;
        for (CompoundButton button : buttons) {
            button.setChecked(button.getId() == id);
        }
        updating = false;
        // Calling check with the id that is already checked re-applies the button states but does
        // not notify the listener.
        boolean changed = checkedId != id;
        checkedId = id;
        if (changed && listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }
}
