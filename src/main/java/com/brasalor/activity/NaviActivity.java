/*
 * Runs the app's bottom-tab navigation screen. Five tab views map to five fragment tags, and
 * switchFragment shows or hides one fragment per tag inside a single container while updateTabs
 * recolors the bar. onCreate starts a chain of startup steps: the ad extra, the signature check,
 * the first tab and HTML cache preparation, then a version check that can lead to a system notice,
 * then an update dialog, then a coupon prompt, each step calling the next when its dialog closes.
 * The fields updateInfo, noticeInfo and couponInfo carry each server reply to the later steps, and
 * receivers registered in onCreate and removed in onDestroy drive the unread-message dot, network
 * recovery and installing a finished update download.
 */
package com.brasalor.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.event.EventType;
import app.net.Http;
import app.network.ApiClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brasalor.R;
import com.brasalor.activity.webview.AdWebviewActivity;
import com.brasalor.activity.webview.ReceiveCouponActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.data.CouponBean;
import com.brasalor.data.DataLoader;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.data.SystemNotifyBean;
import com.brasalor.data.UpdataAppBean;
import com.brasalor.fragment.AssessTabFragment;
import com.brasalor.fragment.BaseFragment2;
import com.brasalor.fragment.HomeFragment;
import com.brasalor.fragment.HomeFragment3;
import com.brasalor.fragment.HomeMineFragment;
import com.brasalor.fragment.SellCarFragment;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.ThreadUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on inherited members it does not declare: onClick, dataLoader, isLoggedIn and the toast
 * helpers. Tab views pass this activity as their click listener.
 */
public class NaviActivity extends BaseActivity {
    /**
     * Holds the data object from the last version-check reply. Its update_status chooses the path:
     * "2" forces an update, and "1" or "0" go on to the notice check. checkSysNotice and
     * showUpdateDialog read it without a null check, so they run only after it is set.
     */
    private  UpdataAppBean updateInfo;
    /**
     * Holds the notice from the sys_notice reply. showNoticeDialog reads its title and content.
     */
    private SystemNotifyBean noticeInfo;
    TextView versionText, titleText, descText;
    Button updateButton;
    ImageView closeButton;
    /**
     * Holds the active network seen by the last connectivity broadcast. It is null when no network
     * is active.
     */
    private NetworkInfo networkInfo;
    /**
     * Stays false until a connectivity broadcast arrives that does not count as a recovery. Only
     * after that does an available network post the recovery event. The flag is never reset, so
     * every later broadcast with an available network posts again.
     */
    private boolean isNetworkChanged = false;
    /**
     * Holds the id returned by DownloadManager.enqueue. downloadReceiver compares it with the
     * finished download's id, so downloads started elsewhere never launch the installer. It stays
     * 0 until a download is queued.
     */
    private long downloadId = 0L;
    private BroadcastReceiver downloadReceiver;
    /**
     * Set by downloadApk before either installing or queuing. installApk reads it, so installApk
     * must not run before downloadApk.
     */
    private File downloadedFile;
    /**
     * Set from a successful coupon check. The home-tab click reuses it to show the coupon dialog
     * again later.
     */
    private CouponBean couponInfo;
    private RelativeLayout quickAssessTab;
    private LinearLayout carTab;
    private LinearLayout homeTab;
    private LinearLayout sellCarTab;
    private RelativeLayout mineTab;



    private ImageView messageDot;

    private TextView carTabText;
    private TextView homeTabText;
    private TextView sellCarTabText;
    private TextView mineTabText;

    private ImageView carTabIcon;
    private ImageView homeIcon;
    private ImageView sellCarIcon;
    private ImageView mineIcon;
    private TextView carTabLabel;

    private FragmentManager fragmentManager;
    /**
     * Holds the tag of the fragment currently shown, which is also the key for findFragmentByTag.
     * It is null until the first successful switch, and onKeyDown swallows back presses while it
     * is null.
     */
    private String currentFragmentName;

    public NaviActivity() {
        Log.i("NaviActivity", "create NaviActivity");
    }

