/*
 * Builds a settings-style row in code, with a title on the left and a single-line, ellipsized text
 * followed by an arrow drawable on the right. The three strings come from the MenuItemLayout
 * styleable; the right-hand text shows content when it is non-empty and falls back to hint
 * otherwise. The row's background comes from the theme's selectableItemBackground on API 16 and
 * above. The setters update the stored strings and, for title and content, the visible text.
 */
package com.brasalor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.util.UiUtils;

public class MenuItemLayout extends RelativeLayout {
    private TextView titleView;
    private TextView contentView;
    /**
     * Values read from XML attributes; content and hint decide the initial right-hand text.
     */
    String           title, content, hint;

    public MenuItemLayout(Context context) {
        // Constructors chain down to the three-argument one, which builds the child views.
        this(context, null);
    }

    public MenuItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public MenuItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout);
        // Styleable indices: 2 is the title, 0 the content and 1 the hint.
        title = a.getString(2);
        content = a.getString(0);
        hint = a.getString(1);
        a.recycle();

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectable background to a resource, then reads the drawable from
        // that resource so the row shows touch feedback.
        this.getContext().getTheme()
                .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[] {
            android.R.attr.selectableItemBackground
        };
        TypedArray array
                = this.getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        // setBackground exists only from API 16, so older versions keep the default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(array.getDrawable(0));
        }
        array.recycle();

        titleView = new TextView(getContext());
        // The id lets the content view be placed RIGHT_OF the title.
        titleView.setId(R.id.item_title);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_LEFT);

        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        layoutParams.setMargins(UiUtils.dipToPx(getContext(), 16), UiUtils.dipToPx(getContext(), 0),
                0, UiUtils.dipToPx(getContext(), 0));
        addView(titleView, layoutParams);

        contentView = new TextView(getContext());
        // Empty or null content falls back to the hint.
        contentView.setText(TextUtils.isEmpty(content) ? hint : content);
        contentView.setTextSize(14);
        contentView.setTextColor(Color.parseColor("#333333"));

        LayoutParams dirParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        dirParams.setMargins(UiUtils.dipToPx(getContext(), 16), UiUtils.dipToPx(getContext(), 16),
                UiUtils.dipToPx(getContext(), 16), UiUtils.dipToPx(getContext(), 16));
        dirParams.addRule(CENTER_VERTICAL);
        dirParams.addRule(ALIGN_PARENT_RIGHT);
        // Anchored to both the parent's right edge and the title, the content fills the space
        // between them; gravity END keeps its text right-aligned.
        dirParams.addRule(RIGHT_OF, R.id.item_title);

        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setSingleLine();
        contentView.setCompoundDrawablePadding(UiUtils.dipToPx(getContext(), 10));
        contentView.setGravity(Gravity.END);
        
        Drawable arrow = getContext().getResources().getDrawable(R.drawable.jiantou);        
        // 这一步必须要做,否则不会显示.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        // The arrow goes in the right compound slot, after the text.
        contentView.setCompoundDrawables(null,null,arrow,null);

        addView(contentView, dirParams);
    }

    public void setTextMenuContent(String content) {
        this.content = content;
        contentView.setText(content);
    }

    public void setTextMenuHint(String hint) {
        this.hint = hint;
    }

    public void setTextMenuTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }
}
