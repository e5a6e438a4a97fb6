/*
 * Shows a rotating banner of images in a switcher view, with a row of dots marking the current
 * image. setData stores the entries, and refreshBanner builds the array of image strings, returns
 * to the first image and sizes the dot row. switchImage then steps forward or back through that
 * array with wraparound and slide animations. setSwitcher starts a background thread running
 * SwitchTask, which sleeps and then posts a forward switch to the view's Handler, so the image
 * change itself runs on the UI thread.
 */
package com.brasalor.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;

import com.brasalor.R;
import com.brasalor.data.BannerPicInfo;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.ImageLoader.DisplayOptions;

import java.util.List;

/**
 * 自动轮播类
 */
public class ImageBanner extends FrameLayout {
    private MyImageSwitcher imageSwitcher;
    private DotSwitcher dots;
    private String[] list;
    /**
     * Index into list of the image on screen; refreshBanner resets it to 0, and switchImage moves
     * it.
     */
    private int currentPosition = 0;
    private List<BannerPicInfo> images;
    /**
     * Applied to the dot row on the next refreshBanner; while null, the dot row keeps the params
     * from the inflated layout.
     */
    private RelativeLayout.LayoutParams dotsLayoutParams;
    /**
     * 0 selects the widget_dot drawables in refreshBanner, and any other value selects the
     * photo_point drawables.
     */
    private int dotStyle = 0;

    public ImageBanner(Context context) {
        this(context, null);
    }

    /**
     * Depends on the layout the three-argument constructor inflates; each view the factory makes
     * fills the switcher and stretches its image with FIT_XY.
     */
    private void initImageSwitcher() {
        imageSwitcher = findViewById(R.id.image_switcher);
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
    }

    public void setData(List<BannerPicInfo> data, int style) {
        // Null or empty data is ignored and the current banner stays; refreshBanner reads list[0],
        // so it needs at least one entry.
        if (data != null && data.size() > 0) {
            this.images = data;
            this.dotStyle = style;
            refreshBanner();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public RelativeLayout.LayoutParams getDotsLayoutParams() {
        // Reads the dot row's current params from the view tree, not the value stored by
        // setDotsLayoutParams.
        DotSwitcher mDots = findViewById(R.id.ds_global_dot);
        return (RelativeLayout.LayoutParams) mDots.getLayoutParams();
    }

    public void setDoSwitch(boolean doSwitch) {
        // Acts only on an existing task. Setting false makes the worker's loop stop at its next
        // check; once that loop has ended, setting true again does not restart it.
        if (switcherTask != null)
            switcherTask.setRunning(doSwitch);
    }

    public void setDotsLayoutParams(RelativeLayout.LayoutParams dotsLayoutParams) {
        this.dotsLayoutParams = dotsLayoutParams;
    }

    public void setImgRes(int resourceId) {
        imageSwitcher.setImageResource(resourceId);
    }


    public void setSkipNextSwitch(boolean skipNext) {
        // Makes the worker skip one tick: after its next sleep it clears the flag and posts no
        // switch.
        if(switcherTask != null)
            switcherTask.setSkipNext(skipNext);
    }

    public void setSwitcher(int millis) {
        // The previous task is told to stop before a new thread starts. Because the old loop
        // checks its flag only before sleeping, it can still post one switch when its current
        // sleep ends.
        if (switcherTask != null)
            switcherTask.setRunning(false);
        switcherTask = new SwitchTask(this, millis);
        Thread t = new Thread(switcherTask);
        t.start();
    }


    public void setSwitcherImageOptions(@DrawableRes int res) {
        // The same drawable is set as both the placeholder and the error image, with memory and
        // disk caching turned on.
        DisplayOptions.DisplayOptionsBuilder builder = new DisplayOptions.DisplayOptionsBuilder();
        builder.setError(res);
        builder.setPlaceholder(res);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        DisplayOptions mImageOptions = builder.build();
        imageSwitcher.setDisplayImageOptions(mImageOptions);
    }



    private SwitchTask switcherTask;

    public class SwitchTask implements Runnable {
        private ImageBanner banner;
        /**
         * Both flags are volatile because the UI thread writes them and the worker thread reads
         * them.
         */
        private volatile boolean running = true;
        private volatile boolean skipNext = false;
        private int millis;

        public SwitchTask(ImageBanner banner, int millis) {
            this.banner = banner;
            this.millis = millis;
        }

        public void setSkipNext(boolean skipNext) {
            this.skipNext = skipNext;
        }

        @Override
        public void run() {
            // Each pass sleeps millis ms and then either uses up a pending skip or posts one
            // forward switch, so switches come about every millis ms while running stays true.
            while (running) {
                ThreadUtils.sleep(millis);
                if(skipNext){
                    skipNext = false;
                    continue;
                }
                // getHandler returns null while the view is not attached to a window; those ticks
                // pass without a switch.
                Handler handler = banner.getHandler();
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // false selects the forward direction.
                            banner.switchImage(false);
                        }
                    });
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.vp_global_imgbanner, this, true);
        initImageSwitcher();
    }

    public void refreshBanner() {
        // Rebuilt from images on every refresh; setData has already ensured there is at least one
        // entry.
        list = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            list[i] = images.get(i).getImage();
        }
        dots = findViewById(R.id.ds_global_dot);
        // Old dots are removed before setCount builds the new row.
        dots.removeAllViews();
        if (dotsLayoutParams != null) {
            dots.setLayoutParams(dotsLayoutParams);
        }
        currentPosition = 0;
        imageSwitcher.setImage(list[0]);
        if (dotStyle == 0) {
            dots.setDotResources(R.drawable.widget_dot_normal, R.drawable.widget_dot_selected);
            // A single image gets a count of 0, so no dots show; two or more show one dot each.
            dots.setCount(images.size() > 1 ? images.size() : 0, 5);
        } else {
            dots.setDotResources(R.drawable.photo_point1, R.drawable.photo_point2);
            dots.setCount(images.size() > 1 ? images.size() : 0, 2);
        }
    }

    public void switchImage(Boolean pre) {
        // Fewer than two images means there is nothing to rotate.
        if (list == null || list.length == 0 || list.length == 1)
            return;
        if (pre) {
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.in_left));
            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.out_left));
            if (currentPosition > 0) {
                currentPosition--;
                imageSwitcher.setImage(list[currentPosition]);
            } else {
                // Going back from the first image wraps to the last: with 4 images, position 0
                // becomes 3.
                currentPosition = list.length - 1;
                imageSwitcher.setImage(list[currentPosition]);
            }
        } else {
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.in_right));
            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.out_right));
            if (currentPosition < list.length - 1) {
                currentPosition++;
                imageSwitcher.setImage(list[currentPosition]);
            } else {
                // Going forward from the last image wraps to the first: with 4 images, position 3
                // becomes 0.
                currentPosition = 0;
                imageSwitcher.setImage(list[currentPosition]);
            }
        }
        dots.setSelect(currentPosition);
    }

}