    /**
     * Posts the app type and version name. Only a reply whose code is 2000 is parsed. Any other
     * code, any other status value, or a network error ends the startup chain here, so no notice,
     * update or coupon prompt appears.
     */
    private void checkAppVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("app_type", "android_newcar");
        params.put("version", CommonUtils.getVersionName(this));
        ApiClient.postForm(false, ApiClient.TYPE_BASIC, DataLoader.getOpenURL() + "api/app/version",
                params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        int status = apiResponse.get("code").getAsInt();
                        if (status == 2000) {
                            String object = apiResponse.getAsJsonObject("data").toString();
                            Gson gson = new Gson();
                            Type type = new TypeToken<UpdataAppBean>() {
                            }.getType();
                            updateInfo = gson.fromJson(object, type);
                            if (updateInfo != null) {
                                // Status "2" shows the update dialog with optional=false. That
                                // dialog cannot be cancelled, and its close button exits the app,
                                // so the notice and coupon steps are never reached on this path.
                                if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
                                    checkSysNotice();
                                } else if (updateInfo.getUpdate_status().equalsIgnoreCase("2")) {
                                    showUpdateDialog(false);
                                } else if (updateInfo.getUpdate_status().equalsIgnoreCase("0")) {
                                    checkSysNotice();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Chooses between two ways of filling the HTML cache. If the HTML directory exists and lists
     * at least one file, CacheLoader reads it on a ThreadUtils worker. Otherwise HtmlCacheManager
     * unpacks into it in the background. listFiles returns null when the path is not a directory,
     * so that case also takes the unpack branch. Both paths receive the activity's handler.
     */
    private void prepareCache() {
        File htmlDir = AppManager.getHtmlDir();
        if(htmlDir.exists() && htmlDir.listFiles() != null && htmlDir.listFiles().length != 0){
            ThreadUtils.execute(new CacheLoader());
        } else {
            HtmlCacheManager.unpackHtmlInBackground(this, handler);
        }
    }

    private void verifySignature() {
        // Compares the hashCode of the first signing signature with a fixed constant. On a
        // mismatch it shows a toast and exits the app five seconds later.
        Signature signature = CommonUtils.getPackageInfo2(this).signatures[0];
        if (signature.hashCode() != -1266651365) {
            // The toast is shown from a new thread, so that thread prepares its own Looper first.
            // Toast needs a looper on the calling thread, and Looper.loop keeps that thread alive
            // afterwards.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    showShortToast("应用被非法修改，即将退出！请从正规渠道下载本应用。");
                    Looper.loop();
                }
            }).start();
            // Message 2 is the only one the handler acts on, and it calls AppManager.exitApp.
            handler.sendEmptyMessageDelayed(2, 5000L);
        }
    }

    /**
     * Assigns fragmentManager, which switchFragment, createFragment and handleCoupon all use. It
     * therefore has to run before any of them, including the switchFragment call in onResume. The
     * no-network dialog does not stop the first tab from loading.
     */
    private void initFragmentFromIntent() {
        // 没有网络，提示用户设置
        if (!CommonUtils.isNetworkAvailable(this)) {
            showNoNetworkDialog();
        }
        Intent intent = getIntent();
        fragmentManager = getSupportFragmentManager();
        // The "fragment" extra picks the starting tab by tag. An unknown tag makes createFragment
        // return null, so nothing is switched and currentFragmentName stays null. onResume then
        // calls switchFragment(null), which falls back to "CarFragment".
        String fragmentKey = intent.getStringExtra("fragment");
        if (fragmentKey != null) {
            switchFragment(fragmentKey);
        } else {
            switchFragment("HomeFragment");
        }
    }



    /**
     * Registered for both message actions, but it reads the BORADCAST_EXTRA_TYPE extra rather than
     * the intent action. A broadcast without a matching extra leaves the dot unchanged.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 未登录时隐藏消息红点
            if (!isLoggedIn()) {
                messageDot.setVisibility(View.GONE);
                return;
            }
            String extraType = intent.getStringExtra("BORADCAST_EXTRA_TYPE");
            if ("com.brasalor.BORADCAST_NEW_MSG".equals(extraType)) {
                messageDot.setVisibility(View.VISIBLE);
            } else if ("com.brasalor.BORADCAST_READ_MSG".equals(extraType)) {
                messageDot.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Must run before initFragmentFromIntent, because switchFragment calls updateTabs, which uses
     * every view looked up here. Each tab container routes clicks to this activity's onClick.
     */
    private void bindViews() {
        carTabLabel = findViewById(R.id.car_tab_label);
        carTabIcon = findViewById(R.id.car_tab_icon);
        carTabText = findViewById(R.id.tv_car_tab);
        homeIcon = findViewById(R.id.home);
        messageDot = findViewById(R.id.messagePoint);
        homeTabText = findViewById(R.id.home_tab_text);
        sellCarIcon = findViewById(R.id.sell_car_icon);
        sellCarTabText = findViewById(R.id.tv_sell_car_tab);
        mineIcon = findViewById(R.id.mine_icon);
        mineTabText = findViewById(R.id.tv_mine_tab);

        quickAssessTab = findViewById(R.id.quick_assess_tab);
        carTab = findViewById(R.id.car_tab);
        homeTab = findViewById(R.id.home_tab);
        quickAssessTab.setOnClickListener(this);
        carTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        sellCarTab = findViewById(R.id.sell_car_tab);
        sellCarTab.setOnClickListener(this);
        mineTab = findViewById(R.id.mine_tab);
        mineTab.setOnClickListener(this);

    }

