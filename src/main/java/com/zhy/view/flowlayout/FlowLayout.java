/*
 * Measuring and layout apply the same row rule: a visible child's width plus its left and right
 * margins is added to the current row until it would pass the width inside the padding, and then a
 * new row starts. onMeasure keeps the widest row and the sum of row heights to size the view.
 * onLayout rebuilds the row lists a, b and c from the measured children and places each row under
 * the previous one, shifted horizontally according to d. The row lists are cleared and refilled on
 * every layout pass, so they describe only the latest one.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children left to right and starts a new row when the next child would pass the width inside
 * the padding. Alignment of each row is set by d.
 */
public class FlowLayout extends ViewGroup {


    //每一行的子View
    protected List<List<View>> a = new ArrayList<>();
    //每一行的高度
    protected List<Integer> b = new ArrayList<>();
    //每一行的宽度
    protected List<Integer> c = new ArrayList<>();
    //当前行的子View
    private List<View> e = new ArrayList<>();
    //对齐方式：-1靠左，0居中，1靠右
    private int d;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TagFlowLayout);
        // Defaults to -1, which aligns rows to the left.
        d = typedArray.getInt(R.styleable.TagFlowLayout_gravity, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽度的测量模式和具体宽度数值
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取高度的测量模式和具体高度数值
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        int width = 0;
        int height = 0;

        //换行时候进行累加的行宽
        int lineWidth = 0;
        int lineHeight = 0;

        //遍历每个子元素
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                // A GONE last child must still close the open row, because the flush at the end of
                // the loop is skipped for it.
                if (i == childCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }

            // measureChild leaves margins out of the child's measure spec; they are added to its
            // size on the next lines instead.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            //子元素的实际宽度和高度
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

                /*
                换行判断。
                在竖直方向上，应该在每行中选取最大的高度。
                在水平方向上，使用最长一行的宽度作为容器的宽度。
                 */
            //当累加宽度大于speSize的时候，说明该换行了
            int resultWidth = widthSpecSize - getPaddingLeft() - getPaddingRight();
            // Example: with 300 inside the padding and a row of 120 + 100, a child of 90 gives 310
            // > 300, so the 220-wide row is closed and the new row starts at 90.
            if (lineWidth + childWidth > resultWidth) {
                // A child wider than the space still gets a row of its own.
                width = Math.max(width, lineWidth);
                // 换行
                // 叠加行高
                height += lineHeight;
                //新的一行从当前子元素开始
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = lineWidth + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            //如果i已经是最后一个，需要重新赋值
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // With no EXACTLY mode the result is the content size: rows 220 and 90 wide and 40 and 30
        // tall, with padding 10 on each side, measure 240 by 90.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        //记录宽度和高度
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : width,
                heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清空行记录
        a.clear();
        // this.b names the field, because onLayout's parameter b hides it.
        this.b.clear();
        c.clear();
        // The current-row list is emptied for reuse as the first row.
        e.clear();

        // This width includes the padding, and the padding is subtracted at each comparison.
        int width = getWidth();

        //记录累加的行宽
        int lineWidth = 0;
        //用来记录当前行的最大高度
        int lineHeight = 0;

        int childCount = getChildCount();
        //遍历所有孩子
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // The cast relies on children carrying MarginLayoutParams, which the
            // generateLayoutParams overrides below produce.
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //需要预留margin
            if (lineWidth + childWidth + params.leftMargin + params.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                //换行的置零操作
                this.b.add(lineHeight);
                // The row is closed before the overflowing child joins the next one; if the first
                // visible child already overflows, an empty row of width 0 and height 0 is
                // recorded, which moves nothing.
                a.add(e);
                c.add(lineWidth);
                //重置行高为当前子View高度+上下margin
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                //重置行宽为0
                lineWidth = 0;
                //新建行
                e = new ArrayList<>();
            }
            lineWidth = lineWidth + childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            e.add(child);
        }

        //存储最后一行数据，在上面的循环中，最后一行无法记录进去
        this.b.add(lineHeight);
        // With no visible children this still records one empty row.
        c.add(lineWidth);
        a.add(e);

        /*
          将每个items布置到对应的位置上
         */
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = a.size();
        for (int i = 0; i < lineNum ; i++) {
            e = a.get(i);
            lineHeight = this.b.get(i);
            lineWidth = c.get(i);
            // 各种不同的布局方式
            if (d != -1) {
                switch (d) {
                    case 0:
                        // Centring example: width 320, padding 10 on each side and a row 220 wide
                        // give left (300 - 220) / 2 + 10 = 50.
                        left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                        break;
                    case 1:
                        // Right alignment with the same numbers gives 320 - 220 - 10 = 90.
                        left = width - lineWidth - getPaddingRight();
                        break;
                }
            } else {
                left = getPaddingLeft();
            }

            for (int j = 0; j < e.size(); j++) {
                View child = e.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

                //布局位置，预留margin
                int lc, tc, rc, bc;

                // Each child sits inside its margins, and left advances by the full margin box.
                lc = left + params.leftMargin;
                // Every child in a row shares this top, so shorter children line up at the row's
                // top edge.
                tc = top + params.topMargin;
                rc = lc + child.getMeasuredWidth();
                bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                //更新left位置
                left += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            // Rows stack by their tallest child, including vertical margins.
            top += lineHeight;
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margins set on a child in XML are read here.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        // Converting other params keeps only width and height, so margins start at 0.
        return new MarginLayoutParams(layoutParams);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without params, for example an adapter view that has none,
        // giving wrap-content size and zero margins.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }
}
