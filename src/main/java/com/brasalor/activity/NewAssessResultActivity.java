/*
 * Shows a car valuation report built from the BaseAssessInfo passed in the launching Intent, with
 * an optional banner, two report pages and screenshot sharing. onCreate sets up the views and a
 * main-thread Handler. checkEvalSign then runs on a worker thread, asks the server whether the
 * price request must be signed, and calls loadEvalPrice. loadEvalPrice blocks on the HTTP call,
 * fills evalResult, saves a history entry and posts setupPager back to the main thread. Errors
 * from either step go through showLoadError, which also hops to the main thread; static helpers at
 * the end fill a promotion seller strip inside any given root view.
 */
package com.brasalor.activity;

import app.network.ApiClient;
import app.net.Http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.umengsocial.ShareUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.BinderAdapter;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.HorizontalListView;
import com.brasalor.component.NetHintView;
import com.brasalor.data.AssessHistoryInfo;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.EvalResultInfo;
import com.brasalor.data.EvalresultBaseInfo;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.data.SellerListInfo;
import com.brasalor.fragment.AssessResultFragment;
import com.brasalor.fragment.AssessResultFragment2;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.AssessTracker;
import com.brasalor.util.BitmapUtil;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.UiUtils;
import com.tz.crypt.Crypt;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAssessResultActivity extends BaseActivity
{
    private RelativeLayout bannerLayout;
    private ImageView bannerImage;
    private NetHintView netHintView;
    private View shareButton;

    /**
     * Target URL for banner taps, written only by loadBanner when the response asks for the banner
     * to be shown.
     */
    private String bannerLink;
    /**
     * Main-looper handler created in onCreate; worker-thread code posts its UI changes through it,
     * so it must exist before checkEvalSign starts its thread.
     */
    private Handler handler;
    // once the user closes the banner it stays hidden for the rest of the process
    private static boolean showBanner = true;

    /**
     * Read from the Intent in onCreate, and the activity finishes at once when it is absent, so
     * later code treats it as non-null. loadEvalPrice also writes the min and max registration
     * years back into it.
     */
    private BaseAssessInfo assessInfo;
    /**
     * Null until loadEvalPrice parses a successful response; shareResult and the fragments'
     * arguments depend on it.
     */
    private EvalresultBaseInfo evalResult;

    /**
     * True when launched with selectSell; the pager then opens on the second page and the history
     * record is typed as a sale.
     */
    private boolean sellSelected = false;

    /**
     * Created in initViews during onCreate; onStart and onStop start and stop it with the
     * activity.
     */
    private AssessTracker assessTracker;

    /**
     * Formats history prices with exactly two decimals, e.g. 12.3456 becomes 12.35.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * One click handler serves the title bar, banner, reload views and text links. Both back ids
     * close the screen, both share ids open the server-provided share card, and both reload ids
     * restart the whole load from the sign check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.icon1:
            case R.id.titleBarBackBtn:
                finish();
                break;
            case R.id.ivBanner:
                UiUtils.openUrl(NewAssessResultActivity.this, bannerLink);
                break;
            case R.id.ivBannerClose:
                bannerLayout.setVisibility(View.GONE);
                showBanner = false;
                break;
            case R.id.icon2:
            case R.id.ivShare:
                AnalyticsReporter.getInstance().shareValuationBenefits("估值报告");
                shareResult();
                break;
            case R.id.reload:
            case R.id.reloadLayout:
                checkEvalSign();
                break;
            case R.id.tvAdviseTel:
                // Request code 10 is matched in onActivityResult, so after a successful login the
                // user continues on to AdviseActivity.
                if(!isLoggedIn()){
                    requireLogin(10);
                }else{
                    startActivity(new Intent(this,AdviseActivity.class));
                }
                break;
            case R.id.tvRateApp:
                CommonUtils.rateApp(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_assess_result_activity);

        setupTitleBarByRes(R.string.new_assess_result_title, R.drawable.common_return, R.drawable.common_share);

        assessInfo = (BaseAssessInfo)this.getIntent().getSerializableExtra("assessInfo");
        sellSelected = this.getIntent().getBooleanExtra("selectSell", false);

        // Without assessInfo no request can be built, so the activity closes before any view
        // setup.
        if(assessInfo == null) {
            finish();
            return;
        }

        // initViews must run first: it creates netHintView, which checkEvalSign switches to
        // loading, and the tracker that onStart uses.
        initViews();
        // Created before checkEvalSign, whose worker thread posts through it.
        handler=new Handler(Looper.getMainLooper());
        if (showBanner) loadBanner();
        checkEvalSign();
    }

    @Override
    public void onStart() {
        super.onStart();
        // assessTracker is set up in initViews, which onCreate runs before the first onStart.
        assessTracker.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        assessTracker.stop();
    }

    /**
     * Callable from any thread: it posts to the main looper, shows msg as a long toast when it has
     * a value, and puts netHintView into its content state.
     */
    private void showLoadError(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(CommonUtils.hasValue(msg)) showLongToast(msg);
                netHintView.showContent();
            }
        });
    }

    /**
     * Builds a local history record from assessInfo and the two formatted prices, then hands it to
     * dataLoader. City, brand, series and model are stored as numbers, so those strings in
     * assessInfo must parse as integers or parseInt throws.
     */
    private void saveAssessHistory(String newCarprice,String evalPriceStr){
        AssessHistoryInfo historyInfo=new AssessHistoryInfo();
        // The current time in milliseconds serves as the record id.
        historyInfo.setId(System.currentTimeMillis());
        historyInfo.setTitle(assessInfo.getModelName());
        historyInfo.setCity(Data.getCityName(Integer.parseInt(assessInfo.getCity())));
        historyInfo.setRegDate(CommonUtils.parseDate(assessInfo.getRegDate()));
        historyInfo.setMileStr(assessInfo.getMile());
        historyInfo.setAssDate(CommonUtils.formatDateWithPattern(new Date(),"yyyy.MM.dd HH:mm"));
        historyInfo.setBrandId(Integer.parseInt(assessInfo.getBrand()));
        historyInfo.setSeriesId(Integer.parseInt(assessInfo.getSeries()));
        historyInfo.setModelId(Integer.parseInt(assessInfo.getModel()));
        historyInfo.setSeriesName(assessInfo.getSeriesName());
        historyInfo.setPrice(newCarprice);
        historyInfo.setDealerPrice(evalPriceStr);
        // sellSelected decides whether the record is stored as a sale or a purchase valuation.
        if(sellSelected)historyInfo.setType("sell");
        else historyInfo.setType("buy");
        dataLoader.addAssessHistory(historyInfo);
    }

    /**
     * Builds the two report pages from evalResult and assessInfo and binds them to the tabs. It
     * runs on the main thread after a successful load, and because it appends to fragments and
     * pageTitles, each call adds two more pages.
     */
    private void setupPager(){
        manager=this.getSupportFragmentManager();

        // The adapter reads the shared lists on every call, so its count and titles follow
        // whatever setupPager has appended.
        adapter=new FragmentPagerAdapter(manager) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        };

        //fragment传参
        Bundle mBundle =new Bundle();
        // Both fragments receive this same Bundle, so they read the same evalResult and
        // assessInfo.
        mBundle.putSerializable("info",evalResult);
        mBundle.putSerializable("assessInfo", assessInfo);

        Fragment fragment1=new AssessResultFragment();
        fragment1.setArguments(mBundle);
        Fragment fragment2=new AssessResultFragment2();
        fragment2.setArguments(mBundle);

        fragments.add(fragment1);
        pageTitles.add("买车查价");
        fragments.add(fragment2);
        pageTitles.add("爱车估值");

        TabLayout tabs=(TabLayout) findViewById(R.id.tabLayout);
        viewPager=(ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // With a limit of 3, both pages stay alive, so switching tabs does not recreate them and
        // captureAndShowPopup can use either one.
        viewPager.setOffscreenPageLimit(3);
        // The tab labels come from getPageTitle, that is, from pageTitles.
        tabs.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // the programmatic switch to the second tab is not reported as a user switch
            private boolean skipFirst=true;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When sellSelected, the setCurrentItem(1) call below fires this callback once.
                // That first call is dropped so that only switches made by the user are reported.
                if(skipFirst && sellSelected){
                    skipFirst=false;
                    return;
                }

                if (position == 0)
                    AnalyticsReporter.getInstance().switchReportTab("切换至买车查价");
                else
                    AnalyticsReporter.getInstance().switchReportTab("切换至爱车估值");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the second page for a sale valuation; the listener registered above sees this
        // switch first.
        if(sellSelected) {
            viewPager.setCurrentItem(1);
        }

        // Reports which tab the report page opened on.
        String reort = sellSelected ? "爱车估值tab" : "买车查价tab";
        AnalyticsReporter.getInstance().enterValuationReportPage(reort);
    }

    /**
     * Wires the click listeners, decides banner visibility, saves the city name and creates the
     * session tracker.
     */
    private void initViews()
    {
        findViewById(R.id.titleBarBackBtn).setOnClickListener(this);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
        bannerImage = (ImageView) findViewById(R.id.ivBanner);
        bannerImage.setOnClickListener(this);
        findViewById(R.id.ivBannerClose).setOnClickListener(this);
        // When the banner was closed earlier in the process, the layout is hidden without making a
        // request.
        if (showBanner) loadBanner();
        else bannerLayout.setVisibility(View.GONE);

        netHintView = (NetHintView) findViewById(R.id.netHintView);
        netHintView.setBadReloadClick(this);
        shareButton = findViewById(R.id.ivShare);
        // The share button stays invisible until loadEvalPrice succeeds, so it is not offered
        // before evalResult exists; shareResult still returns early on null.
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(this);

        // The city id must be numeric; its display name is saved through dataLoader under this
        // key.
        dataLoader.saveCity("AssessResultActivityCity", Data.getCityName(Integer.parseInt(assessInfo.getCity())));

        initSessionTracker();
    }

    /**
     * Set in setupPager, so it stays null until the first successful load; that is why the tracker
     * listener checks it.
     */
    ViewPager viewPager;
    FragmentManager manager;
    FragmentPagerAdapter adapter;
    /**
     * Pages and titles are kept in parallel: index i of each list belongs to the same tab.
     */
    List<Fragment> fragments =new ArrayList<>();
    List<String> pageTitles =new ArrayList<>();

    /**
     * A tracker event captures the visible page into a share popup, but only once the pager
     * exists. The analytics label follows the current tab and falls back to the second label when
     * there is no pager yet.
     */
    private void initSessionTracker() {
        assessTracker = AssessTracker.create(this);
        assessTracker.setSessionListener(new AssessTracker.SessionListener() {
            @Override
            public void onEvent(String event) {
                if (viewPager != null) captureAndShowPopup();
                if(viewPager != null && viewPager.getCurrentItem() == 0) {
                    AnalyticsReporter.getInstance().valuationReportScreenshot("买车查价报告");
                } else {
                    AnalyticsReporter.getInstance().valuationReportScreenshot("爱车估值报告");
                }
            }
        });
    }

    /**
     * Fetches the banner settings on an IO thread and applies them on the main thread. The banner
     * shows only when is_show is "1". In that case the image loads with memory and disk caching,
     * using the error drawable as placeholder, and link is kept for taps. Any other value, or a
     * request error, hides the layout.
     */
    private void loadBanner() {

        Map<String, String> params = new HashMap<>();
        ApiClient.getForm(true, ApiClient.TYPE_NEWCAR, "util/eval/getQuickEvalBanner", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bannerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        String show = apiResponse.get("is_show").getAsString();
                        if (show != null && show.equals("1")) {
                            String imgUrl = apiResponse.get("image_url").getAsString();
                            ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                            builder.setCacheInMemory(true);
                            builder.setCacheOnDisk(true);
                            builder.setError(R.drawable.img_xh_error);
                            builder.setPlaceholder(R.drawable.img_xh_error);
                            ImageLoader.DisplayOptions options = builder.build();
                            ImageLoader.loadWithOptions(imgUrl, bannerImage, options);
                            bannerLink = apiResponse.get("link").getAsString();
                            bannerLayout.setVisibility(View.VISIBLE);
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Shows the loading state, then on a new thread asks the server whether the price request
     * needs a signature. A need_sign of 0 loads without signing, and any other number loads with
     * signing; loadEvalPrice runs on this same worker thread. A failed request, or a response
     * without success.need_sign, falls through to showLoadError with an empty message.
     */
    public void checkEvalSign() {
        netHintView.showLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String device_id = CommonUtils.getInfoByType(
                        2, dataLoader.getContext());
                String url = "app/EvalResult/checkEvalNeedSign?device_id="
                        + device_id;
                DataLoader.HTTPResult result = dataLoader.getBaseResult(url,
                        null, false);
                if (result.success) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        int need_sign = obj.getJSONObject("success").getInt("need_sign");
                        if(need_sign == 0){
                            loadEvalPrice(false);
                        }else{
                            loadEvalPrice(true);
                        }
                        // Returning here skips the error call below, which runs only when the
                        // request fails or parsing throws.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showLoadError("");
            }
        }).start();
    }

    /**
     * Takes a full-length image of the current page's scroll view, draws the share logo over it,
     * merges the result onto the screenshot background and shows it in the popup. Each page
     * fragment must implement ScreenshotSource for the cast to succeed; a page whose scroll view
     * is not ready yet produces no popup.
     */
    public void captureAndShowPopup(){
        ScreenshotSource source = (ScreenshotSource)adapter.getItem(viewPager.getCurrentItem());
        if(source == null || source.getScrollView() == null) return;
        final Bitmap capture = BitmapUtil.captureScrollView(source.getScrollView());
        final Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.camera_share_logo);
        Bitmap overlay = BitmapUtil.overlay(capture, logo);

        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.pic_screenshot_bg);
        final Bitmap result = BitmapUtil.mergeBitmaps(bg, overlay);

        showSharePopup(result);
    }

    /**
     * Opens the share window with the text, link and image supplied by the eval response; it does
     * nothing before a result arrives or when shareImg is empty.
     */
    public void shareResult()
    {
        if(evalResult == null || !CommonUtils.hasValue(evalResult.getShareImg())) return;

        ShareUtil.showShareWindow(this, evalResult.getShareUrl(), evalResult.getShareTitle(), evalResult.getShareImg(), evalResult.getShareText());
    }

    /**
     * Only successful results go further, and request code 10 is the login requested from the
     * advise link in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) return;

        if (requestCode == 10) {
            startActivity(new Intent(this,AdviseActivity.class));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shrinks the view to 85% over 300 ms, pivoting on its left-bottom corner, and dismisses the
     * popup only when the animation ends, so the shrink is visible before the window goes.
     */
    private void dismissWithAnimation(final PopupWindow popup, View view) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.85f, 1.0f, 0.85f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popup.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }

    /**
     * Shows the captured image in a full-width focusable popup near the top of the screen, growing
     * in from 85% around the same pivot that dismissWithAnimation shrinks to. It closes after six
     * seconds, on any tap on its content, or after its share button opens the share panel.
     */
    private void showSharePopup(final Bitmap bitmap) {
        final Context context = this;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_screenshot_popup, null);

        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        // The y offset is two fifths of the display height below the status bar, minus 126 pixels,
        // using integer arithmetic. For example, a 1920 px display with a 60 px status bar gives 2
        // * 1860 / 5 - 126 = 744 - 126 = 618.
        popup.showAtLocation(shareButton, Gravity.TOP, 0,  2 * (this.getWindowManager().getDefaultDisplay().getHeight() - UiUtils.getStatusBarHeight(this)) / 5 - 126);

        final View popupButton = contentView.findViewById(R.id.ivPopupShare);
        ScaleAnimation animation = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        popupButton.startAnimation(animation);

        // The auto-dismiss is scheduled on the activity's handler, independently of taps that may
        // close the popup earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWithAnimation(popup, popupButton);
            }
        }, 6000);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(popup, v);
            }
        });

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem() == 0) {
                    AnalyticsReporter.getInstance().shareValuationReportScreenshot("买车查价报告");
                } else {
                    AnalyticsReporter.getInstance().shareValuationReportScreenshot("爱车估值报告");
                }
                AnalyticsReporter.getInstance().valuationReportScreenshot("新版截屏提示框");

                // The merged bitmap is encoded as PNG bytes for the share image, and the panel
                // offers the four listed targets; any exception while building the share is
                // printed and the popup still closes.
                byte[] imgData = ImageLoader.compressToBytes(bitmap, Bitmap.CompressFormat.PNG, true);
                try {
                    UMImage image = new UMImage(NewAssessResultActivity.this, imgData);
                    new ShareAction(NewAssessResultActivity.this)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .setCallback(new ShareUtil.CustomShareListener(NewAssessResultActivity.this))
                            .withMedia(image)
                            .open();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                dismissWithAnimation(popup, popupButton);
            }
        });
    }

    /**
     * Blocks on the HTTP call, so it must run off the main thread; checkEvalSign calls it from its
     * worker. It sends the car's base details plus device fields and adds sign when required. On
     * success it fills evalResult from nested JSON, saves a history entry and posts setupPager to
     * the main thread.
     */
    public void loadEvalPrice(boolean isNeedSign) {

        String url = "app/EvalResult/newGetBaseEvalPrice?";
        StringBuilder sb = new StringBuilder(url);

        Map<String, String> params = new HashMap<>();
        params.put("prov", assessInfo.getProv() );
        params.put("city", assessInfo.getCity() );
        params.put("brand", assessInfo.getBrand());
        params.put("series", assessInfo.getSeries());
        params.put("model", assessInfo.getModel());
        params.put("regDate", assessInfo.getRegDate());
        params.put("mile", assessInfo.getMile());
        params.put("from", "android_newcar");

        // the signature is computed over the concatenated base parameters
        String str = params.get("prov") + params.get("city") + params.get("brand") + params.get("series")
                + params.get("model") + params.get("regDate") + params.get("mile") + params.get("from");
        String sign;
        // sign is added only when the server asked for it; the rest of the query is the same
        // either way.
        if (isNeedSign){
            sign = Crypt.getEncryptText(dataLoader.getContext(), str);
            params.put("sign", sign);
        }
        // The channel is read from the launch extra directly, with the same default that
        // sellSelected uses.
        params.put("eval_channel", getIntent().getBooleanExtra("selectSell", false) ? "favor_car_eval " : "buy_car_eval" );
        params.put("cpu_type",Build.CPU_ABI);
        params.put("mobile_brand",Build.BRAND + "  " + Build.MODEL);
        params.put("device_id", CommonUtils.getInfoByType(2, dataLoader.getContext()));
        // The stored username, when it has a value, is sent as tel.
        String token = dataLoader.load(dataLoader.getContext(), "username", "");
        params.put("device_token", BaseApplication.getCityName());
        if(CommonUtils.hasValue(token) ){
            params.put("tel", token);
        }
        // getPostDataString turns the map into the query text appended after the '?'. If it
        // throws, the request goes out with only the bare path.
        try {
            sb.append(DataLoader.getPostDataString(params));
        } catch (Exception e) {

        }
        DataLoader.HTTPResult result = dataLoader.getBaseResult(
                sb.toString(), null, false);
        if (result.success) {
            try {
                JSONObject obj = new JSONObject(result.data);
                String error=obj.optString("error");

                // A non-empty error field is shown as a toast and stops the load, leaving the page
                // in its content state without the pager.
                if(!CommonUtils.isEmptyString(error)){
                    showLoadError(error);
                    return;
                }

                // success holds a JSON object that is read as a string and parsed again; factors,
                // modelInfo and newCarPrice inside it are handled the same way.
                String baseString = obj.getString("success");
                Log.d("result", "--baseString--" + baseString.toString());

                JSONObject jo_base = new JSONObject(baseString);

                // The raw evalResult JSON is kept as a string for the fragments and is also parsed
                // below into EvalResultInfo to get the history prices.
                String evalResult = jo_base.getString("evalResult");
                this.evalResult = new EvalresultBaseInfo();

                this.evalResult.setEvalResultStr(evalResult);

                this.evalResult.setShareImg(jo_base.getString("shareImg"));
                this.evalResult.setShareUrl(jo_base.getString("shareUrl"));
                this.evalResult.setShareTitle(jo_base.getString("shareTitle"));
                this.evalResult.setShareText(jo_base.getString("shareText"));

                Gson gson = new Gson();
                String factors = jo_base.getString("factors");
                JSONObject jo_factors = new JSONObject(factors);
                this.evalResult.setDefaultFactor(jo_factors.getString("default"));
                this.evalResult.setExcellentFactor(jo_factors.getString("excellent"));
                this.evalResult.setGoodFactor(jo_factors.getString("good"));
                this.evalResult.setNormalFactor(jo_factors.getString("normal"));

                String modelInfo = jo_base.getString("modelInfo");
                JSONObject jo_modelInfo = new JSONObject(modelInfo);
                this.evalResult.setPrice(jo_modelInfo.getString("price"));
                this.evalResult.setYear(jo_modelInfo.getString("year"));
                this.evalResult.setDischargeStandard(jo_modelInfo.getString("discharge_standard"));
                this.evalResult.setModel_id(jo_modelInfo.getString("id"));
                this.evalResult.setNew_car_price_label(gson.fromJson(jo_base.getString("new_car_price_label"), CarBaseInfo.NewCarPriceLabel.class));
                this.evalResult.setSeriesName(jo_modelInfo.getString("sname"));
                this.evalResult.setBrandName(jo_modelInfo.getString("brand_name"));
                this.assessInfo.setMinRegYear(jo_modelInfo.getString("min_reg_year"));
                this.assessInfo.setMaxRegYear(jo_modelInfo.getString("max_reg_year"));

                String newCarPrice = jo_base.getString("newCarPrice");
                JSONObject jo_newCarPrice = new JSONObject(newCarPrice);
                // The new-car price is stored only when status is "1"; stop_make is stored in
                // every case.
                if (jo_newCarPrice.getString("status").equals("1")) {
                    this.evalResult.setNewCarPrice(jo_newCarPrice.getString("price"));
                }
                this.evalResult.setStop_make(jo_newCarPrice.getString("stop_make"));

                EvalResultInfo info = new Gson().fromJson(evalResult, EvalResultInfo.class);
                // The dealer buy price and dealer price are formatted to two decimals before
                // saving, e.g. "95000" becomes "95000.00".
                saveAssessHistory(priceFormat.format(Double.valueOf(info.getDealer_buy_price())),
                        priceFormat.format(Double.valueOf(info.getDealer_price())));

                // View changes go through the main-thread handler because this method runs on the
                // worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupPager();
                        netHintView.setVisibility(View.GONE);
                        shareButton.setVisibility(View.VISIBLE);
                    }
                });

            } catch (JSONException e) {
                // A missing key or malformed JSON ends here, restoring the content view with no
                // message.
                e.printStackTrace();
                showLoadError("");
            }

        }else{
            // A failed request shows the loader's own message.
            showLoadError(result.msg);
        }
    }

    /**
     * Counts a TextView's number up or down to a target over about 300 ms. A weak reference lets
     * the view be collected while a timer runs, and each tick checks that the view is still there
     * before writing.
     */
    public static final class PriceCountAnimator {
        private DecimalFormat format = new DecimalFormat("0.00");
        private WeakReference<TextView> viewRef;
        private CountDownTimer timer;

        public PriceCountAnimator(TextView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Any running count is cancelled first, so two timers never write the same view. The start
         * value is the view's current text, or 0 when that text is empty, and both it and
         * targetStr must parse as doubles.
         */
        public void animateTo(String targetStr) {
            if(timer != null) timer.cancel();

            final double current = Double.parseDouble(CommonUtils.isEmptyString(viewRef.get().getText().toString()) ? "0" : viewRef.get().getText().toString());
            final double target = Double.parseDouble(targetStr);
            // The gap is split into 30 steps to match 300 ms at 10 ms ticks; for example, counting
            // from 10.00 to 13.00 adds 0.10 per tick.
            final double step = (target - current) / 30;
            timer = new CountDownTimer(300, 10) {
                private double accumulated = 0;
                @Override
                public void onTick(long millisUntilFinished) {
                    accumulated += step;
                    if(viewRef.get() != null) viewRef.get().setText(format.format(current + accumulated));
                }

                @Override
                public void onFinish() {
                    // Writing the exact target at the end means the final text does not depend on
                    // how many ticks actually fired.
                    if(viewRef.get() != null) viewRef.get().setText(format.format(target));
                }
            };
            timer.start();
        }
    }

    /**
     * Implemented by the report pages so that captureAndShowPopup can reach the scroll view it
     * captures.
     */
    public interface ScreenshotSource {
        ScrollView getScrollView();
    }

    /**
     * Requests the first page of ten promotion sellers, with caching enabled, using the caller's
     * filters plus the common new-car parameters. SellerListCallback then fills the promotion
     * views inside rootView.
     */
    public static void loadPromotionStick(final Activity activity, final View rootView, final Map<String, String> loadMap) {
        Http.RequestBuilder builder = Http.builder(activity);
        builder.enableCache();
        builder.url("demo/PromotionStick/get_stick_list");
        builder.addParams(loadMap);
        builder.addParam("page", "1");
        builder.addParam("page_size", "10");
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.execute(new SellerListCallback(activity, rootView, loadMap));
    }

    /**
     * Fills a promotion section inside rootView. The section shows only when the record list is
     * non-empty; the callback then sets the title, shows a more button when has_more is 1, and
     * binds the sellers to a horizontal list. The type value in loadMap picks the analytics source
     * label.
     */
    public static class SellerListCallback extends Http.ResultCallback<JsonObjectInfo<JsonObject>>{
        private View rootView;
        private Activity activity;
        private Map<String, String> loadMap;

        public SellerListCallback(Activity activity, View rootView, Map<String, String> loadMap){
            this.rootView=rootView;
            this.activity=activity;
            this.loadMap = loadMap;
        }

        @Override
        public void onSuccess(JsonObjectInfo<JsonObject> data) {
            // Only code 1 with non-null data is handled; otherwise the views are left as they
            // were.
            if (data.getCode() == 1 && data.getData() != null) {

                JsonArray list = data.getData().getAsJsonArray("record");
                if (list != null && list.size() > 0) {
                    rootView.findViewById(R.id.promotionLayout).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.promotionLayout).setVisibility(View.GONE);
                    return;
                }
                final String title = data.getData().get("title").getAsString();
                ((TextView) rootView.findViewById(R.id.promo_title)).setText(title);
                int hasMore = data.getData().get("has_more").getAsInt();
                // The more button is wired only when both the view and loadMap exist; it opens
                // EasySellerActivity with the same title and filters.
                if(hasMore == 1){
                    View moreBtn = rootView.findViewById(R.id.seller_list_more);
                    if(moreBtn != null && loadMap != null){
                        moreBtn.setVisibility(View.VISIBLE);
                        moreBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(activity, EasySellerActivity.class);
                                i.putExtra("title", title);
                                i.putExtra("loadMap", (Serializable)loadMap);
                                activity.startActivity(i);

                                // type values "1", "2" and "3" select the analytics source label;
                                // any other value reports nothing.
                                String type = loadMap.get("type");
                                switch (type) {
                                    case "1":
                                        AnalyticsReporter.getInstance().enterCarSourceDetail("买车查价报告页");
                                        break;
                                    case "2":
                                        AnalyticsReporter.getInstance().enterCarSourceDetail("爱车估值报告页");
                                        break;
                                    case "3":
                                        AnalyticsReporter.getInstance().enterCarSourceDetail("车源详情页");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }else{
                    // A has_more value other than 1 hides the more button.
                    rootView.findViewById(R.id.seller_list_more).setVisibility(View.GONE);
                }
                List<SellerListInfo> list2 = JsonUtils.parseList(list.toString(), SellerListInfo.class);
                final HorizontalListView listView = (HorizontalListView) rootView.findViewById(R.id.seller_list);
                BinderAdapter<SellerListInfo> adapter = new BinderAdapter<>(activity, list2, R.layout.promo_items);
                adapter.setItemBinder((holder, info) -> {
                    holder.setText(R.id.seller_name, info.getDealer_name());
                    // The suffix text is stripped and then re-added outside the font tag, so only
                    // the count is drawn in the highlight color; a value of "25" plus that suffix
                    // shows 25 in color.
                    holder.setText(R.id.car_count, Html.fromHtml("<font color='#ff6600'>" + info.getOnsale_count().replace("辆在售", "") + "</font>辆在售"));
                    holder.setText(R.id.sales_range, info.getOnsale_brands());
                });
                listView.setAdapter(adapter);
                // Each seller opens its detail_url in a web view. With no loadMap the click is
                // reported under a fixed label; otherwise it is reported by type, as with the more
                // button.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(activity, SimpleWebViewActivity.class);
                        i.putExtra("url",list2.get(position).getDetail_url());
                        i.putExtra("title", "商家店铺");
                        activity.startActivity(i);
                        if (loadMap == null) {
                            AnalyticsReporter.getInstance().browsePromoMerchant("首页");
                            return;
                        }
                        String type = loadMap.get("type");
                        switch (type) {
                            case "1":
                                AnalyticsReporter.getInstance().browsePromoMerchant("买车查价报告页");
                                break;
                            case "2":
                                AnalyticsReporter.getInstance().browsePromoMerchant("爱车估值报告页");
                                break;
                            case "3":
                                AnalyticsReporter.getInstance().browsePromoMerchant("车源详情页");
                                break;
                            default:
                                break;
                        }
                    }

                });
            }
        }
    }

}
