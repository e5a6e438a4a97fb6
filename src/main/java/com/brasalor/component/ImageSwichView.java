/*
 * Pages through a set of image URLs in a ViewPager, with an "n/total" counter in the bottom-right
 * corner and an optional hint label in the bottom-left. setList adds one ImageView per URL, each
 * with a click listener that reports its index through ItemClick, then installs an
 * ImagePagerAdapter over the same view list. The adapter attaches each ImageView when the pager
 * asks for it and starts loading the URL at the same index. The urls and imageViews lists are kept
 * index-aligned, and both constructors build the pager and labels before setList or setHintText is
 * called.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cache.ImageRequestBuilder;
import app.cache.ViewExtKt;

import com.brasalor.R;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片切换视图
 */
public class ImageSwichView extends RelativeLayout {
    ViewPager pager;
    ImagePagerAdapter adapter;
    /**
     * Kept index-aligned with imageViews: urls.get(i) is the image loaded into imageViews.get(i).
     */
    List<String> urls = new ArrayList<>();
    ArrayList<ImageView> imageViews = new ArrayList<>();
    Context context;
    TextView indexText;
    TextView hintText;
    ItemClick itemClickListener;

    public ImageSwichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageSwichView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    void initView(Context context) {
        this.context = context;
        pager = new ViewPager(context);
        pager.setId(R.id.dps);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexText = new TextView(context);
        indexText.setTextColor(getResources().getColor(R.color.white));
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        indexText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_photo_index));
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        // Margins and padding are given in dp and converted to pixels for this screen's density.
        params.setMargins(0, 0, UiUtils.dipToPx(context, 16), UiUtils.dipToPx(context, 16));
        indexText.setGravity(Gravity.CENTER);
        indexText.setPadding(UiUtils.dipToPx(context, 10), UiUtils.dipToPx(context, 5), UiUtils.dipToPx(context, 10), UiUtils.dipToPx(context, 5));
        addView(indexText, params);

        hintText = new TextView(context);
        hintText.setVisibility(GONE);
        hintText.setTextColor(getResources().getColor(R.color.white));
        hintText.setTextSize(12);
        hintText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_photo_index));
        LayoutParams p = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(ALIGN_PARENT_BOTTOM);
        p.setMargins(UiUtils.dipToPx(context, 20), 0, 0, UiUtils.dipToPx(context, 20));
        hintText.setGravity(Gravity.CENTER);
        hintText.setPadding(UiUtils.dipToPx(context, 10), UiUtils.dipToPx(context, 5), UiUtils.dipToPx(context, 10), UiUtils.dipToPx(context, 5));
        addView(hintText, p);
        hintText.setVisibility(GONE);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of 5 images shows "1/5".
                indexText.setText(position + 1 + "/" + urls.size());
            }
        });

    }


    public ArrayList<String> getList() {
        return (ArrayList<String>) urls;
    }

    public void setHintText(String hinText) {
        // The hint label stays hidden until this is first called.
        hintText.setVisibility(VISIBLE);
        hintText.setText(hinText);
    }

    public void setItemClick(ItemClick itemClick) {
        itemClickListener = itemClick;
    }

    /**
     * Adds to the existing urls and imageViews instead of replacing them, then builds a new
     * adapter over the whole view list.
     */
    public void setList(String[] urlList) {
        for (int i = 0; i < urlList.length; i++) {
            urls.add(urlList[i]);

            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);

            // The index reported on click is the loop index within urlList.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
        // Empty input gets one placeholder page with an empty URL string and no click listener,
        // and the counter is hidden, so the pager still has a page and instantiateItem finds a URL
        // at index 0.
        if (urls.size() == 0) {
            indexText.setVisibility(GONE);
            urls.add("");
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageViews.add(imageView);
        } else {
            // The counter is set here because the page listener only updates it when a page is
            // selected.
            indexText.setText("1" + "/" + urls.size());
            indexText.setVisibility(VISIBLE);
        }
        adapter = new ImagePagerAdapter(context, imageViews);
        pager.setAdapter(adapter);
    }

    public class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> views = null;

        public ImagePagerAdapter(Context context, ArrayList<ImageView> imageViews) {
            views = imageViews;
            Map<Object, ImageView> imageViewMap = new HashMap<Object, ImageView>();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Reuses the stored ImageView instead of creating one; destroyItem has removed it
            // first, so it is not still attached when it is added here.
            ImageView imageView = views.get(position);
            ((ViewPager) container).addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Loads the URL at the same index as the view, showing ic_image_default while loading
            // and on failure.
            ImageRequestBuilder builder = ViewExtKt.createRequest(imageView);
            builder.setPlaceholderRes(R.drawable.ic_image_default);
            builder.setErrorRes(R.drawable.ic_image_default);
            builder.load(urls.get(position));
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set is reported
            // as changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The object returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == o;
        }
    }

    /**
     * 图片单击
     */
    public interface ItemClick {
        /**
         * pos is the clicked image's index within the array given to setList.
         */
        void onItemClick(int pos);
    }
}
