/*
 * Shows a web page in a WebView and lets the page and the app talk to each other. The URL, title,
 * JSON payload, orientation and bar flags come from the launching intent, or from saved state
 * after the activity is recreated. Several JavaScript bridges let the page open new instances of
 * this activity, read the JSON payload, block back or close, toggle the status bar, add title
 * buttons and show a city selector. Results from the city and car pickers are built into JSON and
 * sent to a page-named callback through javascript: URLs. File chooser requests park the WebView
 * callback in fields until deliverFileResult answers it once with a Uri or null.
 */
package com.brasalor.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.extensions.TextKt;
import app.extensions.RxLifecycleKt;
import app.web.bridge.IWebView;
import app.web.bridge.JsCallbackBinder;

import com.branerio.permission.PermissionRequest;
import com.branerio.result.RxResultFactory;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.R;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.UiUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleWebViewActivity extends BaseWebViewActivity implements IWebView {

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        backButton = findViewById(R.id.btn_close);
        backButton.setImageResource(R.drawable.btn_title_back);
        titleBar = findViewById(R.id.title_bar);
        backButton.setOnClickListener(this);

        // After recreation the saved copy is used instead of the intent, under the same keys
        // onSaveInstanceState writes; missing numbers default to 0 (no forced orientation) and
        // missing flags to false.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
            jsonString = savedInstanceState.getString("jsonString");
            orientation = savedInstanceState.getInt("orientation", 0);
            hiddenTitleBar = savedInstanceState.getBoolean("hiddenTitleBar", false);
            hiddenStatusBar = savedInstanceState.getBoolean("hiddenStatusBar", false);
        } else {
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            jsonString = intent.getStringExtra("jsonString");
            orientation = intent.getIntExtra("orientation", 0);
            hiddenTitleBar = intent.getBooleanExtra("hiddenTitleBar", false);
            hiddenStatusBar = intent.getBooleanExtra("hiddenStatusBar", false);
        }

        // Orientation 0, and any value other than 1 or 2, leaves the orientation unchanged.
        switch (orientation) {
            case 0:
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
        if (hiddenStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Only a non-empty explicit title is applied here; without one, onReceivedTitle fills the
        // title in from the page later.
        if (!CommonUtils.isEmptyString(title)) {
            setTitleText(title);
        }

        // Everything below configures webView, so it must come after initWebView.
        initWebView();

        // Any interface already registered under this name is removed first, so the name is bound
        // to this activity's BaseBridge.
        webView.removeJavascriptInterface("baseJavascript");
        webView.addJavascriptInterface(new BaseBridge(), "baseJavascript");
        // A single JumpBridge instance is registered under two JavaScript names, so pages that use
        // either name get the same jump behaviour.
        JumpBridge jumpBridge = new JumpBridge();
        webView.addJavascriptInterface(new CanNotBackBridge(), "simpleBridge");
        webView.addJavascriptInterface(new CarBaikeBridge(), "carBaike");
        webView.addJavascriptInterface(jumpBridge, "JSInterface");
        webView.addJavascriptInterface(jumpBridge, "carDetailJS");
        webView.addJavascriptInterface(new CarReportJsBridge(this), "hisReportJavascript");
        webView.setWebChromeClient(new ProgressChromeClient(progressBar) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title is used only when no title was supplied to the activity; a
                // blank title, or one containing about:blank, falls back to a fixed label.
                if (!CommonUtils.hasValue(SimpleWebViewActivity.this.title)) {
                    if (CommonUtils.hasValue(title) && !title.contains("about:blank")) {
                        setTitleText(title);
                    } else {
                        setTitleText("详情");
                    }
                }
                super.onReceivedTitle(view, title);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             final FileChooserParams fileChooserParams) {
                // At most one of the two callbacks is pending at a time; this path clears the
                // single-Uri callback and any earlier camera Uri before starting a new pick.
                fileCallback = null;
                fileCallbacks = filePathCallback;
                cameraUri = null;
                String[] acceptTypes = null;
                if (fileChooserParams != null) {
                    acceptTypes = fileChooserParams.getAcceptTypes();
                }

                if (acceptTypes != null && acceptTypes.length >= 1) {
                    // the accept types may arrive as one comma-separated string
                    String value = acceptTypes[0];
                    // For example, a single entry "image/png,album/x" becomes two entries, so
                    // openChooser can test each one.
                    if (value != null && value.contains(",")) {
                        acceptTypes = value.split(",");
                    }

                }
                openChooser(acceptTypes);
                // Returning true means the callback will be answered later, by deliverFileResult.
                return true;
            }

            @Override
            @Keep
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String arg2) {
                // Single-Uri path: the array callback is cleared so that deliverFileResult answers
                // only this one.
                fileCallback = uploadFile;
                fileCallbacks = null;
                openChooser(acceptType);
            }

        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads never happen inside the WebView; the URL is handed to any app that can
                // view it, and a second toast is shown if none can.
                showLongToast("请使用浏览器下载");
                Uri dowUrl = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, dowUrl);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    showLongToast("未找到系统浏览器下载");
                }
            }
        });
        webView.setWebViewClient(new WebPageClient(this));

        // Without a URL nothing is loaded, and the activity stays open showing only a toast.
        if (!CommonUtils.hasValue(url)) {
            showLongToast("网络开小差了，请检查网络！");
            return;
        }
        // The title bar can also be hidden by a query flag in the URL itself, which is checked
        // before the prefix is stripped.
        if (hiddenTitleBar || url.contains("hiddenTitleBar=true")) {
            titleBar.setVisibility(View.GONE);
        }
        url = CommonUtils.stripWebViewPrefix(url);
        Log.i("WebViewActivity load", url);
        // Anything that does not start with "http" (https does) is loaded as a local file name.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            loadLocalFile(url, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same six keys that onCreate reads back; hiddenStatusBar may have been changed
        // by changeStatusBar, so its current value survives recreation.
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("jsonString", jsonString);
        outState.putInt("orientation", orientation);
        outState.putBoolean("hiddenTitleBar", hiddenTitleBar);
        outState.putBoolean("hiddenStatusBar", hiddenStatusBar);
    }

    private String title;
    private boolean hiddenStatusBar;
    boolean hiddenTitleBar;
    View titleBar;

    //1为横屏，2为跟随传感器
    private int orientation;
    /**
     * Page-controlled back and close rules: canNotBack skips WebView history, canBack false hands
     * back presses to the page, and canClose false hands closing to the page.
     */
    private boolean canNotBack;
    public boolean canBack = true;
    private boolean canClose = true;
    /**
     * onCreate overwrites this default with the extra, so it becomes null when the intent carries
     * no jsonString.
     */
    private String jsonString = "";
    /**
     * Pending file-chooser callbacks; cameraUri holds the capture target from takePhoto until the
     * 1001 result arrives.
     */
    ValueCallback<Uri> fileCallback = null;
    ValueCallback<Uri[]> fileCallbacks = null;
    Uri cameraUri = null;

    private ImageButton backButton;

    /**
     * Opens the given URL in a new instance of this activity, stacked on top of the current one.
     */
    class JumpBridge {

        @JavascriptInterface
        public void jump(String url) {
            Intent intent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        }
    }

    /**
     * Opens the given URL in a new instance of this activity, just as JumpBridge does, under a
     * separate JavaScript name.
     */
    class CarBaikeBridge {
        @JavascriptInterface
        public void carBaikeJmp(String url) {
            Intent intent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    class CanNotBackBridge {

        @JavascriptInterface
        public void setCanNotBack(String string) {
            canNotBack = CommonUtils.toBoolean(string);
        }

    }

    /**
     * The base bridge's functions are extended with access to this activity's fields, so the page
     * can read the launch payload, set the back and close rules, and change the title bar and
     * status bar.
     */
    class BaseBridge extends WebViewJsInterface {

        BaseBridge() {
            super(SimpleWebViewActivity.this);
        }

        public void runOnUi(Runnable runnable) {
            SimpleWebViewActivity.this.runOnUiThread(runnable);
        }

        @JavascriptInterface
        public String jumpWithJson() {
            // Returns the JSON string supplied at launch, so the page can read its input data.
            return jsonString;
        }

        @JavascriptInterface
        public void canBack(boolean canBack) {
            // JavaScript interface methods run on a WebView background thread; these flags are
            // only read later, in onBackPressed and back.
            SimpleWebViewActivity.this.canBack = canBack;
        }

        @JavascriptInterface
        public void canClose(boolean canClose) {
            SimpleWebViewActivity.this.canClose = canClose;
        }

        @JavascriptInterface
        public void changeStatusBar(final int type) {//0为隐藏状态栏，1为显示状态栏
            // Window flags are changed on the UI thread because this call arrives on a WebView
            // background thread; any type other than 1 (for example 0 or 5) hides the status bar.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hiddenStatusBar = type != 1;
                    if (!hiddenStatusBar) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                }
            });
        }

        @Override
        @JavascriptInterface
        public void jumpWithData(String json) {
            // Remembers the "callBack" name nested under "data" before the base handling runs, so
            // a picker result arriving in onActivityResult (100 or 101) reaches it;
            // {"data":{"callBack":"onPick"}} sets callbackName to "onPick".
            String jsonData = JsonUtils.getString2(json, "data");
            if (!CommonUtils.isEmptyString(jsonData)) {
                callbackName = JsonUtils.getString2(jsonData, "callBack");
            }
            super.jumpWithData(json);
        }

        @JavascriptInterface
        public void addTextButton(final String buttons) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // textButtons builds the page-described buttons; it also receives results for
                    // request codes that onActivityResult does not handle itself.
                    textButtons.bindButton(buttons);
                }
            });
        }

        @JavascriptInterface
        public void addCitySelector(final String json) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showCitySelector(json);
                }
            });
        }
    }

    /**
     * Written by jumpWithData (key "callBack") and by showCitySelector (key "callback"); the last
     * writer wins, and onActivityResult reads it.
     */
    private String callbackName = null;

    /**
     * Replaces the back button with a clickable city label that opens GetAllCityActivity under
     * request code 6000. The label starts from cityInfo.city_name, or a fixed default city when
     * the JSON is invalid or has no cityInfo.
     */
    public void showCitySelector(String json) {
        String city = "南京";
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.optString("callback");
            jsonObject = jsonObject.optJSONObject("cityInfo");
            if (jsonObject != null) {
                city = jsonObject.optString("city_name", "南京");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backButton.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.left_button);
        textView.setText(city);
        textView.setCompoundDrawablePadding(UiUtils.dipToPx(this, 6));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.top_bar_icon_city_arrow);
        // setCompoundDrawables uses the bounds exactly as given, so they are set by hand here: 14
        // by 18 dp.
        drawable.setBounds(0, 0, UiUtils.dipToPx(this, 14), UiUtils.dipToPx(this, 18));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setOnClickListener(v -> {
            Intent intent = new Intent(SimpleWebViewActivity.this, GetAllCityActivity.class);
            intent.putExtra("getAll", false);
            startActivityForResult(intent, 6000);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancel, answers a pending file chooser with null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6000: {

                    String city = data.getStringExtra("city");
                    // An empty city from the picker is shown as a fixed nationwide label.
                    if (CommonUtils.isEmptyString(city)) city = "全国";
                    TextView textView = (TextView) findViewById(R.id.left_button);
                    textView.setText(city);
                }
                // the chosen city is also reported to the page callback
                case 100: {
                    // Without a callback name nothing is sent, and return also skips the rest of
                    // onActivityResult.
                    if(CommonUtils.isEmptyString(callbackName)){
                        return;
                    }
                    String city = data.getStringExtra("city");
                    TwoInfo info = Data.getCityAndProvId(city);
                    JSONObject jsonObject;
                    String jsonStr = null;
                    try {
                        jsonObject = new JSONObject();
                        // The ids arrive as strings; parseIntOrZero turns a missing or non-numeric
                        // id into 0.
                        int cityId = TextKt.parseIntOrZero(info.getAttach());
                        jsonObject.put("city_id", cityId);
                        jsonObject.put("prov_id", TextKt.parseIntOrZero(info.getMain()));
                        jsonObject.put("city_name", city);
                        // The province name is looked up by city id, and the nationwide label
                        // stands in when there is no match.
                        city = Data.getCityProvinceName(cityId);
                        jsonObject.put("prov_name", city == null ? "全国" : city);
                        jsonStr = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With callbackName "onCity" the page runs onCity({"city_id":...}); if
                    // building the JSON fails, jsonStr stays null and the page gets the literal
                    // null.
                    webView.loadUrl("javascript:" + callbackName + "(" + jsonStr + ")");
                }
                break;
                case 101: {
                    if(CommonUtils.isEmptyString(callbackName)){
                        return;
                    }
                    // Missing extras default to 0 or null; the local cityId carries the model id
                    // and is sent as model_id.
                    int brandId = data.getIntExtra("brandId", 0);
                    int seriesId = data.getIntExtra("seriesId", 0);
                    String brandName = data.getStringExtra("brandName");
                    String seriesName = data.getStringExtra("series_name");
                    ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    int cityId = 0;
                    String modelName = null;
                    if(modelInfo != null){
                        cityId = modelInfo.getId();
                        modelName = modelInfo.getName();
                    }
                    JSONObject jsonObject;
                    String jsonStr = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("brand_id", brandId);
                        jsonObject.put("series_id",  seriesId);
                        jsonObject.put("model_id",  cityId);

                        jsonObject.put("brand_name", brandName);
                        jsonObject.put("series_name", seriesName);
                        jsonObject.put("model_name", modelName);

                        jsonStr = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webView.loadUrl("javascript:" + callbackName + "(" + jsonStr + ")");
                }
                break;
                case 1001: {
                    // The camera wrote to cameraUri, so that Uri is delivered instead of anything
                    // in the returned intent.
                    deliverFileResult(cameraUri);
                }
                break;
                default:
                    textButtons.onActivityResult(requestCode, data);
            }
        } else {
            deliverFileResult(null);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses are resolved in this order: the page's veto, then WebView history, then
        // closing.
        if (!canBack) {
            webView.loadUrl("javascript:AppInterface.backWebview()");
            return;
        }
        if (!canNotBack && webView.canGoBack()) {
            // The back button is shown again, since showCitySelector may have hidden it.
            backButton.setVisibility(View.VISIBLE);
            webView.goBack();
            return;
        }
        back();
    }

    private void back() {
        // When the page forbids closing, it is asked to close itself through
        // AppInterface.closeWebView instead.
        if (!canClose) {
            webView.loadUrl("javascript:AppInterface.closeWebView()");
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // btn_close closes without walking history, icon1 and btn_back follow the full back logic,
        // and both return before super; title_text and any other view fall through to
        // super.onClick.
        switch (v.getId()) {
            case R.id.btn_close:
                back();
                return;
            case R.id.icon1:
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.title_text:
                if (hiddenTitleBar) {
                    titleBar.setVisibility(View.GONE);
                }
        }
        super.onClick(v);
    }

    @Override
    public void setTitleText(String text) {
        // While hiddenTitleBar is set, titles are ignored so the bar stays hidden; an empty title
        // hides the bar.
        if (hiddenTitleBar) {
            return;
        }
        if (CommonUtils.isEmptyString(text)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            super.setTitleText(text);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always goes full screen, while portrait restores the status bar unless it was
        // asked to stay hidden; the page is told 1 for landscape and 0 for portrait.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                webView.loadUrl("javascript:orientationChanged(1)");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (!hiddenStatusBar) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                webView.loadUrl("javascript:orientationChanged(0)");
                break;
            default:
                break;
        }
    }

    private void openChooser(@Nullable String... acceptTypes) {
        boolean takePhoto = true;
        if (acceptTypes != null) {
            search:
            for (String type : acceptTypes) {
                if (type != null) {
                    if (type.contains("image/")) {
                        takePhoto = true;
                        break search;
                    } else if (type.contains("album/")) {
                        takePhoto = false;
                        break search;
                    }
                }
            }
        }

        if (takePhoto) {
            takePhoto();
        } else {
            pickImage();
        }
    }

    private void pickImage() {
        // After storage permission is granted, an image is picked through the result helper, and
        // the subscription is tied to this activity's lifecycle; a refusal answers the chooser
        // with null.
        PermissionRequest.of(SimpleWebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).start(
                () -> {
                    Intent getImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    getImageIntent.setType("image/*");
                    SimpleWebViewActivity activity = SimpleWebViewActivity.this;
                    RxLifecycleKt.bindToActivity(RxResultFactory.INSTANCE.of(activity)
                            .startForResult(getImageIntent)
                            .map(Intent::getData)
                            .subscribe(uri -> deliverFileResult(uri), Throwable::printStackTrace), activity);
                },
                list -> deliverFileResult((Uri) null)
        );

    }

    private void takePhoto() {
        // The photo goes to a new DCIM file named after the current time in milliseconds; its Uri
        // is shared through a FileProvider authority that must match the provider declared for the
        // app. The result returns as request 1001, and a refusal answers with null.
        PermissionRequest.of(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .start(() -> {
                            File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraUri = FileProvider.getUriForFile(SimpleWebViewActivity.this, "com.brasalor.activity.fileprovider", photo);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(intent, 1001);
                        },
                        (list -> {
                            deliverFileResult((Uri) null);
                        }));
    }

    private void deliverFileResult(@Nullable Uri result) {
        // Each pending callback is answered once and then cleared, so a later call cannot answer
        // it again; for the array form, a null result is sent as a null array, not as an array
        // that holds null.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
        }

        if (fileCallbacks != null) {
            if (result == null) {
                fileCallbacks.onReceiveValue((Uri[]) null);
            } else {
                fileCallbacks.onReceiveValue(new Uri[]{result});
            }
        }
        fileCallback = null;
        fileCallbacks = null;
    }

    @Override
    public void finish() {
        // A launcher that set needResultOk gets RESULT_OK with an empty intent on every finish,
        // including one triggered by the page.
        if(getIntent().getBooleanExtra("needResultOk",false)){
            setResult(RESULT_OK,new Intent());
        }
        super.finish();
    }

    /**
     * Created when the activity is constructed, with this activity as its IWebView.
     */
    private JsCallbackBinder textButtons = new JsCallbackBinder(this);
}
