/*
 * An ImageSwitcher that loads a URL into its hidden child through ImageLoader with stored display
 * options, then switches to that child.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.brasalor.util.ImageLoader;

public class MyImageSwitcher extends ImageSwitcher {
    private ImageLoader.DisplayOptions displayOptions;

    public MyImageSwitcher(Context context) {
        super(context);
    }

    public MyImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayImageOptions(ImageLoader.DisplayOptions options) {
        this.displayOptions = options;
    }

    public void setImage(String url) {
        // The next view is cast to ImageView, so the switcher's children must be ImageViews.
        ImageLoader.loadWithOptions(url, (ImageView) getNextView(), this.displayOptions);
        showNext();
    }
}
