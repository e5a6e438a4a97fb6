/*
 * Builds a full-screen, focusable popup that shows a title and a single-choice CheckGroup,
 * preselected at the given index. Tapping the layout's backdrop view or picking an item dismisses
 * it, and a pick is first forwarded to the caller's listener. The caller must show the returned
 * window itself.
 */
package com.brasalor.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.CheckGroup;

import java.util.ArrayList;

public class CheckPopup {

    public static PopupWindow createCheckPopup(Context context, String title, int selectedItem, ArrayList<String> items,
                                               final CheckGroup.OnStateSelectListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_check_layout, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The popup fills the screen, so this view stands in for the outside area and closes the
        // popup when tapped.
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText(title);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        CheckGroup checkGroup = (CheckGroup) view.findViewById(R.id.check_group);
        checkGroup.setItems(items);
        checkGroup.setState(selectedItem);
        checkGroup.setCheckChangeListener(new CheckGroup.OnStateSelectListener() {
            @Override
            public void onSelected(String text, int position) {
                // Only the first character of the chosen text reaches the caller, e.g. "Yes"
                // becomes "Y", so item texts must be non-empty; the listener runs before the popup
                // closes.
                l.onSelected(text.substring(0, 1), position);
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
}