    /**
     * Receives connectivity changes. When a network is available after the flag has been set, it
     * posts the recovery event to the home fragment and, for a logged-in user, refreshes unread
     * messages.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // 网络恢复时通知首页重新加载
                if (networkInfo != null && networkInfo.isAvailable() && isNetworkChanged) {
                    EventBus.getDefault().post(EventType.Event.NEWWORK_RECOVER_4HOMEFRAGMENT);
                    if (isLoggedIn()) {
                        // The unread-message fetch runs on its own thread, so the receiver
                        // callback returns at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseApplication) getApplication()).fetchUnreadMessages();
                            }
                        }).start();
                    }
                } else {
                    isNetworkChanged = true;
                }
            }
        }
    };

    /**
     * Opens the package installer for downloadedFile. NEW_TASK lets it start from a receiver
     * callback, and the read grant lets the installer open the content URI.
     */
    private void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7 on, a file: URI handed to the installer throws; it reads the apk through the FileProvider.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, "com.brasalor.activity.fileprovider", downloadedFile) : Uri.fromFile(downloadedFile),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void handleCoupon() {
        // When the coupon's show flag is "1", the dialog opens only if the home tab is current and
        // its fragment is visible. Otherwise couponDialogShown stays false, and the next home-tab
        // click shows it. Any other show value marks the coupon as handled, so no later prompt
        // appears.
        if ("1".equals(couponInfo.getShow())) {
            if (currentFragmentName.equals(HOMERFRARGMENT) && !fragmentManager.findFragmentByTag(currentFragmentName).isHidden()) {
                isShowingCouponDialog = true;
                showCouponDialog(couponInfo.getUrl());
            }
        } else {
            couponDialogShown = true;
        }
    }

    /**
     * Builds a dialog that lets the user open network settings. Tapping its button always finishes
     * the activity, whether settings opened, a toast was shown instead, or an exception was
     * logged.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("没有可用的网络");
        builder.setMessage(String.format("网络连接不可用，请开启网络。"));
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent;
                            // API levels above 10 use the standard Wi-Fi settings action. Older
                            // levels target the settings app's wireless screen by component.
                            if (Build.VERSION.SDK_INT > 10) {
                                intent = new Intent(
                                        Settings.ACTION_WIFI_SETTINGS);
                            } else {
                                intent = new Intent();
                                intent.setComponent(new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.WirelessSettings"));
                                intent.setAction(Intent.ACTION_VIEW);
                            }
                            PackageManager packageManager = getPackageManager();
                            // Checking that some activity resolves the intent avoids
                            // ActivityNotFoundException. If none does, a toast tells the user
                            // where to enable the network.
                            List<ResolveInfo> activities = packageManager
                                    .queryIntentActivities(intent,
                                            PackageManager.MATCH_DEFAULT_ONLY);
                            boolean isIntentSafe = activities.size() > 0;
                            if (isIntentSafe) {
                                startActivity(intent);
                            } else {
                                NaviActivity.this.showLongToast(
                                        "请到系统设置中开启网络");
                            }
                        } catch (Exception e) {
                            Log.e("MainActivity",
                                    "open network settings failed, please check...", e);
                        }
                        NaviActivity.this.finish();
                    }
                }).show();
    }

    /**
     * handle advertisement
     */
    private void handleAdIntent() {
        // Runs only when the newADSwitchUri extra is present. A flag of "uri" hands the string to
        // any ACTION_VIEW handler, and any other flag, or none, opens it in AdWebviewActivity as
        // the "url" extra. Any failure to start, such as no matching activity, is ignored.
        if (getIntent().getStringExtra("newADSwitchUri") != null) {
            String uriStr = getIntent().getStringExtra("newADSwitchUri");
            String flag = null;
            if (getIntent().getStringExtra("flag") != null) {
                flag = getIntent().getStringExtra("flag");
            }
            try {
                Intent intent;
                if ("uri".equals(flag)) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uriStr));
                } else {
                    intent = new Intent(this, AdWebviewActivity.class);
                    intent.putExtra("url", uriStr);
                }
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_tab:
                switchFragment("HomeFragment");
                // Shows the stored coupon only if it has never been shown or dismissed as not
                // applicable. Because showCouponDialog sets couponDialogShown, this happens at
                // most once.
                if(!couponDialogShown && couponInfo != null){
                    showCouponDialog(couponInfo.getUrl());
                }
                break;
            case R.id.car_tab: {
                if (isShowingCouponDialog) {
                    return;
                }
                // "lastFra" defaults to "carFragment". Its saved value chooses which analytics
                // event the car tab reports, and a value matching neither name reports nothing.
                String fragmentName = dataLoader.load(this, "lastFra", "carFragment");
                if (fragmentName.equals("topicFragment")) {
                    AnalyticsReporter.getInstance().enterTaocheTopicPage("底部淘车tab");
                } else if (fragmentName.equals("carFragment")) {
                    AnalyticsReporter.getInstance().browseTaocheList("底部淘车tab");
                }
                switchFragment("CarFragment");
                break;
            }
            case R.id.quick_assess_tab:
                if (isShowingCouponDialog) {
                    return;
                }
                AnalyticsReporter.getInstance().enterCarValuationPage("底部导航估值按钮");
                switchFragment("QuickAssessFragment");
                break;
            case R.id.sell_car_tab:
                if (isShowingCouponDialog) {
                    return;
                }
                switchFragment("SellCarFragment");
                break;
            case R.id.mine_tab:
                if (isShowingCouponDialog) {
                    return;
                }
                switchFragment("MineFragment");
                break;
        }
    }

    /**
     * These strings are both FragmentManager tags and the switch labels in createFragment and
     * updateTabs. Renaming one changes saved state and intent extras that refer to it.
     */
    private static final String HOMERFRARGMENT = "HomeFragment";
    private static final String SELLCARFRAGMENT = "SellCarFragment";
    private static final String QUICKASSESSFRAGMENT = "QuickAssessFragment";
    private static final String MINEFRAGMENT = "MineFragment";
    private static final String CARFRAGMENT = "CarFragment";

    /**
     * Becomes true after the first unhandled back press and resets two seconds later or on any
     * fragment switch. A second press while it is true exits the app.
     */
    private boolean isBackTry = false;
    /**
     * Time of the previous unhandled back press, used to ignore a second press that arrives within
     * 100 ms.
     */
    private long firstTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        WindowManager manager = getWindowManager();

        // The ad intent is handled first, so its target activity opens on top of this screen while
        // setup continues.
        handleAdIntent();

        // Views are bound before any switchFragment call, because updateTabs uses them.
        bindViews();

        verifySignature();

        initFragmentFromIntent();

        // Cache preparation needs the handler field, which already exists because it is set in a
        // field initializer.
        prepareCache();

        // Starts the dialog chain that runs from version check to notice, update and coupon.
        checkAppVersion();

        // 注册广播用于接收新消息和消息已读通知
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // The same receiver is registered with two separate filters, one per action. The single
        // unregister call in onDestroy removes both.
        IntentFilter msgIntentFilter = new IntentFilter(
                "com.brasalor.BORADCAST_NEW_MSG");
        broadcastManager.registerReceiver(messageReceiver, msgIntentFilter);
        IntentFilter readIntentFilter = new IntentFilter(
                "com.brasalor.BORADCAST_READ_MSG");
        broadcastManager.registerReceiver(messageReceiver, readIntentFilter);
        // 接收“网络变化”通知
        IntentFilter healthFilter = new IntentFilter();
        healthFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the activity context rather than the local broadcast manager, because
        // connectivity changes come from the system.
        registerReceiver(networkReceiver, healthFilter);
        // 接受“apk下载成功”通知
        IntentFilter apkFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Reacts only when the finished download's id equals downloadId. A missing id extra reads
        // as -1, which never matches the 0 default.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long completedId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == completedId) {
                    showLongToast("下载完成");
                    installApk();
                }
            }
        };
        registerReceiver(downloadReceiver, apkFilter);

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        // Registering also delivers any pending sticky event to onMeesagePointShowEvent.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is removed here through the same manager or context
        // it was registered with.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(messageReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(downloadReceiver);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragmentName == null) {
            return true;
        }
        long secondTime = System.currentTimeMillis();
        long timeInterval = secondTime - firstTime;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // createFragment returns the fragment already registered under the current tag, so
            // this calls the live instance rather than a new one.
            if (!createFragment(currentFragmentName).onBackPressed()) { // fragment has not handled the event
                switchFragment(HOMERFRARGMENT);
                firstTime = System.currentTimeMillis();
                if (!isBackTry) {
                    isBackTry = true;
                    showLongToast("再按一次退出应用");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBackTry = false;
                        }
                    }, 2000);
                    return true;
                }
                // timeInterval is measured from the previous press, because it was computed before
                // firstTime was updated. A press within 100 ms of the last one falls through and
                // is consumed.
                if (timeInterval > 100) {
                    dataLoader.closeDB();
                    AppManager.exitApp();
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMeesagePointShowEvent(EventType.Event sticky) {
        if (sticky != null && sticky == EventType.Event.STICKY_MESSAGE_RED_POINT) {
            try {
                if (!isLoggedIn()) { // 未登录时隐藏消息红点
                    messageDot.setVisibility(View.GONE);
                    return;
                }
                Boolean stickyResult = (Boolean) sticky.getPayload();
                if (stickyResult) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    messageDot.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        }
        // A JUMP_TO_ASSESS event opens the valuation tab from anywhere that posts it.
        if (sticky != null && sticky == EventType.Event.JUMP_TO_ASSESS) {
            switchFragment(QUICKASSESSFRAGMENT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String action = intent.getStringExtra("showFragment");
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "carFragment":
                    HomeFragment3.cityChanged = true;
                    switchFragment("CarFragment");
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        switchFragment(savedInstanceState.getString("currentFragment"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        switchFragment(currentFragmentName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("currentFragment", currentFragmentName);
    }

    /**
     * Resets every tab to the default color and icon, then highlights the one whose tag matches.
     * The valuation tab changes only the color of carTabLabel and has no icon swap. An unknown tag
     * leaves every tab in the default state.
     */
    private void updateTabs(String fragmentName) {
        carTabLabel.setTextColor(getResources().getColor(R.color.font_default));
        carTabIcon.setImageResource(R.mipmap.car_enassess_tab_default);
        carTabText.setTextColor(getResources().getColor(R.color.font_default));
        homeIcon.setImageResource(R.mipmap.home_tab_default);
        homeTabText.setTextColor(getResources().getColor(R.color.font_default));
        sellCarIcon.setImageResource(R.mipmap.sell_tab_default);
        sellCarTabText.setTextColor(getResources().getColor(R.color.font_default));
        mineIcon.setImageResource(R.mipmap.mine_tab_default);
        mineTabText.setTextColor(getResources().getColor(R.color.font_default));
        switch (fragmentName) {
            case QUICKASSESSFRAGMENT:
                carTabLabel.setTextColor(getResources().getColor(R.color.font_blue));
                break;
            case CARFRAGMENT:
                carTabIcon.setImageResource(R.mipmap.car_enassess_tab_selected);
                carTabText.setTextColor(getResources().getColor(R.color.font_blue));
                break;
            case HOMERFRARGMENT:
                homeIcon.setImageResource(R.mipmap.home_tab_selected);
                homeTabText.setTextColor(getResources().getColor(R.color.font_blue));
                break;
            case SELLCARFRAGMENT:
                sellCarIcon.setImageResource(R.mipmap.sell_tab_selected);
                sellCarTabText.setTextColor(getResources().getColor(R.color.font_blue));
                break;
            case MINEFRAGMENT:
                mineIcon.setImageResource(R.mipmap.mine_tab_selected);
                mineTabText.setTextColor(getResources().getColor(R.color.font_blue));
                break;
        }
    }

    /**
     * Set to true once the coupon dialog is shown or the server marks the coupon as not shown. It
     * stops the home-tab click from opening the dialog again.
     */
    private boolean couponDialogShown = false;
    /**
     * Acts only on message 2, which exits the app, and ignores every message once the activity is
     * finishing. Other message codes, including any from the cache loaders that share this
     * handler, are not handled here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 2:
                    AppManager.exitApp();
                    break;
            }
        }
    };

    /**
     * If the system download provider is disabled, a dialog offers to open the URL in a browser
     * and nothing is queued.
     */
    private void downloadApk(String url) {
        if(!isDownloadManagerEnabled()){
            MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(this);
            dialogBuilder.setTitle("下载器已禁用");
            dialogBuilder.setMessage("您的下载管理器已禁用，请使用浏览器下载更新");
            dialogBuilder.setPositiveText("浏览器下载");
            dialogBuilder.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
            dialogBuilder.create().show();
            return;
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        // The local file name is the last "/" segment of the URL, so a URL ending in "/update.apk"
        // is saved as update.apk in the app cache directory. If that file already exists, it is
        // installed without downloading again.
        String[] tmp = url.split("/");
        downloadedFile = new File(AppManager.getCacheDir()
                .getAbsolutePath(), tmp[tmp.length - 1]);
        if (downloadedFile.exists()) {
            installApk();
            return;
        }

        DownloadManager.Request courseRequest = new DownloadManager.Request(uri).setTitle("悦行更新").setDestinationUri(Uri.fromFile(downloadedFile));
        // Stores the enqueue id so the completion receiver can recognize this download.
        downloadId = downloadManager.enqueue(courseRequest);
    }

    /**
     * Set true by handleCoupon before it opens the coupon dialog, and cleared by the dialog's
     * dismiss listener. While it is true, clicks on non-home tabs are ignored.
     */
    private boolean isShowingCouponDialog = false;
    /**
     * Builds a coupon dialog that cannot be cancelled by back or outside touch, so only its close
     * or receive button dismisses it. Receive opens ReceiveCouponActivity with the success URL.
     */
    private void showCouponDialog(final String successUrl) {
        couponDialogShown = true;
        final Dialog dialog = new Dialog(this, R.style.noticedialog);
        dialog.setContentView(R.layout.dialog_notice_coupon);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView closeView = dialog.findViewById(R.id.iv_close);
        ImageView receiveView = dialog.findViewById(R.id.iv_receive);

        if (Build.VERSION.SDK_INT >= 14) {
            dialog.getWindow().setDimAmount(0.6f);
        }

        Window window = dialog.getWindow();
        // The y offset of -50 moves the dialog 50 pixels up from the position its window gravity
        // gives it.
        window.getAttributes().y = -50;
        window.setAttributes(window.getAttributes());

        dialog.show();
        closeView.setOnClickListener(v -> dialog.dismiss());
        receiveView.setOnClickListener(v -> {
            startActivity(new Intent(this, ReceiveCouponActivity.class)
                    .putExtra("success_url", successUrl));
            dialog.dismiss();
        });
        dialog.setOnDismissListener(dialog1 -> isShowingCouponDialog = false);
    }

    /**
     * Runs only after checkAppVersion has set updateInfo with status "1" or "0". Status "1" means
     * an optional update comes after the notice, and status "0" means the coupon check comes next.
     * A notice whose notify_rate is "0" shows on every launch. Any other rate shows once per
     * notice key, stored under "key" with "false" as the default. For example, with status "1",
     * rate "2" and a stored key equal to the notice key, the notice is skipped and the optional
     * update dialog opens directly.
     */
    private void checkSysNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("app_type", "android_newcar");
        ApiClient.postForm(false, ApiClient.TYPE_BASIC, DataLoader.getOpenURL() + "api/app/sys_notice",
                params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        int status = apiResponse.get("code").getAsInt();
                        if (status == 2000) {
                            String object = apiResponse.getAsJsonObject("data").toString();
                            Gson gson = new Gson();
                            Type type = new TypeToken<SystemNotifyBean>() {
                            }.getType();
                            noticeInfo = gson.fromJson(object, type);
                            // When data parses to null, the notice is skipped and the chain
                            // continues to the next step.
                            if (noticeInfo == null) {
                                if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
                                    showUpdateDialog(true);
                                } else {
                                    checkCoupon();
                                }
                                return;
                            }

                            //是否展示系统通知
                            if (noticeInfo.isShow_notice()) {
                                //notify_rate 为 "0" 时每次都展示，否则同一 key 只展示一次
                                if (noticeInfo.getNotify_rate().equals("0")) {
                                    if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
                                        showNoticeDialog(true);
                                    } else if (updateInfo.getUpdate_status().equalsIgnoreCase("0")) {
                                        showNoticeDialog(false);
                                    }
                                } else {
                                    if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
                                        if (dataLoader.load(getApplicationContext(), "key", "false").equals(noticeInfo.getKey())) {
                                            showUpdateDialog(true);
                                        } else {
                                            showNoticeDialog(true);
                                            dataLoader.save(getApplicationContext(), "key", noticeInfo.getKey());
                                        }
                                    } else if (updateInfo.getUpdate_status().equalsIgnoreCase("0")) {
                                        if (!dataLoader.load(getApplicationContext(), "key", "false").equals(noticeInfo.getKey())) {
                                            showNoticeDialog(false);
                                            dataLoader.save(getApplicationContext(), "key", noticeInfo.getKey());
                                        } else {
                                            checkCoupon();
                                        }
                                    }
                                }
                            } else {
                                if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
                                    showUpdateDialog(true);
                                } else {
                                    checkCoupon();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs on a ThreadUtils worker and asks dataLoader to load the cached HTML, reporting through
     * the activity's handler.
     */
    class CacheLoader implements Runnable {
        @Override
        public void run() {
            dataLoader.getHTMLs(handler);
        }
    }

    /**
     * Shows the update dialog. When optional is true, the dialog can be cancelled and its close
     * button continues to the coupon check. When optional is false, it cannot be cancelled and the
     * close button closes the database and exits the app. Cancelling an optional dialog by back
     * press or outside touch skips the coupon check, because only the close button calls it. The
     * view fields are reassigned on every call.
     */
    public void showUpdateDialog(final boolean optional) {
        final Dialog dialog = new Dialog(this, R.style.noticedialog);
        dialog.setContentView(R.layout.dialog_update_layout);
        versionText = (TextView) dialog.findViewById(R.id.version);
        titleText = (TextView) dialog.findViewById(R.id.title);
        descText = (TextView) dialog.findViewById(R.id.desc);
        updateButton = (Button) dialog.findViewById(R.id.type);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
        if (CommonUtils.hasValue(updateInfo.getVersion())) {
            versionText.setText(updateInfo.getVersion());
        }
        if (CommonUtils.hasValue(updateInfo.getTitle())) {
            titleText.setText(updateInfo.getTitle());
        }
        if (CommonUtils.hasValue(updateInfo.getDesc())) {
            descText.setText(updateInfo.getDesc());
        }
        if (optional) {
            updateButton.setText(getResources().getString(R.string.update_next));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        } else {
            updateButton.setText(getResources().getString(R.string.update_update));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        dialog.show();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button starts a download only if the URL has a value, and it
                // dismisses the dialog in either case.
                if (CommonUtils.hasValue(updateInfo.getUpdate_url())) {
                    downloadApk(updateInfo.getUpdate_url());
                }
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optional) {
                    dialog.dismiss();
                    checkCoupon();
                } else {
                    dataLoader.closeDB();
                    AppManager.exitApp();
                }
            }
        });
    }

    /**
     * Returns the fragment already registered under the tag, or else a new instance for one of the
     * five tags. Any other tag yields null. The sell-car analytics event fires only when that
     * fragment is first created, and setLogTag is applied only to new instances.
     */
    public BaseFragment2 createFragment(String fragmentName) {
        BaseFragment2 fragment = null;
        Fragment fragmentInfo = fragmentManager.findFragmentByTag(fragmentName);

        if (fragmentInfo != null) {
            return (BaseFragment2) fragmentInfo;
        } else {
            switch (fragmentName) {
                case QUICKASSESSFRAGMENT:
                    fragment = new AssessTabFragment();
                    break;
                case CARFRAGMENT:
                    fragment = new HomeFragment3();
                    break;
                case HOMERFRARGMENT:
                    fragment = new HomeFragment();
                    break;
                case SELLCARFRAGMENT:
                    fragment = new SellCarFragment();
                    AnalyticsReporter.getInstance().enterSellPage("底部卖车tab");
                    break;
                case MINEFRAGMENT:
                    fragment = new HomeMineFragment();
                    break;
            }
        }
        if(fragment != null){
            fragment.setLogTag(fragmentName);
        }
        return fragment;
    }

    /**
     * A null or empty tag becomes "CarFragment", and a request for the current tag does nothing. A
     * tag ending in "Activity" finishes this activity, but the switch still proceeds. Switching
     * hides the current fragment, then either shows the existing one and calls its refreshData, or
     * adds a new one to fragment_layout under its tag. currentFragmentName changes only after that
     * work succeeds.
     */
    public synchronized void switchFragment(String fragmentName) {
        if (fragmentName == null || fragmentName.isEmpty()) {
            fragmentName = "CarFragment";
        }
        if (currentFragmentName != null && currentFragmentName.equals(fragmentName)) {
            return;
        }
        if (fragmentName.endsWith("Activity")) {
            this.finish();
        }
        isBackTry = false;
        Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentFragmentName);
        // A new fragment is created only when none is registered under the tag. When creation also
        // returns null for an unknown tag, the method returns before opening a transaction.
        BaseFragment2 newFragment = lastFragment == null ? createFragment(fragmentName) : null;
        if (lastFragment == null && newFragment == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (lastFragment != null) {
                fragmentTransaction.show(lastFragment);
                BaseFragment2 fragment = (BaseFragment2) lastFragment;
                fragment.refreshData();
            } else {
                BaseFragment2 fragment = newFragment;
                fragmentTransaction.add(R.id.fragment_layout, fragment, fragmentName);
            }

            updateTabs(fragmentName);
            currentFragmentName = fragmentName;
        } finally {
            // Committing with state loss allowed means the transaction is not rejected when this
            // is reached from onRestoreInstanceState or event callbacks after state was saved.
            // Because it sits in finally, the commit happens even if a step above throws.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the notice only when the home tab is current and its fragment is visible. Otherwise it
     * returns without continuing the chain, so neither the update dialog nor the coupon check
     * follows. Dismissing the notice, by its button or by back press, continues the chain with the
     * optional update dialog or the coupon check, depending on showUpdateAfter.
     */
    public void showNoticeDialog(final boolean showUpdateAfter) {

        if (!currentFragmentName.equals(HOMERFRARGMENT)) {
            return;
        }

        if (!currentFragmentName.equals(HOMERFRARGMENT) || !fragmentManager.findFragmentByTag(currentFragmentName).isHidden()) {

        } else {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.noticedialog);
        dialog.setContentView(R.layout.dialog_notice);
        TextView title = dialog.findViewById(R.id.tv_notice_title);
        TextView content = dialog.findViewById(R.id.tv_notice_content);
        TextView know = dialog.findViewById(R.id.tv_know);

        if (CommonUtils.hasValue(noticeInfo.getTitle())) {
            title.setText(noticeInfo.getTitle());
        }

        if (CommonUtils.hasValue(noticeInfo.getContent())) {
            content.setText(noticeInfo.getContent());
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.alpha_dialog_exit);
        dialog.show();
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showUpdateAfter) {
                    showUpdateDialog(true);
                } else {
                    checkCoupon();
                }
            }
        });
    }

    /**
     * Reads the enabled state of the system download provider. It returns false for any of the
     * three disabled states, or if the lookup throws, for example because the package is absent.
     * The default and enabled states return true.
     */
    private boolean isDownloadManagerEnabled() {
        try {
            final int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
                    && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void checkCoupon() {
        // Last step of the startup chain. It sends cached parameters plus the common new-car
        // parameters, and only a reply code of 1 stores the coupon and passes it to handleCoupon.
        // Any other code, or a failed request, leaves couponInfo unchanged and shows nothing.
        Http.RequestBuilder builder = Http.builder(this);
        builder.enableCache();
        builder.addParam("device_token", BaseApplication.getCityName());
        builder.addParam("device_id", CommonUtils.getInfoByType(2, NaviActivity.this));
        builder.addParam("tel", dataLoader.load(NaviActivity.this, "username", ""));
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.url("api/lib/coupon_activity/check_notify");
        builder.execute(new Http.ResultCallback<JsonObjectInfo<CouponBean>>() {
            @Override
            public void onSuccess(JsonObjectInfo<CouponBean> data) {
                if (data.getCode() == 1) {
                    NaviActivity.this.couponInfo = data.getData();
                    handleCoupon();
                }
            }
        });
    }

}
