/*
 * Drives an on-screen KeyboardView that types into one EditText and slides its containing panel in
 * and out. The constructor loads the keyboard layout, wires key presses to edits at the cursor and
 * gives three ignored keys a pressed look; show and hide then toggle the panel with a short slide
 * animation. Calls must come from a thread with a Looper, since hide schedules its last step on a
 * Handler created there.
 */
package com.brasalor.util;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.brasalor.R;

import java.util.List;

public class KeyboardPanel {

    /**
     * The delayed step in hide waits exactly this long, so the animation and the visibility change
     * stay in step.
     */
    private static int animDuration = 100;
    private EditText editText;
    /**
     * Set while a slide-out runs, so repeated hide calls do not start more animations.
     */
    private boolean hiding = false;
    private View panelView;

    public KeyboardPanel(int layoutRes, View panelView, final Activity context, final EditText editText) {

        this.editText = editText;

        Keyboard mKeyboard = new Keyboard(context, layoutRes);
        this.panelView = panelView;

        final KeyboardView keyboardView = (KeyboardView) panelView.findViewById(R.id.dkv_main_keyboard);
        keyboardView.setKeyboard(mKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                // Every edit below uses the selection start as the cursor position.
                int pos = editText.getSelectionStart();
                switch (primaryCode) {
                    // Removes the one character before the cursor, e.g. cursor 3 in "ABCD" leaves
                    // "ABD"; at position 0 nothing changes.
                    case -5://删除字符
                        if (editable != null && editable.length() > 0) {
                            if (pos > 0) {
                                editable.delete(pos - 1, pos);
                            }
                        }
                        break;
                    // These are the character codes of I, O and Q, which are swallowed so they can
                    // never be typed.
                    case 73: //I、O、Q键不输入
                    case 79:
                    case 81:
                        break;
                    case -10: //粘贴键
                        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = cmb.getPrimaryClip();
                        if(clipData != null && clipData.getItemCount() > 0) {
                            // Only the first clip item is pasted, coerced to text; an empty
                            // clipboard inserts nothing.
                            editable.insert(pos, clipData.getItemAt(0).coerceToText(context));
                        }
                        break;
                    default: //字符加到输入框
                        // Any other code is inserted as its character, e.g. 65 gives "A".
                        editable.insert(pos, Character.toString((char) primaryCode));
                        break;
                }
            }

            @Override
            public void onPress(int primaryCode) {
                if(primaryCode == 81 || primaryCode == 73 || primaryCode == 79) { //I、O、Q键不显示预览
                    keyboardView.setPreviewEnabled(false);
                }else {
                    keyboardView.setPreviewEnabled(true);
                }
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeUp() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeDown() {
            }

        });

        // Runs once, after the keyboard is set, so the three ignored keys start out in their
        // pressed look.
        List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();
        for(Keyboard.Key key : keys) {
            if(key.codes[0] == 81 || key.codes[0] == 73 || key.codes[0] == 79) { //I、O、Q键显示为按下状态
                key.onPressed();
            }
        }
    }

    public void show() {
        int visibility = panelView.getVisibility();
        // Only a hidden panel is animated in, so showing an already visible panel does not replay
        // the slide.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            panelView.setVisibility(View.VISIBLE);
            YoYo.AnimationComposer slideInAnim = YoYo.with(Techniques.SlideInUp);
            slideInAnim.duration(animDuration);
            slideInAnim.playOn(panelView);
        }
    }

    public boolean isShowing() {
        int visibility = panelView.getVisibility();
        return visibility == View.VISIBLE;
    }

    public void hide() {
        int visibility = panelView.getVisibility();
        if (visibility == View.VISIBLE) {
            if (hiding) {
                return;
            }
            hiding = true;
            YoYo.AnimationComposer slideOutAnim = YoYo.with(Techniques.SlideOutDown);
            slideOutAnim.duration(animDuration);
            slideOutAnim.playOn(panelView);

            // The panel becomes INVISIBLE, keeping its layout space, only after the animation
            // ends; a show call within that window still finds it VISIBLE and does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelView.setVisibility(View.INVISIBLE);
                    hiding = false;
                }
            }, animDuration);
        }
    }
}
