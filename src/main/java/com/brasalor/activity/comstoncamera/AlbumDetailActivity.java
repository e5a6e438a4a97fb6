/*
 * Shows the images of one album folder in a three-column grid, lets the user tick them into a
 * shared selection list, previews them full-screen in a pager, and on confirm decodes and saves
 * the picks before closing. Album data comes from the AlbumCache singleton: onCreate takes the
 * shared selected and saved path lists from it and registers handler, whose message 100 loads the
 * folder's images (falling back to "所有图片") and rebuilds the grid through refreshGrid. mode,
 * maxCount, originalUrl and folderName are static, so they outlive an instance and are replaced
 * only by non-empty, non-zero intent extras. Grid and pager swap visibility, and inPreview stops
 * the pager from being entered twice.
 */
package com.brasalor.activity.comstoncamera;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasalor.R;
import com.brasalor.activity.BaseTitleActivity;
import com.brasalor.component.ZoomableViewPager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbumDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                app.extensions.ToastKt.showToastShort(activity, "处理图像中");
                initTitleBar();
                break;
            case R.id.preview:
                showSelectedPreview();
                break;
        }
    }

    TextView confirmButton;

    GridView gridView;
    ZoomableViewPager viewPager;//查看大图
    /**
     * Both lists belong to AlbumCache and are changed in place here: ticks add, clear and remove
     * paths, and saves append to savedPaths.
     */
    List<String> selectedPaths, savedPaths;
    /**
     * The current folder's images; allItems points at the same list once refreshGrid runs, so
     * pager positions match grid positions.
     */
    List<AlbumCache.AlbumImage> imageItems;
    private Activity activity;

    /**
     * Number of images that failed to decode in the current save run; it is reset at the start of
     * each run and read from background tasks, hence atomic.
     */
    private final AtomicInteger failedCount = new AtomicInteger();

    private ImageView loadingIcon;
    private LinearLayout loadingLayout;

    List<AlbumCache.AlbumImage> allItems = null;

    /**
     * "single" and "replace" limit selection to one image; "replace" together with a non-empty
     * originalUrl overwrites that file on confirm.
     */
    public static String mode;//模式

    /**
     * When this is 0, no limit comes from it and only the fixed cap of 8 applies in
     * ItemCheckListener.
     */
    public static int maxCount;//最大所选的值

    public static String originalUrl;//原图地址

    public static String folderName;//相册名称

    /**
     * The no-argument Handler binds to the looper of the thread that creates it; this field is
     * created with the activity on the main thread, so handleMessage may touch views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // With no folder name, imageItems keeps whatever list it already holds, so the
                // fallback below only runs if that is null or empty.
                if (!CommonUtils.isEmptyString(folderName)) {
                    imageItems = AlbumCache.getInstance(getApplicationContext()).getImagesInFolder(folderName);
                }
                if (imageItems == null || imageItems.size() == 0) {
                    //当前相册没有图片时，改用“所有图片”相册
                    folderName = "所有图片";
                    imageItems = AlbumCache.getInstance(getApplicationContext()).getImagesInFolder(folderName);
                }
                // The title shows the folder actually loaded, including the fallback name.
                titleBar.setTitle(folderName);
                refreshGrid();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: displayOptions must exist before any pager adapter loads images, and
        // selectedPaths must be set before readIntentExtras registers handler, since refreshGrid
        // reads it. The title set in initTitleBar2 uses the static folderName left by an earlier
        // instance until readIntentExtras replaces it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_photo);
        activity = this;
        initTitleBar2();
        buildDisplayOptions();
        initViews2();
        selectedPaths =
                AlbumCache.getInstance(getApplicationContext()).getSelectedPaths();
        savedPaths = AlbumCache.getInstance(getApplicationContext()).getSavedPaths();
        readIntentExtras();
        AlbumCache.getInstance(getApplicationContext()).setPickerMode(false);
    }

    private void initViews2() {
        loadingLayout = findViewById(R.id.loadinglayout);
        loadingIcon = findViewById(R.id.loadingicon);
        Animation animation =
                AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // The spinner runs until refreshGrid hides loadingLayout.
        loadingIcon.startAnimation(animation);
        confirmButton = findViewById(R.id.confirm);
        gridView = findViewById(R.id.mainlistview);
        viewPager = findViewById(R.id.viewpager);
        confirmButton.setOnClickListener(this);
        // 查看大图
        findViewById(R.id.preview).setOnClickListener(this);
    }

    private void readIntentExtras() {
        if (!CommonUtils.isEmptyString(getIntent().getStringExtra("mode"))) {
            mode = getIntent().getStringExtra("mode");
        }
        // An extra of 0 counts as absent, so the previous static maxCount is kept.
        if (getIntent().getIntExtra("maxindex", 0) != 0) {
            maxCount = getIntent().getIntExtra("maxindex", 0);
        }
        if (getIntent().getIntExtra("index", 0) != 0) {
            getIntent().getIntExtra("index", 0);
        }
        if (!CommonUtils.isEmptyString(getIntent().getStringExtra("url"))) {
            originalUrl = getIntent().getStringExtra("url");
        }
        if (!CommonUtils.isEmptyString(getIntent().getStringExtra("foldername"))) {
            folderName = getIntent().getStringExtra("foldername");
            titleBar.setTitle(folderName);
        }
        // Registering last means the handler's load uses the folder name just read from this
        // intent.
        AlbumCache.getInstance(getApplicationContext()).registerListener(handler);
    }

    private void initTitleBar2() {
        titleBar.setTitle(folderName);
        titleBar.showButtons();
        // Cancel only calls finish, which still reports RESULT_OK.
        titleBar.getRightButton().setText("取消");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * 查看预览大图
     */
    private void showSelectedPreview() {
        // With nothing ticked the user gets a toast and stays on the grid.
        if (selectedPaths.size() == 0) {
            app.extensions.ToastKt.showToastShort(activity, "请选择照片");
            return;
        }
        if (inPreview) return;
        inPreview = true;
        //预览的时候，gridview隐藏显示viewPager
        gridView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // The adapter holds the live selectedPaths list itself, not a copy of it.
        viewPager.setAdapter(new PathPagerAdapter(selectedPaths));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Page 0 is shown first, so the title starts at "1/N"; pageChangeListener updates it on
        // each swipe.
        titleBar.setTitle("1" + "/" + selectedPaths.size());
        // The cancel label is blanked while previewing and restored by hidePreview.
        titleBar.getRightButton().setText("");

        // The pager grows from 90% to full size around its centre over 300 ms while fading in from
        // 10% over 200 ms.
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa =
                new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, viewPager.getWidth() / 2, //注意：在view使用VISIBLE之前无法得到所有控件的宽高值
                        viewPager.getHeight() / 2);
        sa.setDuration(300);
        as.addAnimation(sa);

        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(200);
        as.addAnimation(aa);

        viewPager.startAnimation(as);
    }

    @Override
    public void finish() {
        // Every exit, including cancel and the save paths, reports RESULT_OK with an empty intent.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    /**
     * 在后台载入所选图片并保存
     */
    public void initTitleBar() {
        // Runs on a background thread because Picasso's get() blocks while it loads and decodes
        // each image.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Resetting here keeps failures from an earlier confirm from counting toward this
                // run.
                failedCount.set(0);
                for (String p : selectedPaths) {
                    final Uri imageUri = Uri.parse(p);
                    try {
                        RequestCreator requestCreator = Picasso.with(getApplication()).load(imageUri);
                        // Picasso scales the decoded image to 2560×1920 before get() returns it.
                        requestCreator.resize(2560, 1920);
                        final Bitmap bitmap = requestCreator.get();
                        // In replace mode the decoded image overwrites originalUrl and the
                        // activity finishes; ItemCheckListener keeps the selection to one path in
                        // this mode, so one write happens.
                        if (!CommonUtils.isEmptyString(originalUrl) && mode.equals("replace")) {
                            PhotoFileUtil.saveBitmap(bitmap, originalUrl);
                            finish();
                            continue;
                        } else {
                            // Each image gets a new path and is saved in a separate task. The
                            // activity finishes when savedPaths.size() plus the failed images
                            // equals selectedPaths.size(). For example, with savedPaths starting
                            // empty and 3 picks, the third finished or failed image closes it.
                            final String savedPath = PhotoFileUtil.newPhotoPath(activity);
                            // Saving runs in a further background task, so the loop goes on to
                            // decode the next image meanwhile.
                            ThreadUtils.execute(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    PhotoFileUtil.saveBitmap(bitmap, savedPath);
                                    savedPaths.add(savedPath);
                                    if (savedPaths.size() + failedCount.get() == selectedPaths.size()) {
                                        finish();
                                    }

                                    return null;
                                }
                            });
                        }
                    } catch (IOException e) {
                        // A failed image counts toward completion so the screen still closes when
                        // the last pick fails: with 3 picks, 2 saved and 1 failed, 2 + 1 == 3
                        // triggers finish.
                        failedCount.incrementAndGet();
                        if (savedPaths.size() + failedCount.get() == selectedPaths.size()) {
                            finish();
                        }
                        // This code runs on the worker thread, so the toast is posted to the main
                        // looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                app.extensions.ToastKt.showToastShort(activity, "获取图像失败，请重新选择");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 动态计算图片列表的第View呈现宽度
     */
    public int computeItemWidth() {
        // Three thumbnails share the screen width minus 50 dp of gaps; if dipToPx gives 150 px on
        // a 1080 px wide screen, each cell is (1080 − 150) / 3 = 310 px.
        DisplayMetrics dm = UiUtils.getScreenMetrics(activity);
        int screenWidth = dm.widthPixels;
        int allSpaceWidth = UiUtils.dipToPx(activity, 50);//list每行3个图片，其间有两个间隔
        return ((screenWidth - allSpaceWidth)) / 3;
    }

    /**
     * Shared by both pager adapters: placeholder and error drawables, with memory and disk
     * caching.
     */
    private ImageLoader.DisplayOptions displayOptions;

    public void refreshGrid() {
        // The spinner is hidden even when imageItems is null, leaving an empty grid.
        loadingLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        if (imageItems == null) return;
        allItems = imageItems;
        GridAdapter adapter = new GridAdapter(AlbumDetailActivity.this, imageItems);
        gridView.setAdapter(adapter);
        // The button shows picks over maxCount, for example 2 picks with maxCount 9 gives
        // "确定(2/9)"; with no picks it is plain, disabled and gray, and the preview button follows
        // the same colour.
        if (selectedPaths.size() > 0) {
            confirmButton.setText("确定" + "(" + selectedPaths.size() + "/" + maxCount + ")");
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.red_btn_2);
            findViewById(R.id.preview).setBackgroundResource(R.drawable.red_btn_2);
        } else {
            confirmButton.setText("确定");
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.gray_btn_solid);
            findViewById(R.id.preview).setBackgroundResource(R.drawable.gray_btn_solid);
        }
    }

    public void buildDisplayOptions() {
        ImageLoader.DisplayOptions.DisplayOptionsBuilder dob = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        dob.setPlaceholder(R.drawable.placeholder);
        dob.setError(R.drawable.errorimg);
        dob.setCacheInMemory(true);
        dob.setCacheOnDisk(true);
        this.displayOptions = dob.build();
    }

    /**
     * Pager showing: go back to the grid. Grid showing: open LocalAlbumAcitivity without finishing
     * this one. Neither showing, as while the list is still loading: finish.
     */
    public void handleBack() {
        if (viewPager.getVisibility() == View.VISIBLE) {//在大图模式
            titleBar.setTitle(folderName);
            hidePreview();
        } else if (gridView.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.setClass(activity, LocalAlbumAcitivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * True while the pager is on screen; set by showPreview and showSelectedPreview, cleared only
     * by hidePreview.
     */
    private boolean inPreview;

    private void hidePreview() {
        inPreview = false;
        viewPager.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("取消");

        // Reverse of the entry animation: the pager shrinks to 90% and fades out over 200 ms.
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa =
                new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, viewPager.getWidth() / 2, //注意：在view使用VISIBLE之前无法得到所有控件的宽高值
                        viewPager.getHeight() / 2);
        sa.setDuration(200);
        as.addAnimation(sa);

        AlphaAnimation aa = new AlphaAnimation(1f, 0.0f);
        aa.setDuration(200);
        as.addAnimation(aa);

        viewPager.startAnimation(as);
        ((BaseAdapter) (gridView.getAdapter())).notifyDataSetChanged();
    }

    /**
     * Binds the folder's images to square grid cells, each with a thumbnail that opens the pager
     * and a checkbox that edits the selection.
     */
    public class GridAdapter extends BaseAdapter {
        List<AlbumCache.AlbumImage> items;

        private class ViewHolder {
            ImageView imageView;
            CheckBox checkBox;
        }

        public GridAdapter(Context c, List<AlbumCache.AlbumImage> items) {
            this.items = items;
            ImageLoader.DisplayOptions.DisplayOptionsBuilder dob = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
            dob.setPlaceholder(R.drawable.placeholder);
            dob.setError(R.drawable.errorimg);
            dob.setCacheInMemory(true);
            dob.setCacheOnDisk(true);
            dob.build();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AlbumCache.AlbumImage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled; a ViewHolder in the view's tag saves repeated lookups.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_gallery, null);
                holder.imageView = convertView.findViewById(R.id.imageView);
                holder.checkBox = convertView.findViewById(androidx.appcompat.R.id.checkbox);
                FrameLayout framelayout = convertView.findViewById(R.id.frame1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new listener is attached on every bind because a recycled cell now stands for a
            // different position.
            holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(position));
            AlbumCache.AlbumImage photo = items.get(position);

            // Reset first, since a recycled cell may still carry the hidden checkbox and disabled
            // image of an earlier load error.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.imageView.setEnabled(true);
            ViewHolder finalHolder = holder;
            // The thumbnail is requested at computeItemWidth on both sides; on error the checkbox
            // is hidden and the image disabled, so a picture that can't load can't be ticked or
            // opened.
            ImageLoader.loadResized(photo.getPath(), holder.imageView, true, computeItemWidth(),
                    computeItemWidth(), null, new ImageLoader.LoadCallback() {
                        @Override
                        public void onError() {
                            finalHolder.checkBox.setVisibility(View.GONE);
                            finalHolder.imageView.setEnabled(false);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
            // The tag is set before setChecked, so any change callback fired by binding reads this
            // cell's path rather than the one it held before recycling.
            holder.checkBox.setTag(photo.getPath());
            holder.checkBox.setChecked(selectedPaths.contains(photo.getPath()));

            holder.imageView.setOnClickListener(new View.OnClickListener() {//点击图片，进行大图预览模式，和左右动画
                @Override
                public void onClick(View v) {
                    // Opens the pager at the same position in allItems.
                    showPreview(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Keeps the title as page number over page count, for example page index 2 of 5 gives "3/5".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (viewPager.getAdapter() != null) {
                String text = (arg0 + 1) + "/" + viewPager.getAdapter().getCount();
                titleBar.setTitle(text);
            } else {
                titleBar.setTitle("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Grid position of the single pick in single and replace modes, or -1 when nothing is picked.
     */
    private int selectedIndex = -1;

    /***
     * 可滚动保存的图片选择事件
     */
    class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
        int position;

        public ItemCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Unticking removes the path; in single or replace mode the remembered position is
            // cleared too.
            if (!isChecked) {
                if (selectedPaths.contains(buttonView.getTag())) {
                    selectedPaths.remove(buttonView.getTag());
                    if ("single".equals(mode) || "replace".equals(mode)) {
                        selectedIndex = -1;
                    }
                }
            } else {
                if ("single".equals(mode) || "replace".equals(mode)) {
                    //单选模式：清掉之前选中项的勾
                    selectedPaths.clear();
                    if (selectedIndex != -1) {
                        // getChildAt needs an index among the visible cells: with selectedIndex 10
                        // and first visible position 6 it reads child 4. An off-screen cell gives
                        // null, and it shows unticked when rebound because its path is no longer
                        // selected.
                        View v = (View) gridView.getChildAt(
                                selectedIndex - gridView.getFirstVisiblePosition());
                        if (v != null) {
                            CheckBox cb = (CheckBox) v.findViewById(androidx.appcompat.R.id.checkbox);
                            cb.setChecked(false);
                        }
                    }
                    selectedIndex = position;
                    selectedPaths.add((String) buttonView.getTag());
                } else {
                    // A path already in the list is not added again.
                    if (!selectedPaths.contains(buttonView.getTag())) {
                        // A positive maxCount is tested before the fixed cap of 8, so the lower
                        // of the two limits takes effect.
                        if (maxCount > 0 && selectedPaths.size() >= maxCount) {
                            UiUtils.showAlert("", "您最多只能选择" + maxCount + "张照片", true, "", "我知道了",
                                    activity, new UiUtils.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                            // Unticking re-enters this listener with isChecked false; the path was
                            // never added, so nothing is removed, and that call refreshes the
                            // button.
                            buttonView.setChecked(false);
                            return;
                        }
                        if (selectedPaths.size() >= 8) {
                            UiUtils.showAlert("", "单次最多选择8张图片", true, "", "我知道了", activity,
                                    new UiUtils.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                            buttonView.setChecked(false);
                            return;
                        }
                        selectedPaths.add((String) buttonView.getTag());
                    }
                }
            }
            // Same button state as in refreshGrid, updated after every change.
            if (selectedPaths.size() > 0) {
                confirmButton.setText("确定" + "(" + selectedPaths.size() + "/" + maxCount + ")");
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.red_btn_2);
                findViewById(R.id.preview).setBackgroundResource(R.drawable.red_btn_2);
            } else {
                confirmButton.setText("确定");
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.gray_btn_solid);
                findViewById(R.id.preview).setBackgroundResource(R.drawable.gray_btn_solid);
            }
        }
    }

    /**
     * Opens the pager over every image of the folder, starting at the tapped cell.
     */
    private void showPreview(int pos) {
        // 进入大图模式
        if (inPreview) return;
        inPreview = true;
        gridView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new ImagePagerAdapter(allItems));
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // For example, tapping position 4 of 20 images gives "5/20".
        titleBar.setTitle((pos + 1) + "/" + allItems.size());
        titleBar.getRightButton().setText("");
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa =
                new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, viewPager.getWidth() / 2, //注意：在view使用VISIBLE之前无法得到所有控件的宽高值
                        viewPager.getHeight() / 2);
        sa.setDuration(300);
        as.addAnimation(sa);

        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(200);
        as.addAnimation(aa);
        viewPager.startAnimation(as);
    }

    /**
     * 查看单张照片
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<AlbumCache.AlbumImage> images;

        public ImagePagerAdapter(List<AlbumCache.AlbumImage> images) {
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh, added to the container and returned as its own key,
            // which isViewFromObject checks by identity.
            View view = View.inflate(activity, R.layout.item_photo_preview, null);
            container.addView(view);
            final ImageView imageView = view.findViewById(R.id.light_image);
            ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    // Once loaded, the image is shown and raised above its siblings in the page
                    // layout.
                    imageView.setVisibility(View.VISIBLE);
                    ViewParent parent = imageView.getParent();
                    parent.bringChildToFront(imageView);
                }

                @Override
                public void onError() {

                }
            };
            ImageLoader.loadWithOptionsAndCallback(images.get(position).getPath(), imageView,
                    displayOptions, callback);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;

        }
    }

    /**
     * 显示所有选中的图片（用于预览）
     */
    public class PathPagerAdapter extends PagerAdapter {
        private List<String> paths;

        public PathPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(activity, R.layout.item_photo_preview, null);
            container.addView(view);
            final ImageView imageView = view.findViewById(R.id.light_image);
            ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                    ViewParent parent = imageView.getParent();
                    parent.bringChildToFront(imageView);
                }

                @Override
                public void onError() {
                }
            };
            ImageLoader.loadWithOptionsAndCallback(paths.get(position), imageView, displayOptions,
                    callback);
            return view;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;

        }
    }
}
