/*
 * Renders car comparison data as an expandable list: each group is a category name from
 * CarCmpInfo's category list, each child is a parameter name from that category's entry in the
 * param map, and each child row shows one value cell per compared car. Child rows contain a
 * horizontal scroll view that is registered with the host CarInfoCmpActivity, which holds the
 * shared scroll offset and keeps the views in step through SyncScrollListener. getChildrenCount,
 * getGroup and getChildView all look the param map up by category name, so every listed category
 * needs an entry there.
 */
package com.brasalor.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.CarInfoCmpActivity;
import com.brasalor.component.ObservableHorizontalScrollView;
import com.brasalor.data.CarCmpInfo;
import com.brasalor.data.SingleCarCmpInfo;
import com.brasalor.util.UiUtils;

import java.util.List;
import java.util.Map;

public class CompareExpandableAdapter extends BaseExpandableListAdapter {

    private CarCmpInfo compareInfo;

    private CarInfoCmpActivity activity;

    private LayoutInflater inflater;

    public CompareExpandableAdapter(CarInfoCmpActivity activity, CarCmpInfo compareInfo) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.compareInfo = compareInfo;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder;
        // Scroll view registration and position restore happen only when a row is inflated;
        // recycled rows keep the registration they already have.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_item_2, parent, false);
            holder = new ChildViewHolder();
            holder.paramNameText = (TextView) convertView.findViewById(R.id.paramName);
            holder.valuesLayout = (LinearLayout) convertView.findViewById(R.id.values_layout);
            holder.dividerView = (View) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
            
            final ObservableHorizontalScrollView scrollView = 
                    (ObservableHorizontalScrollView) convertView.findViewById(R.id.values_horizontal_scrollview);
            scrollView.setOverScrollMode(ObservableHorizontalScrollView.OVER_SCROLL_NEVER);
            // Registering lets the activity move this row's scroll view together with the others;
            // the listener reports this view's scrolling back to the activity.
            activity.addHorizontalScrollView(scrollView);
            scrollView.setSyncScrollListener(new CarInfoCmpActivity.SyncScrollListener(activity));

            // wait until the view is laid out, then restore the shared scroll position
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Polls every 10 ms on a background thread until the view has been measured,
                    // so the UI thread is not blocked; an interrupt is printed and polling
                    // continues.
                    while (scrollView.getWidth() == 0) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The scroll itself is posted back to the view's thread, because views must
                    // only be changed on the UI thread.
                    scrollView.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.scrollTo(activity.getScrollX(), activity.getScrollY());
                        }
                    });
                }
                
            }).start();
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        List<SingleCarCmpInfo> carInfos = compareInfo.getCarInfos();
        final String category = compareInfo.getCategoryList().get(groupPosition);
        // The child position indexes the category's parameter list, and that name then serves as
        // the key into each car's values for the same category.
        String paramName = compareInfo.getParamMap().get(category).get(childPosition);
        holder.paramNameText.setText(paramName);

        // Cleared first because a recycled row still holds the cells from the row it showed
        // before.
        holder.valuesLayout.removeAllViews();
        // Each car adds a 132x58 dp cell followed by a 1 dp separator, so 3 cars give 6 children;
        // the cell stays blank when the car has no values at all or none for this category.
        for (SingleCarCmpInfo carInfo : carInfos) {
            TextView text = new TextView(activity);
            text.setWidth(UiUtils.dipToPx(activity, 132));
            text.setHeight(UiUtils.dipToPx(activity, 58));
            Map<String, Map<String, String>> carCmpDetailList = carInfo.getValues();
            if (carCmpDetailList == null) {
                text.setText("");
            } else {
                Map<String, String> valueMap = carCmpDetailList.get(category);
                if (valueMap == null) {
                    text.setText("");
                } else {
                    text.setText(valueMap.get(paramName));
                }
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            text.setTextColor(Color.parseColor("#000000"));
            text.setGravity(Gravity.CENTER);
            holder.valuesLayout.addView(text);

            LinearLayout seperline = new LinearLayout(activity);
            seperline.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dipToPx(activity, 1), LinearLayout.LayoutParams.MATCH_PARENT));
            seperline.setBackgroundResource(R.color.color_c);
            holder.valuesLayout.addView(seperline);
        }

        // Set in both branches because the row may be recycled: the divider shows only above the
        // first parameter of each group.
        if (childPosition == 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String group = compareInfo.getCategoryList().get(groupPosition);
        return compareInfo.getParamMap().get(group).size();
    }

    @Override
    public List<String> getGroup(int groupPosition) {
        String category = compareInfo.getCategoryList().get(groupPosition);
        return compareInfo.getParamMap().get(category);
    }

    @Override
    public int getGroupCount() {
        return compareInfo.getCategoryList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_item_1, parent, false);
            holder = new GroupViewHolder();
            holder.categoryText = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String category = compareInfo.getCategoryList().get(groupPosition);
        holder.categoryText.setText(category);
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child data is read directly from compareInfo in getChildView rather than through this
        // method.
        return null;
    }

    static class GroupViewHolder {
        private TextView categoryText;

    }

    static class ChildViewHolder {
        private TextView paramNameText;
        private LinearLayout valuesLayout;
        private View dividerView;
    }
}
