package com.brasalor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

/**
 * Builds the valuation-report share image: the whole scroll content, a logo on it, and that
 * placed on a background.
 */
public class BitmapUtil {

    /**
     * Draws the full content of the scroll view, including the part scrolled out of sight.
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * The logo is drawn at the bottom centre of the image.
     */
    public static Bitmap overlay(Bitmap bitmap, Bitmap logo) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(logo, (bitmap.getWidth() - logo.getWidth()) / 2f, bitmap.getHeight() - logo.getHeight(), null);
        return result;
    }

    /**
     * The background is stretched to the width of the image and the image drawn on it, centred.
     */
    public static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        int width = foreground.getWidth();
        int bgHeight = background.getHeight() * width / background.getWidth();
        int height = Math.max(bgHeight, foreground.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(Bitmap.createScaledBitmap(background, width, bgHeight, true), 0, 0, null);
        canvas.drawBitmap(foreground, 0, (height - foreground.getHeight()) / 2f, null);
        return result;
    }
}
