/*
 * Supplies ViewPager pages that each show one image from a URL list, loaded through ImageLoader
 * with a shared placeholder and error drawable and with caching turned off. Each page's ImageView
 * is built the first time its position is instantiated and kept in an array indexed by position,
 * so later visits re-add the same view without loading again. The key handed back to the pager is
 * the position itself, which isViewFromObject matches against the tag stored on the view.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brasalor.R;
import com.brasalor.util.ImageLoader;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.List;

public class BannerImageAdapter extends PagerAdapter {

    /**
     * Built once in the static block and shared by every instance and every page.
     */
    private static ImageLoader.DisplayOptions defaultOptions;
    static {
        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.drawable.bg_image_null);
        builder.setPlaceholder(R.drawable.bg_image_null);
        builder.setCacheEnabled(false);
        defaultOptions = builder.build();
    }

    private List<String> imageUrls;

    /**
     * One slot per URL, sized from the list at construction and filled lazily by instantiateItem.
     */
    private ImageView[] imageViews;

    private Context context;

    public BannerImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageViews = new ImageView[imageUrls.size()];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the array keeps it, so returning to this page re-adds the view
        // with its image already loaded.
        container.removeView(imageViews[position]);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = imageViews[position];
        if (view == null) {
            view = new ImageView(context);
            imageViews[position] = view;
            view.setTag(position);
            // The attacher wraps the view before loading starts, and onSuccess calls update so it
            // recalculates for the drawable that has just arrived.
            final PhotoViewAttacher target = new PhotoViewAttacher(view);
            ImageLoader.loadWithOptionsAndCallback(imageUrls.get(position), view, BannerImageAdapter.defaultOptions,
                    new ImageLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            target.update();
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
        container.addView(view);
        // The int is boxed to an Integer, the same type as the tag set above, so equals in
        // isViewFromObject matches, e.g. tag 2 equals key 2.
        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.getTag().equals(object);
    }

}
