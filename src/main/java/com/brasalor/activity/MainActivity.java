/*
 * Runs the launch splash screen. It may first open an upgrade page, then asks for storage,
 * location and phone permissions. It then fetches the ad configuration and tries the configured
 * channels in order: an SDK splash, a cached image ad or a server ad, falling back to the app's
 * own cover image. Navigation goes through goHome, or a direct start of NewHomeActivity, and
 * either way this activity finishes; the static navigated flag makes the first goHome win. A
 * java.util.Timer goes home after 5 s if no ad has shown, and the first ad that shows cancels it
 * and starts the on-screen skip countdown.
 */
package com.brasalor.activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.net.Http;
import app.network.AdClient;
import app.network.ApiClient;
import app.cache.DeviceInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetor.newcar.module.index.OnePageIndexActivity;
import com.brasalor.R;
import com.brasalor.data.AdUsualInfo;
import com.brasalor.data.CityInfo;
import com.brasalor.data.CoverInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.GetADResultBean;
import com.brasalor.data.HomeOnlineInfo;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SystemScreenBean;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.DeviceInfoUtil;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.UiUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Countdown that updates the skip label on each tick and goes home when it runs out. It holds
     * the activity through a WeakReference, so a pending countdown does not keep a destroyed
     * activity reachable.
     */
    private static class SkipTimer extends CountDownTimer {

        private WeakReference<MainActivity> activityRef;

        SkipTimer(MainActivity activity, long time, long tick) {

            super(time, tick);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {

            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.skipTextView.setText("跳过(0s)");
                // While the upgrade page opened by launchOnePageIndex is in front, navigation is
                // left to onActivityResult.
                if (!activity.waitingForIndexActivity) {
                    activity.goHome("", "");
                }
            }
        }

        @Override
        public void onTick(long i) {

            MainActivity activity = activityRef.get();
            // onTick receives the milliseconds remaining, and integer division truncates them:
            // 5100 shows 5s and 4080 shows 4s.
            if (activity != null)
                activity.skipTextView.setText("跳过(" + i / 1000 + "s)");
        }
    }

    /**
     * Static, so it is shared by all instances. goHome sets it, and the image callbacks check it
     * so a late image does not appear after leaving. onCreate sets it back to false.
     */
    public static boolean navigated = false;
    /**
     * Set only in handleAdClick's cover branch, just before it starts the home screen itself; the
     * fallback TimerTask checks it so it does not navigate a second time.
     */
    private boolean homeStarted = false;    // 已从封面跳转到首页，定时任务不再跳转
    /**
     * True once loadAdFromServer has accepted a server ad; it selects the server-ad branch in
     * handleAdClick instead of the cover branch.
     */
    private boolean hasAdData;
    /**
     * Static ad entry taken from adResult; the message-2 handler and handleAdClick read its image,
     * tracking URLs and links.
     */
    private static GetADResultBean.ADBean currentAd;
    private TextView adSourceText;

    // 新版广告接口
    public static HashMap<String, AdUsualInfo> adInfoMap = new HashMap<>();    // 保存广告数据

    /**
     * Holds the "openPage" entry of adInfoMap; saveChe300Channel reads its image and click URLs.
     */
    private static AdUsualInfo openPageInfo;    // 开屏广告配置

    private String channelId = "";  // 渠道广告的id
    /**
     * Id of the gdt or api channel currently being tried, passed to every reportAdCount call for
     * those channels.
     */
    private static String adId = ""; // 广告数据的id
    String clickUrl = "";   // 广告点击url
    private String imageUrl;
    private String title;
    private String homeUrl;
    private ImageView adImageView;

    private View splashContainer;
    private TextView skipTextView;
    /**
     * A non-null timer means the fallback navigation is still pending. Each ad path cancels it and
     * sets it to null when it takes over the screen, and the later timer == null checks use that
     * to skip repeated work.
     */
    private Timer timer = new Timer();
    /**
     * Skip countdown: 5100 ms total with 1000 ms ticks. It is started only after an image ad has
     * loaded, or after the cover request fails.
     */
    private SkipTimer countDownTimer = new SkipTimer(this, 5100, 1000);
    private GetADResultBean adResult = new GetADResultBean();    //获取广告列表结果
    /**
     * True from requestAdConfig until a response with data arrives. The fallback task shows the
     * cached channel ad only once this is false, and otherwise goes straight home.
     */
    public static boolean openPageFetchPending = true;  // 开屏信息是否在获取
    private String userAgent = "";

    /**
     * City passed to getCover; onUserEvent replaces the default 11 when a city event arrives.
     */
    int cityId = 11;

    /**
     * The touch coordinates are substituted into click-tracking URLs by getFormatClickUrl. The raw
     * pair is copied from the view-relative pair in onTouch.
     */
    private int touchX = 0;
    private int touchY = 0;
    private int touchRawX = 0;
    private int touchRawY = 0;

    // 显示下一个渠道ad  按顺序轮询
    private void showNextChannel() {

        // Consumes channelList from the front, so each call tries the next channel and each
        // failing channel calls back here. Once the list is empty or absent, the app's own cover
        // is shown.
        if (channelList == null || channelList.size() == 0) {
            // 没有渠道可用时显示 fallback ad
            showFallbackAd();
            return;
        }
        // remove(0) changes the shared list, so a channel that failed is not tried again in this
        // run.
        AdUsualInfo.ChannelBean channel = channelList.remove(0);
        String name = channel.getName();
        String id = channel.getId();
        switch (name) {
            // The SDK splash path; onNoAD returns here to try the next channel.
            case "gdt":
                adId = id;
                showGdtSplash();
                break;
            case "che300_activity":
                // Reads the map that saveChe300Channel stored. Both img_url and click_url must be
                // non-empty, otherwise the next channel is tried.
                HashMap<String, String> activityAd = (HashMap<String, String>) dataLoader.loadMap("che300ADChannel");
                if (activityAd != null && activityAd.size() != 0 && CommonUtils.hasValue(activityAd.get("img_url")) && CommonUtils.hasValue(activityAd.get("click_url")))
                    showChannelAd(activityAd, "query");
                else  // 没有缓存的渠道广告，轮询下一个渠道
                    showNextChannel();
                break;
            // loadAdFromServer calls back here when the response is rejected or the request fails.
            case "api":
                adId = id;
                loadAdFromServer();
                break;
            // Channel names not listed above are skipped.
            default:
                showNextChannel();
                break;
        }
    }

    // 显示APP自带的封面广告
    private void showFallbackAd() {

        // Registering onTouch lets a tap on the cover reach handleAdClick. When no server ad was
        // accepted, that tap opens homeUrl.
        adImageView.setOnTouchListener(this);
        loadCover();
    }

    // 请求开屏广告数据
    private void requestAdConfig() {

        // Marks the fetch as pending again, so a fallback task that fires before the response
        // arrives goes home rather than showing a stale cached ad.
        openPageFetchPending = true;

        String channel = CommonUtils.getChannel(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("customer_name", AdClient.customerName);
        params.put("app_type", "2");
        params.put("type_app", "android_newcar");
        params.put("os", "1");
        params.put("version", "2.9.0");
        params.put("app_channel", channel);
        AdClient.signParams(params);

        params.putAll(params);
        Http.RequestBuilder builder  = Http.builder(this);

        builder.addParams(params);
        builder.url(DataLoader.getOpenURL() + "api/advertise/api_sdk");

        // The callback only handles success; failures leave the fallback timer to navigate.
        builder.request(new Http.ResultCallback<JsonObjectInfo<JsonObject>>() {
            @Override
            public void onSuccess(JsonObjectInfo<JsonObject> info) {
                // An empty response returns with openPageFetchPending still true, so no channel is
                // tried and the fallback task later goes home.
                if (info == null || info.getData() == null)
                    return;
                openPageFetchPending = false;
                Set<Map.Entry<String, JsonElement>> entries = info.getData().entrySet();
                for (Map.Entry<String, JsonElement> entry : entries) {
                    JsonElement element = entry.getValue();
                    // Only object-valued entries become AdUsualInfo; other values are ignored.
                    if (element == null || !element.isJsonObject())
                        continue;
                    String adString = element.getAsJsonObject().toString();
                    AdUsualInfo adInfo = (AdUsualInfo) JsonUtils.parseObject(adString, AdUsualInfo.class);
                    adInfoMap.put(entry.getKey(), adInfo);
                }
                AdUsualInfo openPage = adInfoMap.get("openPage");
                // With no openPage entry, the app's own cover is used.
                if (openPage == null) { // fallback ad
                    showFallbackAd();
                    return;
                }
                openPageInfo = openPage;
                // A show value of "0" turns the channels off in favour of the cover.
                if ("0".equals(openPageInfo.getShow()))
                    showFallbackAd();
                else {
                    channelList = openPageInfo.getChannel();
                    // Must run before showNextChannel, because the che300_activity branch reads
                    // the map saved here.
                    saveChe300Channel();
                    showNextChannel();
                }
            }
        });
    }

    // 显示gdt开屏广告
    private void showGdtSplash() {

        // Fetches and shows the SDK splash inside ad_container, passing 5000 as the SDK's fetch
        // delay argument. The listener below takes over the skip label and the navigation while
        // the splash is up.
        new SplashAD(this, splashContainer, "YOUR_GDT_APP_ID",
                "YOUR_GDT_POS_ID", new SplashADListener() {

            // 第二次调用时进入首页
            private void finishAd() {
                // readyToEnter works as a two-step latch: the first call arms it and the second
                // goes home. navigateOnResume also goes home when it is armed, which covers
                // returning to this screen after leaving it.
                if (readyToEnter) {
                    goHome("", "");
                } else {
                    readyToEnter = true;
                }
            }

            @Override
            public void onADDismissed() {
                Log.i("MainActivity", "onADDismissed: ");
                finishAd();
            }

            @Override
            public void onNoAD(AdError adError) {

                Log.i("MainActivity", "onNoAD: code:" + adError.getErrorCode() + " msg: " + adError.getErrorMsg());
                // No SDK ad: try the next channel and give the container back its skip-on-click
                // behaviour.
                showNextChannel();
                splashContainer.setOnClickListener(skipClickListener); // 切换回跳过图片的事件处理

            }

            @Override
            public void onADPresent() {

                splashContainer.setVisibility(View.VISIBLE);
                // Report code "2" is sent when the SDK ad is presented, after code "1" was sent at
                // request time.
                AdClient.reportAdCount(MainActivity.this, adId, "2", "5", "openPage");

                // The SDK ad now owns the screen, so the fallback timer and this activity's own
                // countdown are both stopped; onADTick drives the skip label from here on.
                if (timer == null) {
                    return;
                }
                timer.cancel();
                timer.purge();
                timer = null;
                countDownTimer.cancel();

            }

            @Override
            public void onADTick(long l) {
                Log.i("MainActivity", "onADTick: ");
                // Rounds to whole seconds: 1600 ms becomes 2s and 400 ms becomes 0s.
                int seconds = Math.round(l / 1000F);
                skipTextView.setText(String.format("跳过(%ds)", seconds));
                if (seconds <= 0) {
                    // While paused, for example after a click opened the ad, only the latch is
                    // armed; navigateOnResume goes home once the activity is resumed.
                    if (resumed) {
                        finishAd();
                    } else {
                        readyToEnter = true;
                    }
                }
            }

            @Override
            public void onADExposure() {

                AdClient.reportAdCount(MainActivity.this, adId, "3", "5", "openPage");
            }

            @Override
            public void onADClicked() {
                Log.i("MainActivity", "onADClicked: ");
                AdClient.reportAdCount(MainActivity.this, adId, "4", "5", "openPage");
                // Clearing the latch means the dismissal that follows a click only re-arms it; the
                // move home then happens in navigateOnResume on return.
                readyToEnter = false;
            }

            @Override
            public void onADLoaded(long l) {
                Log.i("MainActivity", "onADLoaded: ");
            }
        }, 5000).fetchAndShowIn((ViewGroup) this.findViewById(R.id.ad_container));

        // Report code "1" marks the SDK request, sent right after fetchAndShowIn is called.
        AdClient.reportAdCount(this, adId, "1", "5", "openPage");
    }

    private void loadCover() {
        // getCover runs on a worker thread. A success stores the image URL, home URL and title for
        // handleAdClick, then posts message 1 to show the image. A failure stops the fallback
        // timer and starts the skip countdown on the main thread, so the screen goes home when the
        // countdown ends.
        new Thread(() -> {
            RestResult result = dataLoader.getCover(String.valueOf(cityId));
            if (result.isSuccess()) {
                CoverInfo info = (CoverInfo) result.getData();
                imageUrl = info.getPicUrl();
                homeUrl = info.getUrl();
                title = info.getTitle();
                Message message = new Message();
                message.what = 1;
                message.obj = info;
                handler.sendMessage(message);
            } else {
                handler.post(() -> {
                    if (MainActivity.this.timer != null) {
                        MainActivity.this.timer.cancel();
                        MainActivity.this.timer.purge();
                        MainActivity.this.timer = null;
                    }
                    if (MainActivity.this.countDownTimer != null)
                        countDownTimer.start();
                });
            }
        }).start();
    }

    private void loadAdFromServer() {
        // Builds common and screen parameters plus the user agent and MAC address. It posts them
        // signed on an io-scheduler thread and handles the reply on the main thread.
        Map<String, Object> params = new HashMap<String, Object>(CommonUtils.buildCommonParams(this));
        SystemScreenBean screenInfo = DeviceInfo.instance.getScreenInfo(this);
        params.put("density", screenInfo.getDensityDpi());
        params.put("dvw", screenInfo.getScreenWidth());
        params.put("dvh", screenInfo.getScreenHeight());
        params.put("adw", screenInfo.getScreenWidth());
        params.put("adh", DeviceInfoUtil.toPixels(this, screenInfo.getScreenHeight()));
        params.putAll(CommonUtils.buildCommonParams(this));
        params.put("ua", userAgent);
        params.put("mac", DeviceInfo.instance.getMacAddress());
        AdClient.getInstance(userAgent);

        // The response is re-serialized with toString and parsed into GetADResultBean with Gson.
        AdClient.postSigned(AdClient.TYPE_SIGNED, "/api/advertise", params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            AdClient.reportAdCount(MainActivity.this, adId, "2", "5", "openPage");

            com.google.gson.Gson resultGson = new com.google.gson.Gson();
            Type resultType = new com.google.gson.reflect.TypeToken<GetADResultBean>() {}.getType();
            adResult = resultGson.fromJson(response.toString(), resultType);

            // Accepted only when the result code equals AdClient.clientId, ignoring case, and the
            // data list is non-empty; only the first ad is used. Anything else moves on to the
            // next channel.
            if (adResult != null && adResult.getCode().equalsIgnoreCase(AdClient.clientId)
                    && adResult.getData() != null && adResult.getData().size() > 0) {

                // adImageView设置监听
                adImageView.setOnTouchListener(MainActivity.this);
                // The view stays unclickable until the message-2 handler has loaded the image.
                adImageView.setClickable(false);
                currentAd = adResult.getData().get(0);
                imageUrl = currentAd.getImage();
                hasAdData = true;
                title = currentAd.getTitle();
                Message message = new Message();
                message.what = 2;
                // Message 2 carries no object; the handler reads activity.imageUrl and the static
                // currentAd instead.
                handler.sendMessage(message);
            } else {
                showNextChannel();
            }
        }, error -> {
            // A network or parse error also falls through to the next channel.
            showNextChannel();
        });
        AdClient.reportAdCount(this, adId, "1", "5", "openPage");

    }


    /**
     * Shows images on the main thread: message 1 for the cover (carrying its CoverInfo) and
     * message 2 for the server ad. It holds the activity weakly and drops messages once the
     * activity is finishing.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            MainActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        CoverInfo info = (CoverInfo) msg.obj;

                        // ad_default is used as the placeholder while the image loads.
                        ImageLoader.DisplayOptions displayOptions = ImageLoader.OptionsFactory.forResourceId(R.drawable.ad_default);
                        ImageLoader.loadWithOptionsAndCallback(activity.imageUrl, activity.adImageView, displayOptions, new ImageLoader.LoadCallback() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onSuccess() {
                                Log.d("MainActivity", "timer canceled by load image complete.");
                                // A late image after navigation is not revealed, and nothing is
                                // started or reported.
                                if (navigated) {
                                    return;
                                }
                                activity.splashContainer.setVisibility(View.VISIBLE);

                                // A null timer means another path already took over the screen, so
                                // the countdown and the monitor report are skipped.
                                if (activity.timer == null) {
                                    return;
                                }
                                activity.timer.cancel();
                                activity.timer.purge();
                                activity.timer = null;
                                if (activity.countDownTimer != null) {
                                    activity.countDownTimer.start();
                                }
                                // 广告成功展示后 上报监控地址
                                if (info != null && !CommonUtils.isEmptyString(info.getAd_monitor_url())) {
                                    activity.reportAdMonitor(info.getAd_monitor_url());
                                }
                            }
                        });
                        break;
                    case 2:
                        ImageLoader.DisplayOptions displayOptions1 = ImageLoader.OptionsFactory.forResourceId(R.drawable.ad_default);
                        ImageLoader.loadWithOptionsAndCallback(activity.imageUrl, activity.adImageView, displayOptions1, new ImageLoader.LoadCallback() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onSuccess() {

                                // Code "3" is reported on load, before the navigated check, so it
                                // is sent even if the screen has already moved on.
                                AdClient.reportAdCount(activity, adId, "3", "5", "openPage");
                                Log.d("MainActivity", "timer canceled by load image complete.");
                                if (navigated) {
                                    return;
                                }
                                activity.adImageView.setClickable(true);
                                activity.splashContainer.setVisibility(View.VISIBLE);
                                if (activity.timer == null) {
                                    return;
                                }
                                activity.timer.cancel();
                                activity.timer.purge();
                                activity.timer = null;
                                if (activity.countDownTimer != null) {
                                    activity.countDownTimer.start();
                                }
                                // A non-empty source mark is shown as "<mark>|广告", for example
                                // "X|广告".
                                String ad_source_mark = currentAd.getAd_source_mark();
                                if (!CommonUtils.isEmptyString(ad_source_mark)) {
                                    activity.adSourceText.setText(ad_source_mark + "|广告");
                                    activity.adSourceText.setVisibility(View.VISIBLE);
                                }

                                ArrayList<String> trackingUrls = currentAd.getImpr_Url_List();
                                if (trackingUrls == null) {
                                    return;
                                }

                                // 上报曝光监控地址
                                for (int i = 0; i < trackingUrls.size(); i++) {
                                    String url = trackingUrls.get(i);
                                    DeviceInfo.instance.requestUrl(url);
                                    if (i == 0) {
                                        DeviceInfo.instance.reportAdvertiseMonitor(AdClient.title, url, currentAd.getContent_id());
                                    }
                                }

                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * MainHandler instance; goHome posts to it, and onDestroy clears it.
     */
    private Handler handler;
    /**
     * Set in both permission callbacks, even when some permissions are denied; navigateOnResume
     * does nothing until it is true.
     */
    private boolean permissionsGranted = false;
    /**
     * Latch shared by the SDK listener and navigateOnResume; see finishAd.
     */
    public boolean readyToEnter = false;

    /**
     * True while the upgrade page is open; it holds back both the permission request and
     * SkipTimer's navigation.
     */
    private boolean waitingForIndexActivity = false;
    /**
     * Tracks whether the activity is between onResume and onPause; onADTick uses it to choose
     * between going home now and waiting.
     */
    private boolean resumed = false;

    /**
     * Kept in a field so onNoAD can restore it on the container.
     */
    private View.OnClickListener skipClickListener;

    /**
     * Remaining ad channels from the configuration, consumed from the front by showNextChannel.
     */
    private List<AdUsualInfo.ChannelBean> channelList;  // gdt啥的不为空则有广告 为空则 fallback ad

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // navigated is reset before anything can post goHome, because a value of true left by an
        // earlier instance would block navigation. The fullscreen flag is set before
        // setContentView.
        userAgent = DeviceInfo.instance.getUserAgent(this);
        handler = new MainHandler(this);
        navigated = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dataLoader = DataLoader.getInstance(this);
        TextView textView = (TextView) findViewById(R.id.copyright_text);
        CommonUtils.showCopyrightYear(textView, this);

        adSourceText = findViewById(R.id.ad_source_mark);
        adImageView = (ImageView) findViewById(R.id.img_container_main);
        splashContainer = findViewById(R.id.splash_container);
        skipTextView = findViewById(R.id.main_skip);

        skipClickListener = view -> {
            Log.d("MainActivity", "timer canceled by skip text view");
            countDownTimer.cancel();
            goHome("", "");
        };
        // Tapping the container at any point cancels the countdown and goes home.
        splashContainer.setOnClickListener(skipClickListener);
        applyChannelLogo();
        // eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Online params are fetched independently of the splash flow.
        fetchOnlineParams(this);

        // Must run before the check below, since it sets waitingForIndexActivity. When the upgrade
        // page opens, permissions are requested only in onActivityResult.
        launchOnePageIndex();
        if (!waitingForIndexActivity) {
            requestPermissions();
        }

    }

    // 有新版本时先打开 OnePageIndexActivity
    private void launchOnePageIndex() {
        // On a new version, the database is upgraded from the last version code and the index page
        // is started for a result.
        if (AppManager.hasNewVersion()) {
            int oldVersionCode = AppManager.getLastVersionCode();
            dataLoader.onUpgradeDb(oldVersionCode, 0);
            Intent indexActivity = new Intent(this, OnePageIndexActivity.class);
            startActivityForResult(indexActivity, REQUEST_ONE_PAGE_INDEX);
            waitingForIndexActivity = true;
        }
    }

    /**
     * For a fixed set of distribution channel names, shows the channel logo strip with a fixed
     * height in dp (32 for "pp" and "wandoujia", 24 for the others) and resizes the bottom logo.
     * Any other channel leaves the layout as inflated.
     */
    private void applyChannelLogo() {
        final String CHANNEL = CommonUtils.getChannel(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.splash);
        ImageView img = (ImageView) findViewById(R.id.iv_logo_channel);
        switch (CHANNEL) {
            case "baidu":
            case "market91":
            case "hiapk":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_baidu);
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            case "pp":
            case "wandoujia":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_pp_wandoujia);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 32);
                img.setLayoutParams(layoutParams);
                break;
            case "uc":
            case "taobao":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_uc_taobao);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            case "market360":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_360);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            case "huawei":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_huawei);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            case "jinli":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_jinli);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            case "sogou":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_sougou);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            case "qq":
                resizeLogo();
                layout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.logo_tencent);
                layoutParams = img.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = UiUtils.dipToPx(this, 24);
                img.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the bottom logo to wrap its width at a height of 24 dp.
     */
    private void resizeLogo() {

        ImageView logoImg = (ImageView) findViewById(R.id.bottom_logo);
        ViewGroup.LayoutParams logoParams = logoImg.getLayoutParams();
        logoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        logoParams.height = UiUtils.dipToPx(this, 24);
        logoImg.setLayoutParams(logoParams);
    }

    private static final int REQUEST_ONE_PAGE_INDEX = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the index page resumes the normal flow.
        if (requestCode == REQUEST_ONE_PAGE_INDEX) {
            waitingForIndexActivity = false;
            requestPermissions();
            AppManager.updateVersionCode();
        }
    }

    private void requestPermissions() {

        // Both callbacks count as granted. Only a denial of fine or coarse location changes the
        // argument: if only READ_PHONE_STATE is denied, hasLocation is true.
        com.branerio.permission.PermissionRequest.of(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
                .start(() -> {
                    permissionsGranted = true;
                    onPermissionResult(true);
                }, (deniedPermissions) -> {
                    permissionsGranted = true;
                    boolean hasLocation = !(deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                            || deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION));
                    onPermissionResult(hasLocation);
                });
    }

    @Override
    protected void onDestroy() {

        // Stops both timers and drops queued messages, so no countdown or image message reaches
        // the destroyed activity. The countdown is set to null, and the code checks for null
        // before calling start.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // navigateOnResume runs while resumed is still false; the flag is set only afterwards.
        navigateOnResume();
        resumed = true;
    }

    private void navigateOnResume() {
        // On the first resume after permissions, readyToEnter is usually false, so it is only
        // armed when there is no new version. A later resume with the latch armed starts the home
        // screen directly, bypassing goHome, so only the router extra is passed and navigated is
        // not set.
        if (!permissionsGranted) {
            return;
        }
        if (readyToEnter) {
            startActivity(new Intent(this, NewHomeActivity.class).putExtra("router", getIntent().getStringExtra("router")));
            finish();
        } else {
            if (!AppManager.hasNewVersion()) {
                readyToEnter = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Acts on ACTION_DOWN only, and returns false so the event still reaches other listeners.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            touchRawX = touchX;
            touchRawY = touchY;
            handleAdClick();
        }
        return false;
    }

    private void handleAdClick()  {
        try {
            // With a server ad: report the click, fire the click trackers, then open its deep link
            // or landing page. Without one: open the cover's homeUrl.
            if (hasAdData) {
                AdClient.reportAdCount(this, adId, "4", "5", "openPage");
                // 点击监控上报时候要替换
                ArrayList<String> trackingUrls = currentAd.getClick_Url_List();
                // Each click URL is filled in with the touch coordinates and requested.
                // url_click_monitor ends up as the last formatted URL, or stays empty when there
                // is no list, and that value goes to reportAdvertiseMonitor.
                String url_click_monitor = "";
                if (trackingUrls != null) {
                    for (int i = 0; i < trackingUrls.size(); i++) {
                        String url = trackingUrls.get(i);
                        url_click_monitor = currentAd.getFormatClickUrl(touchX + "", touchY + "", touchRawX + "", touchRawY + "", url);
                        DeviceInfo.instance.requestUrl(url_click_monitor);
                    }
                }
                DeviceInfo.instance.reportAdvertiseMonitor(AdClient.osType, url_click_monitor, currentAd.getContent_id());

                // Repeats loadAdFromServer's acceptance check before reading the first ad again.
                if (adResult != null && adResult.getCode().equalsIgnoreCase(AdClient.clientId) && adResult.getData() != null && adResult.getData().size() > 0) {

                    currentAd = adResult.getData().get(0);

                    // 能打开 deep link 时优先使用
                    if (!CommonUtils.isEmptyString(currentAd.getDeep_link())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getDeep_link()));
                        if (canResolveIntent(this.getApplicationContext(), intent)) {
                            goHome(currentAd.getDeep_link(), "uri");
                            return;
                        }
                    }
                    goHome(currentAd.getLanding_url(), "web");
                }
            } else { // 跳转到首页
                // Without homeUrl the tap does nothing. Otherwise homeStarted is set so the
                // fallback task will not navigate as well.
                if (!CommonUtils.hasValue(homeUrl))
                    return;
                homeStarted = true;
                Intent intent = new Intent(this, NewHomeActivity.class);
                intent.putExtra("url", homeUrl);
                intent.putExtra("title", title);
                intent.putExtra("come", "main");
                countDownTimer.cancel();
                startActivity(intent);
                finish();
            }
        }catch (Exception e){
            e.getMessage();
        }

    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            // Any exception from the package manager is treated as "cannot resolve".
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Delivered on the main thread; the city name is mapped to the id used by the next loadCover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CityInfo cityInfo) {

        String cityName = cityInfo.getCityName();
        cityId = Data.getCityID(cityName);
    }



    private void onPermissionResult(boolean locationPermissionGranted) {

        if (locationPermissionGranted) {
            // Location is started only when neither location permission was denied.
            dataLoader.setBaiduLocation(this);
        }
        // A null timer means an ad already took over the screen or the activity was destroyed, so
        // no fallback is scheduled. With a new version pending, nothing is scheduled here either.
        if (timer == null) {
            return;
        }
        if (!AppManager.hasNewVersion()) {
            scheduleFallbackNavigation();
        }
    }


    // 跳转到首页，可带上广告跳转地址和类型
    private void goHome(String newADSwitchUri, String flag) {

        // Posted to the main-thread handler. The static navigated flag lets only the first call
        // through, so later calls from timers, ticks and clicks do nothing. Optional extras are
        // copied: fragment and router from the launch intent, plus the ad URI and flag when
        // present, for example goHome(url, "web").
        handler.post(() -> {
            if (navigated) return;
            navigated = true;
            Intent intent = new Intent(this, NewHomeActivity.class);

            String fragment = this.getIntent().getStringExtra("fragment");
            if (fragment != null && !"".equals(fragment)) {
                intent.putExtra("fragment", fragment);
            }

            if(newADSwitchUri!=null && !CommonUtils.isEmptyString(newADSwitchUri)){
                intent.putExtra("newADSwitchUri", newADSwitchUri);
            }
            if (CommonUtils.hasValue(flag)) {
                intent.putExtra("flag", flag);
            }
            intent.putExtra("router", getIntent().getStringExtra("router"));
            startActivity(intent);
            finish();
        });
    }

    public void reportAdMonitor(final String url) {
        try {
            // The monitor call runs on its own thread.
            new Thread(() -> dataLoader.callAdMonitor(url)).start();
        } catch (Exception e) {

        }
    }

    public void scheduleFallbackNavigation() {

        // Starts the config request and schedules a 5000 ms task on the Timer thread. An ad that
        // shows first cancels the timer, so the task never runs. The task shows the cached channel
        // ad through runOnUiThread, but only once the config request has finished; otherwise it
        // goes home.
        requestAdConfig();
        TimerTask splashTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (homeStarted)    // 防止多次跳转
                    return;
                HashMap<String, String> cacheMap = (HashMap<String, String>) dataLoader.loadMap("che300ADChannel");
                if (cacheMap == null || cacheMap.size() == 0)   // 没缓存图片地址 直接跳转到首页
                    goHome("", "");
                else {
                    if (!openPageFetchPending)
                        runOnUiThread(() -> showChannelAd(cacheMap, "last"));
                    else
                        goHome("", "");
                }
            }
        };
        Log.d("MainActivity", "timer scheduled in goPageNavi.");
        // The timer may already be null if an ad showed first or the activity was destroyed.
        if (timer != null) {
            timer.schedule(splashTimerTask, 5000);
        }

    }

    public static void fetchOnlineParams(Activity activity) {
        // Static and independent of the splash: it stores the online info and a non-empty hotline
        // number in DataLoader.
        Http.RequestBuilder builder  = Http.builder(activity);
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.url(DataLoader.getOpenURL() + "api/app/online_params");

        builder.callback(new Http.ResultCallback<JsonObjectInfo<HomeOnlineInfo>>() {
            @Override
            public void onSuccess(JsonObjectInfo<HomeOnlineInfo> data) {
                if (data == null || data.getData() == null)
                    return;
                HomeOnlineInfo onlineInfo = data.getData();
                DataLoader.setHomeOnlineInfo(onlineInfo);
                // 更新客服电话
                String kefuTel = onlineInfo.getConsumerHotline();
                if (CommonUtils.hasValue(kefuTel)) {
                    DataLoader.setTel(kefuTel);
                }

            }
        });
    }


    /**
     * Shows a cached channel ad. A resume value of "last" comes from the fallback task, where an
     * image error goes home; any other value, such as "query", moves on to the next channel.
     * clickUrl and channelId are kept in fields for the click listener.
     */
    private void showChannelAd(HashMap<String, String> adInfo, String resume) {

        String imgUrl = adInfo.get("img_url");
        clickUrl = adInfo.get("click_url");
        channelId = adInfo.get("id");
        ImageLoader.DisplayOptions displayOptions = ImageLoader.OptionsFactory.forResourceId(R.drawable.ad_default);

        ImageLoader.loadWithOptionsAndCallback(imgUrl, adImageView, displayOptions, new ImageLoader.LoadCallback() {
            @Override
            public void onError() {
                if ("last".equals(resume)) {
                    goHome("", "");
                } else {
                    showNextChannel();
                }
            }

            @Override
            public void onSuccess() {
                // On load, codes "2" and "3" are reported together, before the navigated check.
                AdClient.reportAdCount(MainActivity.this, channelId, "2", "5", "openPage");
                AdClient.reportAdCount(MainActivity.this, channelId, "3", "5", "openPage");
                Log.d("MainActivity", "timer canceled by load image complete.");
                if (navigated) {
                    return;
                }
                adImageView.setClickable(true);
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty click URL makes the tap do nothing.
                        if (CommonUtils.hasValue(clickUrl)) {
                            AdClient.reportAdCount(MainActivity.this, channelId, "4", "5", "openPage");
                            goHome(clickUrl, "web");
                        }
                    }

                });
                splashContainer.setVisibility(View.VISIBLE);

                // Same takeover as the other image paths: stop the fallback timer once, then start
                // the skip countdown.
                if (timer == null) {
                    return;
                }
                timer.cancel();
                timer.purge();
                timer = null;
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            }
        });
        // Code "1" is reported right after the image load is started.
        AdClient.reportAdCount(MainActivity.this, channelId, "1", "5", "openPage");
    }

    // 保存 che300_activity 渠道的 id、img_url、click_url 供后续展示
    private void saveChe300Channel() {

        // Saves the first che300_activity channel using its own id and openPageInfo's image and
        // click URLs. If either URL is null, nothing is saved and any map stored earlier stays in
        // place.
        if (channelList == null || channelList.size() == 0)
            return;
        for (AdUsualInfo.ChannelBean channel : channelList) {
            if (!"che300_activity".equals(channel.getName()))
                continue;
            if (openPageInfo.getImg_url() == null || openPageInfo.getClick_url() == null)
                break;
            HashMap<String, String> map = new HashMap<>();
            map.put("id", channel.getId());
            map.put("img_url", openPageInfo.getImg_url());
            map.put("click_url", openPageInfo.getClick_url());
            dataLoader.saveMap("che300ADChannel", map);
            break;
        }
    }
}
