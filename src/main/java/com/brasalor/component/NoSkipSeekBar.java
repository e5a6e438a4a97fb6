package com.brasalor.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class NoSkipSeekBar extends SeekBar {
    /**
     * Null until setThumb runs; while it is null, onTouchEvent passes every event straight to
     * SeekBar.
     */
    Drawable thumb;

    private boolean pressedOnThumb;
    private boolean pendingTouchUp = false;

    public NoSkipSeekBar(Context context) {
        super(context);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    /**
     * The hit box reaches 50 px past the thumb on the left, right and bottom, and its top stays 0.
     * Example: bounds left 100, right 140, bottom 40 give x 50..189 and y 0..89.
     */
    private boolean isOnThumb(MotionEvent event) {
        Drawable thumb = getSeekBarThumb();
        Rect r = thumb.getBounds();
        Rect trackR = new Rect();
        trackR.left = r.left - 50;
        trackR.right = r.right + 50;
        trackR.bottom = r.bottom + 50;
        return trackR.contains((int) event.getX(), (int) event.getY());
    }

    public Drawable getSeekBarThumb() {
        return thumb;
    }

    // Only touches that start near the thumb are passed on, so tapping the
    // track does not make the progress jump to the tapped position.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return super.onTouchEvent(event);
        if (getSeekBarThumb() == null) return super.onTouchEvent(event);
        // getAction is not masked, so multi-touch pointer actions match no case and go to SeekBar.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnThumb(event)) {
                    pressedOnThumb = true;
                    // Marks that this gesture began on the thumb, so the UP is forwarded even if
                    // the finger has left the hit box.
                    pendingTouchUp = true;
                    //send the event to the seekbar so it "grabs" the thumb
                    return super.onTouchEvent(event);
                } else {
                    //not on the thumb: consume the event without moving the progress
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                if (pressedOnThumb) {
                    //dragging the thumb: let the seekbar handle it
                    break;
                } else {
                    //not on thumb, consume the event
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
                pressedOnThumb = false;
                pendingTouchUp = false;
                break;
            case MotionEvent.ACTION_UP:
                pressedOnThumb = false;
                if (pendingTouchUp) {
                    //there was an ACTION_DOWN on the thumb
                    pendingTouchUp = false;
                    //pass the event on so the seekbar finishes the drag
                    return super.onTouchEvent(event);
                } else {
                    // An UP with no thumb press before it is forwarded only when it lands on the
                    // thumb.
                    if (isOnThumb(event)) {
                        return super.onTouchEvent(event);
                    } else {
                        //consume the event so the slider does not move on up
                        return true;
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A negative direction steps left and a positive one steps right, sent through onKeyDown like
     * a D-pad press. Zero does nothing.
     */
    private void sendArrowKey(final int direction) {
        if (direction == 0) return;
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, direction < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
        this.onKeyDown(keyEvent.getKeyCode(), keyEvent);

    }
}
