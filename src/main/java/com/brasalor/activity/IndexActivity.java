/*
 * Runs a three-page intro slideshow. An ImageSwitcher shows one picture at a time, a row of dot
 * indicators marks the current page, and horizontal swipes over the activity move between pages.
 * currentIndex is the shared state: switchPage changes it and then refreshes the hint and the
 * dots. The hint text appears only on the last page, and tapping it ends the activity with
 * RESULT_OK and an empty intent.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brasalor.R;

public class IndexActivity extends BaseActivity {

    private ImageSwitcher imageSwitcher;
    private ImageView[] indicators; //定义一个数组
    /**
     * Index into imageResIds, which switchPage keeps between 0 and imageResIds.length - 1.
     */
    private int currentIndex = 0;
    private int[] imageResIds = {R.mipmap.index_01, R.mipmap.index_02, R.mipmap.index_03};
    private TextView lastPageHint;
    /**
     * X position of the last ACTION_DOWN, truncated to an int, compared against the ACTION_UP
     * position.
     */
    private int touchDownX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        lastPageHint = (TextView) findViewById(R.id.tv_hint);
        // Hidden at start because page 0 is not the last page, and switchPage shows it once the
        // last image is reached.
        lastPageHint.setVisibility(View.GONE);

        lastPageHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        setupViews();
    }

    private void setupViews(){
        imageSwitcher = (ImageSwitcher)this.findViewById(R.id.imageSwitcher);
        // The factory supplies the two ImageViews the switcher alternates between, each sized to
        // fill the switcher.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(IndexActivity.this);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_point_container);
        imageSwitcher.setImageResource(imageResIds[currentIndex]);

        // One dot is created per image, so adding an image resource also adds a dot.
        indicators = new ImageView[imageResIds.length];
        for(int i=0; i<imageResIds.length; i++){
            ImageView imageView = new ImageView(this);
            indicators[i] = imageView;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // LayoutParams margins are in pixels, so this spacing does not scale with screen
            // density.
            lp.rightMargin = 8;
            lp.leftMargin = 8;

            imageView.setBackgroundResource(R.mipmap.index_round_default);
            linearLayout.addView(imageView,lp);
        }
        updateIndicators(currentIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = Float.valueOf(event.getX()).intValue();
                break;
            case MotionEvent.ACTION_UP:
                int touchUpX = Float.valueOf(event.getX()).intValue();
                // A finger moving right gives a negative difference and shows the previous page:
                // down at 100 and up at 300 gives -200. Any other result, including no movement at
                // all, is treated as a swipe to the next page.
                if(touchDownX-touchUpX <0){
                    switchPage(true); // previous
                }else{
                    switchPage(false);// next
                }
                break;
        }
        // Returning true claims the gesture, which is what lets ACTION_UP reach this method after
        // ACTION_DOWN.
        return true;
    }

    private void switchPage(Boolean previous){
        if(previous) {
            // At either end the index is left unchanged, but the hint and the dots are still
            // refreshed below.
            if(currentIndex > 0) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                currentIndex--;
                imageSwitcher.setImageResource(imageResIds[currentIndex]);
            }
        }else {
            if(currentIndex < imageResIds.length - 1) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_out));
                currentIndex++;
                imageSwitcher.setImageResource(imageResIds[currentIndex]);
            }
        }

        if(currentIndex == imageResIds.length - 1){
            lastPageHint.setVisibility(View.VISIBLE);
        }else{
            lastPageHint.setVisibility(View.GONE);
        }

        updateIndicators(currentIndex);
    }

    private void updateIndicators(int selectImgIdx){
        // The selected dot gets the highlighted image and every other dot the plain one, which
        // replaces the default image set in setupViews.
        for(int i=0; i<indicators.length; i++){
            if(i == selectImgIdx){
                indicators[i].setBackgroundResource(R.mipmap.index_select_round);
            }else {
                indicators[i].setBackgroundResource(R.mipmap.index_round);
            }
        }
    }

}
