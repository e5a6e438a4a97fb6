/*
 * Splits a list of navigation entries into pages of eight, each shown as a GridView inside a
 * ViewPager, with a dot indicator that follows the selected page. setList copies the entries,
 * works out the page count and rebuilds every page through addPages. Each grid's click is
 * converted from its in-page position to the entry's index in the full list before it reaches the
 * listener given to setOnItemClick. The constructors run initViews, so the pager and indicator
 * exist before setList is called.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.brasalor.R;
import com.brasalor.adapter.NavigationAdapter;
import com.brasalor.adapter.PageViewAdapter;
import com.brasalor.data.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 网格
 */
public class HomeGrid extends RelativeLayout {
    public HomeGrid(Context context) {
        this(context, null);
    }

    public HomeGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private ViewPager pager;
    private DotSwitcher dotSwitcher;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the two
     * findViewById lookups below search this view's own tree.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_grid_pager, this, true);
        pager = findViewById(R.id.vp_main_grid);
        dotSwitcher = findViewById(R.id.ds_grid_dot);
    }

    private List<Navigation> list = new ArrayList<>();
    /**
     * Entries per page; addPages uses it both to slice the list and to map a grid click back to
     * its full-list index.
     */
    private int pageSize = 8;

    public List<Navigation> getList() {
        return list;
    }

    public void setList(List<Navigation> list) {
        this.list.clear();
        this.list.addAll(list);
        // This local shadows the field and holds the page count, found by rounding up: 17 entries
        // give 17 / 8 = 2, plus 1 for the remainder, so 3 pages; 16 give exactly 2; 0 gives 0.
        int pageSize = list.size() / this.pageSize;
        if (list.size() % this.pageSize != 0 && list.size() != 0) {
            pageSize += 1;
        }
        // The indicator gets dot drawables and a count only when there are two or more pages; one
        // page or none passes a count of 0.
        if (pageSize > 1) {
            dotSwitcher.setDotResources(R.drawable.dot_selected, R.drawable.dot_normal);
            dotSwitcher.setCount(pageSize, 5);
        } else {
            dotSwitcher.setCount(0, 5);
        }
        addPages(pageSize);
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
        this.itemClickListener = onItemClick;
    }

    private void addPages(int size) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.grid, this, false);
            // The slice end is clamped to the list size so the last page can be short: with 17
            // entries, page 2 starts at 16 and its end of 24 is cut to 17, leaving one entry.
            int end = (i * pageSize) + pageSize;
            if (end >= list.size()) {
                end = list.size();
            }
            NavigationAdapter adapter = new NavigationAdapter(getContext(), list.subList(pageSize * i, end));
            gridView.setAdapter(adapter);
            final int page = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the in-page position to a full-list index: position 3 on page 1
                    // gives 1 * 8 + 3 = 11.
                    itemClickListener.onItemClick(parent, view, page * pageSize + position, id);
                }
            });
            views.add(gridView);
        }
        pager.setAdapter(new PageViewAdapter(getContext(), views));
        // Removing old listeners first stops repeated setList calls from stacking page-change
        // listeners on the same pager.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dotSwitcher.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
