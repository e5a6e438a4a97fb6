/*
 * Runs a full-screen screen that takes a photo through CameraLayout or picks one from the album,
 * shows it for review, and hands the confirmed Bitmap to CallbackHolder.callback. The screen
 * switches between capture mode, set by resetCameraView, and review mode, set by initTitleBar
 * together with the caller's own visibility changes. photoBitmap holds the photo under review and
 * decides on resume whether to go back to capture mode. The preview, mosaic and review image all
 * take their size from computeScaledWidth and getScreenHeight, giving a 2560:1920 box as tall as
 * the screen.
 */
package com.brasalor.activity.comstoncamera;

import com.squareup.picasso.Picasso;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.activity.BaseTitleActivity;
import com.brasalor.activity.R;
import com.brasalor.component.MosaicView;
import com.brasalor.util.CallbackHolder;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;

import java.io.File;
import java.util.List;

public class VinCameraActivity extends BaseTitleActivity
    implements View.OnClickListener, CameraLayout.PictureListener {

    /**
     * Tracks the flash button. It also decides whether the shutter requests a picture and whether
     * the preview restarts after a capture.
     */
    boolean           flashOn = false;
    @BindView(R.id.head_back)
    RelativeLayout    back;
    @BindView(R.id.preview_index_icon)
    ImageView         indexImg;
    @BindView(R.id.preview_index_tip)
    TextView          indexTip;
    @BindView(R.id.flash)
    View              flash;
    @BindView(R.id.album_btn)
    View              album;
    @BindView(R.id.camera)
    View              camera;
    @BindView(R.id.camera_container)
    CameraLayout      cameraContainer;
    @BindView(R.id.tempImg)
    ImageView         tempImg;
    @BindView(R.id.sure)
    TextView          sure;
    @BindView(R.id.previewFrame)
    FrameLayout       frPre;
    @BindView(R.id.re_camera)
    TextView          reCamere;

    @BindView(R.id.pencilLayout)
    MosaicView      mosaicView;

    @BindView(R.id.cameraFrame)
    FrameLayout flCl;


    private Bitmap      photoBitmap;
    private boolean     photoLoaded;


    /**
     * Switches to review mode: hides the camera views and shows the image with retake and confirm
     * buttons; no title bar is touched.
     */
    public void initTitleBar() {
        cameraContainer.setVisibility(View.GONE);
        tempImg.setVisibility(View.VISIBLE);
        reCamere.setVisibility(View.VISIBLE);
        indexImg.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        sure.setVisibility(View.VISIBLE);
    }

    /**
     * Scales 2560 by screenHeight/1920, rounds to hundredths, and the integer division then drops
     * the fraction. Example: height 1000 gives 1333.33, rounded to 133333, then 1333; height 1080
     * gives exactly 1440.
     */
    public int computeScaledWidth() {
        float scale = (float) getScreenHeight() / ((float) 1920);
        float width = (float) 2560 * scale;
        int roundedWidth = Math.round(width * 100);
        return roundedWidth / 100;
    }

    public int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = metric.heightPixels;
        return h;
    }

    public void setupLayout() {

          // The mosaic view, camera frame and review image all get the same scaled width and the
          // screen height.
          mosaicView.setStrokeWidth(60);
        ViewGroup.LayoutParams params = mosaicView.getLayoutParams();
        params.width = computeScaledWidth();
        params.height = getScreenHeight();
        mosaicView.setLayoutParams(params);
        indexImg.setVisibility(View.VISIBLE);
        Picasso.with(this).load(2131165914).into(indexImg);
        resetCameraView();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(computeScaledWidth(),
                getScreenHeight());
        flCl.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams iwParams = tempImg.getLayoutParams();
        iwParams.width = computeScaledWidth();
        iwParams.height = getScreenHeight();
        tempImg.setLayoutParams(iwParams);
    }

    /**
     * Returns to capture mode, clears the review image and makes the shutter view clickable again
     * after the capture click disabled it.
     */
    public void resetCameraView() {
        tempImg.setVisibility(View.GONE);
        reCamere.setVisibility(View.GONE);
        indexImg.setVisibility(View.VISIBLE);
        camera.setVisibility(View.VISIBLE);
        cameraContainer.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        tempImg.setImageBitmap(null);

        back.setVisibility(View.VISIBLE);
        flash.setVisibility(View.VISIBLE);
        findViewById(R.id.carmera).setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Cancelled picks are ignored; only request 1000, the album launch, is handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                List<String> selectedPaths =
                        AlbumCache.getInstance(this.getApplicationContext()).getSelectedPaths();
                if (selectedPaths == null || selectedPaths.size() == 0) {
                    return;
                }
                // Only the first selected path is used, matching the single-pick mode the album is
                // started with.
                final String photoPath = selectedPaths.get(0);
                Log.d("photoPath", photoPath);
                if (CommonUtils.isNullOrEmpty(photoPath)) {
                    return;
                }

                // The decode and view switch run 100 ms later on a new Handler; the selections are
                // then cleared so the next pick starts empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        camera.setVisibility(View.GONE);
                        sure.setVisibility(View.VISIBLE);
                        back.setVisibility(View.INVISIBLE);
                        flash.setVisibility(View.INVISIBLE);
                        initTitleBar();

                        // Album photos are cropped to fill the view; camera captures use
                        // CENTER_INSIDE instead.
                        tempImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        photoBitmap = ImageLoader.decodeFile(new File(photoPath));
                        tempImg.setImageBitmap(photoBitmap);
                        photoLoaded = true;
                        AlbumCache.getInstance(getApplicationContext()).getSelectedItems().clear();
                        AlbumCache.getInstance(getApplicationContext()).getSelectedPaths().clear();
                    }
                }, 100);


                break;
            default:
                break;
        }

    }

    @OnClick({R.id.head_back,
            R.id.flash,
            R.id.album_btn,
            R.id.camera,
            R.id.re_camera,
            R.id.sure})

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flash:
                // Only the button background changes here; the flag itself is read by the shutter
                // and the capture callback.
                if (flashOn) {
                    findViewById(R.id.flash)
                        .setBackgroundDrawable(this.getResources()
                            .getDrawable(2131165618));
                    flashOn = false;
                } else {
                    findViewById(R.id.flash)
                        .setBackgroundDrawable(this.getResources()
                            .getDrawable(2131165619));
                    flashOn = true;
                }

                break;
            case R.id.album:
                Intent intent = new Intent(this, AlbumDetailActivity.class);
                // Single mode with one allowed item; the result comes back in onActivityResult as
                // request 1000.
                intent.putExtra("mode", "single").putExtra("maxindex", 1);
                startActivityForResult(intent, 1000);
                break;
            case R.id.carmera:
                // A picture is requested only while flashOn is set. The activity then registers
                // for the capture result and disables the shutter until resetCameraView enables it
                // again.
                if (flashOn) {
                    cameraContainer.takePicture();
                }
                cameraContainer.setPictureListener(VinCameraActivity.this);
                findViewById(R.id.carmera).setClickable(false);

                break;

            case R.id.re_camera:
                // Dropping the bitmap lets onResume return to capture mode.
                photoBitmap = null;
                resetCameraView();
                break;
            case R.id.sure:

                // With no callback registered, the button does nothing. Otherwise the activity
                // finishes at once and the callback receives photoBitmap 50 ms later, read when
                // the task runs.
                if (CallbackHolder.callback != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallbackHolder.callback.onPhotoSelected(photoBitmap);
                        }
                    }, 50);
                    finish();
                }
                break;
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Removes the base title bar from rootLayout; the screen runs in full screen instead.
        rootLayout.removeView(titleBar);

        statusBarView.setBackgroundColor(this.getResources().getColor(2131034146));
        setContentView(2131427429);
        // Binding must come before setupLayout, which uses the injected views.
        ButterKnife.bind(this);
        setupLayout();

        if (savedInstanceState != null) {
            Log.d("savedInstanceState", "savedInstanceState");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera again, even if onPause already did.
        cameraContainer.releaseCamera();
        System.gc();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause so other apps can open it; the container stays
        // hidden until resetCameraView shows it again.
        cameraContainer.releaseCamera();
        cameraContainer.setVisibility(View.GONE);
        indexImg.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraContainer.stopPreview();

        // A photo under review keeps review mode across pause and resume; otherwise capture mode
        // is restored.
        if (photoBitmap == null) {
            resetCameraView();
        }
    }

    /**
     * 拍照回调返回
     */
    @Override
    public void onPictureCaptured(Bitmap bitmap) {
        if (flashOn) {
            // The preview restarts only when flashOn is set.
            cameraContainer.startPreview();
        }

        showCenterToast("图像处理中");
        // The toast appears even when the capture returned null; a null bitmap leaves the screen
        // unchanged.
        if (bitmap == null) {
            return;
        }
        photoBitmap = bitmap;
        camera.setVisibility(View.GONE);
        sure.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        flash.setVisibility(View.GONE);
        initTitleBar();
        tempImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tempImg.setImageBitmap(bitmap);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }
}
