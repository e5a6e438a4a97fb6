/*
 * Exposes native actions to page JavaScript hosted in BaseWebViewActivity. Each
 * @JavascriptInterface method is callable from the page and either routes to another screen, reads
 * or writes local data, or drives the hosting activity. The WebView calls these methods on a
 * background thread, not the UI thread, so methods that touch views or start UI work hop through
 * runOnUiThread or an Rx main-thread scheduler. Several methods parse a JSON string from the page
 * and pass its fields on. Values sent back are plain strings, some of them hand-built JSON text.
 */
package com.brasalor.activity.webview;

import app.extensions.TextKt;
import app.cache.RequestSigner;
import app.cache.UserSession;
import app.web.bridge.UrlParamsParser;
import app.h5.picker.Router;
import app.event.EventType;
import analytics.event.tracker.sdk.EventTracker;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.branerio.result.RxResultFactory;
import com.brasalor.activity.LoginActivity;
import com.brasalor.activity.NewHomeActivity;
import com.brasalor.application.Car300Application;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.ProvinceInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.data.newcar.NewCarHistoryInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.JsonUtils;
import com.tz.crypt.Crypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsInterface {
    /**
     * Accepts only dotted JavaScript identifiers. For example, "app.onLogin" and "$cb" match,
     * while "alert(1)" and "a..b" do not, so needLogin can only inject a bare function call.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private BaseWebViewActivity activity;

    public WebViewJsInterface(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void changeTitle(final String title) {
        activity.runOnUiThread(() -> activity.setTitleText(title));
    }

    @JavascriptInterface
    public void youMeng(String eventId) {
    }


    /**
     * Opens the route in "url". When the nested "data" object has a "vin", it is appended as a
     * query string: url "a/b" with data {"vin":"X1"} opens "a/b?vin=X1". An empty url does
     * nothing, and a missing data object opens url unchanged.
     */
    @JavascriptInterface
    public void jumpWithData(String data) {
        Log.i("BaseJavascript", "jumpWithData: " + data);
        String url = JsonUtils.getString2(data, "url");
        if (CommonUtils.isEmptyString(url)) return;
        String innerData = JsonUtils.getString2(data, "data");
        if (CommonUtils.isEmptyString(innerData)) {
            Router.Companion
                    .with(activity)
                    .open(url);
            return;
        }
        String vin = JsonUtils.getString2(innerData, "vin");
        if (!CommonUtils.isEmptyString(vin)) {
            url = url + "?vin=" + vin;
        }
        Router.Companion
                .with(activity)
                .open(url);
    }

    @JavascriptInterface
    public void jumpWithRoute(String data) {
        if (CommonUtils.isEmptyString(data)) return;

        try {
            // Decodes percent escapes, so "%2F" becomes "/". If the text is malformed, the
            // exception is printed and the undecoded string is still opened.
            data = URLDecoder.decode(data, "utf-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i(getClass().getSimpleName(), "jumpWithRoute: " +  data );

        Router.Companion
                .with(activity)
                .open(data);
    }

    /**
     * Forwards a page analytics event, and params must be JSON object text. Any failure, such as
     * invalid JSON, drops the event silently.
     */
    @JavascriptInterface
    public void zhugeTrack(String eventName, String params) {
        try {
            EventTracker.getInstance().onEvent(
                    Car300Application.getInstance().getApplicationContext(),
                    eventName,
                    new JSONObject(params)
            );
        } catch (Exception ignore) {
        }
    }

    @JavascriptInterface
    public void updateNewCarHistory(String type, String title) {
        NewCarHistoryInfo payload = new NewCarHistoryInfo(type, title);
        EventType.Event ev = EventType.Event.NEW_CAR_HISTORY;
        // The payload is set on the event object read from EventType before posting. postSticky
        // keeps the latest event, so subscribers that register later still receive it.
        ev.setPayload(payload);
        EventBus.getDefault().postSticky(ev);
    }

    /**
     * Runs the page's named callback once the user is logged in: at once if a session exists,
     * otherwise after LoginActivity returns a result. A callback that fails isCallbackName is
     * never run, but the login screen still opens.
     */
    @JavascriptInterface
    public void needLogin(String data) {
        Log.i("BaseJavascript", "needLogin: " + data);
        final String callBack = JsonUtils.getString2(data, "callBack");
        final boolean validCallBack = isCallbackName(callBack);
        if (UserSession.INSTANCE.checkLoggedIn(activity)) {
            if (validCallBack) {
                activity.runOnUiThread(() -> activity.loadUrl("javascript:" + callBack + "()"));
            }
        } else {
            RxResultFactory.INSTANCE.of(activity)
                    .startForResult(new Intent(activity, LoginActivity.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(intent -> {
                                if (validCallBack) {
                                    activity.loadUrl("javascript:" + callBack + "()");
                                }

                            },
                            Throwable::printStackTrace);
        }
    }

    /**
     * A null name counts as invalid.
     */
    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * getCache and saveCache both go through this one private preferences file, so a key written
     * by one page can be read by any later page using this bridge.
     */
    private SharedPreferences getCachePrefs() {
        return activity.getSharedPreferences("car300_h5_cache_file", Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public String getCache(String key) {
        // Returns null for a key that was never saved.
        return getCachePrefs().getString(key, null);
    }

    @JavascriptInterface
    public void saveCache(String key, String value) {
        if (key == null) return;
        // A null value removes the key, as SharedPreferences.Editor defines. apply updates memory
        // now and writes to disk asynchronously.
        getCachePrefs().edit().putString(key, value).apply();
    }

    /**
     * Maps a fixed set of key names to app details, and any other key yields an empty string.
     * DEVICE_ID comes from CommonUtils.getInfoByType with type 2.
     */
    @JavascriptInterface
    public String getAppInfo(String key) {
        switch (key) {
            case "APP_TYPE":
                return "android_newcar";
            case "APP_VERSION":
                return CommonUtils.getVersionName(activity);
            case "VERSION":
                return "2.9.0";
            case "PRD_VERSION":
                return "321";
            case "DEVICE_ID":
                return CommonUtils.getInfoByType(2, activity);
            case "APP_CHANNEL":
                return CommonUtils.getChannel(activity);
            case "API_VERSION":
                return "2.8.4";
            default:
                return "";
        }
    }

    /**
     * Builds JSON text for the saved home city, using a fixed default name when none is stored.
     * City and province ids go through parseIntOrZero, so unparsable ids become 0. prov_name falls
     * back to the city name when no ProvinceInfo is found, and longitude and latitude default to
     * "0". Every value, ids included, is written as a JSON string, e.g. "city_id":"12".
     */
    @JavascriptInterface
    public String getLocationInfo() {
        String cityName = DataLoader.getInstance(activity)
                .load(activity, "HomeLeftTopCityName", "");
        if (CommonUtils.isEmptyString(cityName)) {
            cityName = "全国";
        }
        TwoInfo ad = Data.getCityAndProvId(cityName);
        int cityId = TextKt.parseIntOrZero(ad.getAttach());
        int provId = TextKt.parseIntOrZero(ad.getMain());
        ProvinceInfo pi = Data.getProvince(provId);
        return  "{\"city_name\":\"" + cityName + "\"," +
                "\"city_id\":\"" + cityId + "\"," +
                "\"prov_id\":\"" + provId + "\"," +
                "\"prov_name\":\"" + (pi != null ? pi.getProvinceName() : cityName) + "\"," +
                "\"longitude\":\"" + DataLoader.getInstance(activity).load(activity, "Longitude", "0") + "\"," +
                "\"latitude\":\"" + DataLoader.getInstance(activity).load(activity, "Latitude", "0") + "\"}";
    }

    /**
     * Returns JSON text with the phone number and user id from the "share" preferences, each empty
     * when absent, plus the device id and a nested app_info object.
     */
    @JavascriptInterface
    public String getUserinfo() {
        SharedPreferences prefs = activity.getSharedPreferences("share", Context.MODE_PRIVATE);
        return "{\"tel\":\"" + prefs.getString("username", "") + "\"," +
                "\"user_id\":\"" + prefs.getString("userid", "") + "\"," +
                "\"device_id\":\"" +  CommonUtils.getInfoByType(2, activity) + "\"," +
                "\"app_info\":{\"app_type\":\"android_newcar\"" +
                ",\"app_version\":\"" + CommonUtils.getVersionName(activity)+ "\"}}";
    }

    /**
     * Signs params with RequestSigner, then passes the signature through Crypt.getEncryptText
     * before returning it to the page.
     */
    @JavascriptInterface
    public String generateKey(String params) {
        return Crypt.getEncryptText(activity, RequestSigner.INSTANCE.sign(params));
    }

    /**
     * Opens url in SimpleWebViewActivity with its parsed parameters as extras. The "url" extra is
     * put afterwards, so a query parameter named url is replaced by the full address.
     */
    @JavascriptInterface
    public void openNew(String url) {
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtras(UrlParamsParser.parse(url));
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void toast(String msg) {
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    @JavascriptInterface
    public void logoutBackUserCenter() {
        // Runs in this order: log out, start the home screen, finish this page, then post
        // REFRESH_USER_INFO so listeners reload user data after the session is gone.
        activity.runOnUiThread(() -> {
            UserSession.logout(activity);
            activity.startActivity(new Intent(activity, NewHomeActivity.class));
            activity.finish();
            EventBus.getDefault().post(EventType.Event.REFRESH_USER_INFO);
        });
    }

    @JavascriptInterface
    public void invokeShare(String jsonStr) {
        Log.d("WebViewActivity", "share json is: " + jsonStr);
        // Missing keys become empty strings via optString. Text that is not a JSON object is
        // printed, and no share sheet is shown.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            final String url = jsonObj.optString("url");
            final String title = jsonObj.optString("title");
            final String imgUrl = jsonObj.optString("imgUrl");
            final String shareText = jsonObj.optString("shareText");
            final String callback = jsonObj.optString("callback");
            activity.runOnUiThread(() -> activity.showShare(url, title, imgUrl, shareText, callback));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void makingCall(String jsonStr) {
        Log.d("WebViewActivity", "makingCall json is: " + jsonStr);
        // The four fields go to activity.setShareInfo on the UI thread. Missing keys become empty
        // strings, and invalid JSON is only printed.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            final String number = jsonObj.optString("number");
            final String event = jsonObj.optString("event");
            final String key = jsonObj.optString("key");
            final String value = jsonObj.optString("value");
            activity.runOnUiThread(() -> activity.setShareInfo(number, event, key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void callByNative(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. An empty number does nothing.
        if (CommonUtils.isEmptyString(number))
            return;
        activity.runOnUiThread(() -> activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))));
    }
}
