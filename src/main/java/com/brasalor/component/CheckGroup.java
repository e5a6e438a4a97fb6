/*
 * A vertical list of tappable rows built from a list of titles, where each row pairs a grade label
 * with one title. Tapping a row calls setState with that row's index. setState recolours every
 * row, marking the chosen one, and then tells the listener which grade label and position were
 * picked. setItems fills the three parallel view lists that setState indexes, so it must run
 * before any call to setState.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: CheckGroup
 */

public class CheckGroup extends LinearLayout {
    /**
     * Grade labels are matched to rows by index, so row 0 shows the first label, row 1 the second,
     * and so on.
     */
    String[] gradeLabels = {"优:", "良:", "中:", "差:"};
    /**
     * gradeViews, titleViews and rows are kept in step, and entry i of each belongs to the row
     * built for labels.get(i).
     */
    List<TextView> gradeViews;
    List<TextView> titleViews;
    List<String> labels;
    List<View> rows;
    OnStateSelectListener stateListener;

    public CheckGroup(Context context) {
        super(context);
        initView(context);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * Specify state change listener.
     *
     * @param listener The callback when state changed.
     */
    public void setCheckChangeListener(OnStateSelectListener listener) {
        this.stateListener = listener;
    }

    /**
     * Select a grade.
     *
     * @param pos The position of grade.
     * for example: 0 -> 优
     *              1 -> 良
     *              2 -> 中
     *              3 -> 差
     */
    public void setState(int pos) {
        // Walks every row so that exactly one is drawn as selected. For example, setState(2) with
        // four rows colours row 2 with the selected colour and background, and rows 0, 1 and 3
        // with the unselected ones.
        for (int i = 0; i < labels.size(); i++) {
            if (pos == i) {
                gradeViews.get(i).setTextColor(getResources().getColor(R.color.color_5E6880));
                titleViews.get(i).setTextColor(getResources().getColor(R.color.color_5E6880));
                rows.get(i).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.check_group_bg2));
            } else {
                gradeViews.get(i).setTextColor(getResources().getColor(R.color.color_999999));
                titleViews.get(i).setTextColor(getResources().getColor(R.color.color_999999));
                rows.get(i).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.check_group_bg3));
            }
        }
        // The listener is optional and is called on every setState, including when the same row is
        // chosen again.
        if (stateListener != null) {
            // Passes the grade label for the position, not the row's title. For pos 1 this is the
            // second entry of gradeLabels.
            stateListener.onSelected(gradeLabels[pos], pos);
        }
    }

    /**
     * Initialize children views by giving a string list.
     *
     * @param items A string list for rows title.
     */
    public void setItems(List<String> items) {
        // Keeps the caller's list itself, and its size decides how many rows setState walks.
        labels = items;
        gradeViews = new ArrayList<>();
        titleViews = new ArrayList<>();
        rows = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            TextView titleTextView = new TextView(getContext());
            titleTextView.setText(labels.get(i));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

            TextView gradeTextView = new TextView(getContext());
            gradeTextView.setText(gradeLabels[i]);
            gradeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            gradeTextView.setGravity(android.view.Gravity.CENTER_VERTICAL);
            gradeTextView.setPadding(UiUtils.dipToPx(getContext(),
                    10), 0, UiUtils.dipToPx(getContext(), 10), 0);
            // Captures the loop index in a local so each row's click handler selects its own
            // position.
            int index = i;
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setState(index);
                }
            });
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setMinimumHeight(UiUtils.dipToPx(getContext(), 40f));
            // The grade label wraps its width and fills the row's height, and its CENTER_VERTICAL
            // gravity keeps its text level with the title.
            LayoutParams gradeParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rowLayout.addView(gradeTextView, gradeParam);

            LayoutParams titleParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top and bottom margins of 10dp set the row's height when the title is taller
            // than the 40dp minimum. The right margin of 16dp keeps the title off the edge.
            titleParam.setMargins(0, UiUtils.dipToPx(getContext(), 10),
                    UiUtils.dipToPx(getContext(), 16), UiUtils.dipToPx(getContext(), 10));
            rowLayout.addView(titleTextView, titleParam);


            LayoutParams rootParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts 10dp of space below each row, which separates it from the next.
            rootParams.setMargins(0, 0, 0, UiUtils.dipToPx(getContext(), 10));
            addView(rowLayout, rootParams);

            gradeViews.add(gradeTextView);
            titleViews.add(titleTextView);
            rows.add(rowLayout);

        }
    }

    /**
     * A callback when state changed.
     */
    @FunctionalInterface
    public interface OnStateSelectListener {

        void onSelected(String item, int pos);
    }
}
