/*
 * Supplies a ViewPager with one full-size ImageView per URL. Each view is created when the pager
 * asks for that page and removed when the pager drops it. The page object handed back is the view
 * itself, which is why isViewFromObject compares identity only. ImageLoader fills each new view
 * from the URL at that page's index.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brasalor.util.ImageLoader;

import java.util.List;

/**
 * One page per car picture, the picture fitted into the page.
 */
public class CarImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> imageUrls;

    public CarImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of throwing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.load(imageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
