/*
 * Static helpers shared across the app: validation and parsing of user and server strings, number
 * and date formatting for display, two-way translation between filter codes and labels using the
 * option tables in Constant and DataLoader, device and package lookups, and deep-link routing.
 * Links enter through openLink. It may first send the user to log in and re-enter itself from the
 * result callback. It then either opens a web page or hands the native action to tryJinrongLink
 * and, if that declines, to dispatchNativeAction. The class-wide date formats, the MD5 digest and
 * the cached info strings are static state shared by every caller.
 */
package com.brasalor.util;

import app.cache.DeviceIdHelper;
import com.meituan.android.walle.WalleChannelReader;
import app.network.AdClient;
import com.privetor.newcar.module.support.SupportDetailLoader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalor.R;
import com.brasalor.activity.BaseActivity;
import com.brasalor.activity.BookCarActivity;
import com.brasalor.activity.BookingCarActivity;
import com.brasalor.activity.CarBasicInfoActivity;
import com.brasalor.activity.CarRankActivity;
import com.brasalor.activity.CarUserLoanActivity;
import com.brasalor.activity.CloudInspectActivity;
import com.brasalor.activity.CordovaWebViewActivity;
import com.brasalor.activity.DetectionCalcActivity;
import com.brasalor.activity.EmergencyPhoneActivity;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.HistoryActivity;
import com.brasalor.activity.IllegalQueryActivity;
import com.brasalor.activity.InspectActivity;
import com.brasalor.activity.InstallmentBuyActivity;
import com.brasalor.activity.ListActivity;
import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.activity.MessageListActivity;
import com.brasalor.activity.NewCarPriceActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.OilPriceActivity;
import com.brasalor.activity.webview.CalculatorOrLowestPriceActivity;
import com.brasalor.activity.webview.HotSellActivity;
import com.brasalor.activity.webview.OORateActivity;
import com.brasalor.activity.webview.ReceiveCouponActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.activity.webview.SubjectDetailActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.data.BaseJson;
import com.brasalor.data.Constant;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.fragment.AssessTabFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Shared date formats use the device's default locale and time zone. parseDate tries
     * dateFormat, yearMonthFormat and dotDateFormat in that order, and several formatters below
     * reuse them for output.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static DateFormat yearMonthFormat = new SimpleDateFormat("yyyy-M");
    static DateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    static DateFormat img_RequestTimeFormat = new SimpleDateFormat("yy/MM/dd");

    /**
     * yearFormat supplies the current year to formatPublishTime; monthFormat backs formatMonth.
     */
    static DateFormat yearFormat = new SimpleDateFormat("yyyy");
    static DateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    static Collator chineseCollator = Collator.getInstance(Locale.CHINA);
    /**
     * Created once in the static block below and stays null if the platform cannot supply MD5;
     * md5Hex depends on it.
     */
    private static MessageDigest md5Digest = null;

    /**
     * Filled lazily by getInfoByType for types 1, 3 and 4. Once set, these values are reused for
     * the life of the process and never refreshed.
     */
    private static String cachedSystemInfo;
    private static String cachedVersionName;
    private static String cachedAppLabel;

    static {
        // getInstance declares a checked exception, so it is wrapped here; a failure is only
        // printed, leaving md5Digest null.
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Maps seller code "1" or "2" to its display label. Any other code, blank text, or the literal
     * "null" string yields null, which appendIfPresent then skips.
     */
    public static String sellerTypeText(String sellerType) {
        if (hasValue(sellerType)) {
            switch (sellerType) {
                case "1":
                    return "个人";
                case "2":
                    return "商家";
            }
        }

        return null;
    }

    /**
     * Parses the text as a double and formats it with exactly two decimals, so "3.456" gives
     * "3.46". Null or non-numeric input throws from parseDouble.
     */
    public static String formatDecimalString(String money) {
        return formatTwoDecimals(Double.parseDouble(money));
    }

    /**
     * Removes the 19-character web-view scheme prefix so that only the bare URL remains; any other
     * string is returned unchanged. The substring offset must equal the prefix length.
     */
    static public String stripWebViewPrefix(String s) {
        if (s.startsWith("che300://open/webv/")) {
            return s.substring(19, s.length());
        }

        return s;
    }

    /**
     * True for null, empty or whitespace-only text. Unlike hasValue, the literal string "null"
     * counts as a real value here.
     */
    static public boolean isEmptyString(String keyword) {
        return keyword == null || keyword.equals("") || keyword.trim().equals("");
    }


    /**
     * Requires exactly eleven digits: a leading 1, a second digit from 3 to 9, then eight more.
     * "13900000000" matches, while text with spaces or a country code does not, because matches()
     * anchors the whole string.
     */
    public static boolean isPhoneNumber(String tel) {
        if (tel == null || tel.trim().isEmpty()) return false;
        String telRegex = "((1[3-9][0-9]))\\d{8}";
        return Pattern.compile(telRegex).matcher(tel).matches();
    }

    /**
     * Accepts an optional minus sign, then digits, then an optional dot with optional digits after
     * it. "-12", "3." and "3.14" pass, while ".5", "1e3" and "" fail; null throws.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?[0-9]+\\.?[0-9]*");
    }

    /**
     * Checks each character with isChineseChar. An empty string returns true because the loop
     * never runs.
     */
    public static boolean isChineseOnly(String str) {
        char[] ch = str.toCharArray();
        for (char c : ch) {
            if (!isChineseChar(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts a character as Chinese only when it falls in one of the four CJK ideograph blocks
     * tested; CJK punctuation and full-width symbols lie outside these blocks and fail.
     */
    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Central emptiness test used across the class. Null, text that is blank after trimming, and
     * the literal text "null" all count as having no value.
     */
    public static boolean hasValue(String s) {
        return s != null && !s.equals("null") && !s.trim().isEmpty();
    }

    /**
     * Accepts whole-number ages from 18 through 99. toInt turns blank or unparseable text into 0
     * and the no-limit label into Integer.MAX_VALUE, and both fail the range check.
     */
    public static boolean isValidAge(String value) {
        int age = toInt(value);
        return age >= 18 && age < 100;
    }

    /**
     * Matches an 18-character ID: seventeen digits and a final digit or X in either case. Only the
     * shape is checked, not any check digit; null throws.
     */
    public static boolean isIdCardNumber(String id) {
        return id.matches("\\d{17}[xX\\d]");
    }

    /**
     * Fills a BaseJson from the status, data and msg keys with opt getters, so missing keys become
     * false or empty strings. A parse failure is swallowed, and the BaseJson is returned as it was
     * constructed.
     */
    public static BaseJson parseBaseJson(String json) {
        BaseJson rsp = new BaseJson();
        try {
            JSONObject jo = new JSONObject(json);
            rsp.setStatus(jo.optBoolean("status"));
            rsp.setData(jo.optString("data"));
            rsp.setMsg(jo.optString("msg"));
        } catch (Exception e) {
        }
        return rsp;
    }

    /**
     * Returns the first pattern that parses, or null when none does. SimpleDateFormat.parse reads
     * only a leading match, so trailing text such as a time is ignored by the first pattern.
     */
    public static Date parseDate(String str) {
        Date date;
        try {
            date = dateFormat.parse(str);
        } catch (ParseException e) {
            try {
                date = yearMonthFormat.parse(str);
            } catch (ParseException e1) {
                try {
                    date = dotDateFormat.parse(str);
                } catch (ParseException e2) {
                    date = null;
                }
            }
        }
        return date;
    }

    /**
     * Wraps the text in single quotes as it is; null becomes 'null'.
     */
    public static String quoteString(String str) {
        return "'" + str + "'";
    }

    /**
     * Routes an in-app link. When the context is a BaseActivity, login is required and the user is
     * logged out, it starts the login flow under request code 24000 and returns. The callback
     * re-enters with the same arguments, so the login check runs again. The optional activityIds
     * supply the activity_id query value for login-gated web links.
     */
    public static void openLink(String link, final Context context, final String web_title, final boolean isLoginNeed, final String... activityIds) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            BaseApplication app = (BaseApplication) activity.getApplication();
            if (isLoginNeed && !app.isLoggedIn()) {
                final String finalLink = link;
                final String[] finalActivityIds = activityIds;
                // The callback ignores the returned Intent and simply retries the whole link, so a
                // user who is still logged out is sent to login again.
                activity.startForResult(24000, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(Intent data) {
                        openLink(finalLink, context, web_title, isLoginNeed, finalActivityIds);
                    }
                });
                return;
            }
        }
        // Null links are dropped only after the login gate, so a null link can still open the
        // login screen first.
        if (link == null) return;
        // Strips the two alternate web-view prefixes so that the bare URL remains. The remaining
        // prefixes are left alone and handled by the branches below.
        link = link.replaceFirst("^(exampleapp|carvalue)://open/webv/", "");
        // Default activity id when a login-gated link receives no activityIds.
        String activityId = "1";
        // Web branch: the remaining web-view prefix, or any URL starting with http, which includes
        // https.
        if (link.startsWith("che300://open/webv/") || link.startsWith("http")) {
            // Any link containing "coupon" anywhere, including in its query, goes to the coupon
            // screen instead. No login parameters or title are passed on that path.
            if (link.contains("coupon")) {
                Intent intent = new Intent(context, ReceiveCouponActivity.class);
                String notify_link = stripWebViewPrefix(link);
                intent.putExtra("success_url", notify_link);
                context.startActivity(intent);
                return;
            }
            // Copies the tracked activity list before scanning it. When no NaviActivity is on the
            // stack, the web page is marked with the fromNotify extra.
            ArrayList<Activity> activities = new ArrayList<Activity>(AppManager.getActivities());
            boolean hasNaviActivity = false;
            for (Activity activity1 : activities) {
                if (activity1.getLocalClassName().equals("NaviActivity"))
                    hasNaviActivity = true;
            }
            Intent intent = new Intent();
            intent.setClass(context, SimpleWebViewActivity.class);
            if (isLoginNeed) {
                if (activityIds != null && activityIds.length != 0) {
                    activityId = activityIds[0];
                }

                String append;
                // Appends with & when the URL already has a query and otherwise starts one with ?.
                // A URL without a query and no activityIds gains ?tel=…&device_id=…&activity_id=1.
                // Values are not URL-encoded, and a missing stored username is written by
                // MessageFormat as the text null.
                if (link.contains("?")) {
                    append = "&";
                } else {
                    append = "?";
                }
                // The phone comes from the stored username, and the device id comes from
                // getInfoByType type 2.
                String phone = DataLoader.getInstance(context).load(context, "username", null);
                String deviceId = getInfoByType(2, context);
                link = link +
                        append +
                        MessageFormat.format(
                                "tel={0}&device_id={1}&activity_id={2}",
                                phone,
                                deviceId,
                                activityId
                        );
            }

            if (!hasNaviActivity) {
                intent.putExtra("fromNotify", "notify");
            }

            intent.putExtra("url", link);
            intent.putExtra("title", web_title);

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            return;
        }
        // Native branch: the action is everything after "/native/" (8 characters), so a link
        // ending in /native/car_detail/42 yields "car_detail/42". Links that match neither branch
        // are ignored.
        if (link.startsWith("che300://open/native/") || link.startsWith("exampleapp://open/native/")) {
            String action = link.substring(link.indexOf("/native/") + 8);

            // Category links are tried first; the generic dispatcher runs only when tryJinrongLink
            // declines.
            boolean jinrongHandled = tryJinrongLink(web_title, action, context);
            if (jinrongHandled) {
                return;
            }

            dispatchNativeAction(action, context);
        }
    }


    /**
     * Maps the emission range codes to their labels; the code "5" alone gets no above-suffix.
     * Unknown codes give "", which appendIfPresent skips. A null code throws, because a switch on
     * a String dereferences it.
     */
    public static String emissionStandardLabel(String standard) {
        String label;
        switch (standard) {
            case "2-5":
                label = "国二及以上";
                break;
            case "3-5":
                label = "国三及以上";
                break;
            case "4-5":
                label = "国四及以上";
                break;
            case "5":
                label = "国五";
                break;
            default:
                label = "";
        }
        return label;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds the exact binary value to one decimal with HALF_DOWN, then drops trailing zeros.
     * 12.36 gives "12.4%" and 12.0 gives "12%". A null argument throws on unboxing.
     */
    public static String formatPercent(Double number) {
        double p = new BigDecimal(number).setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        BigDecimal bd = BigDecimal.valueOf(p);
        String plainString = bd.stripTrailingZeros().toPlainString();
        if (plainString.endsWith(".0")) {
            plainString = plainString.substring(0, plainString.length() - 2);
        }
        return plainString + "%";
    }

    /**
     * Fetches this package's info with signatures. It returns null only when the lookup fails; the
     * version getters below turn that into 0 or an empty name.
     */
    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Reformats a yyyy-MM-dd value into the dotted yyyy.MM.dd form. Text that does not start with
     * that pattern comes back unchanged.
     */
    public static String formatDayString(String value) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
            value = dotDateFormat.format(date).toString();
        } catch (ParseException e) {
            return value;
        }
        return value;
    }

    /**
     * Returns 0 when package info is unavailable; getVersionName below returns "" in the same
     * case.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pinfo = getPackageInfo2(context);
        if (pinfo == null) return 0;
        return pinfo.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pinfo = getPackageInfo2(context);
        if (pinfo == null) return "";
        return pinfo.versionName;
    }

    /**
     * A value dated today is shown as HH:mm, and any other day as yyyy-MM-dd. Both branches need
     * the value to carry at least yyyy-MM-dd HH:mm. Any parse failure, including a date-only
     * value, returns the input unchanged.
     */
    public static String formatDateOrTime(String value) {
        try {
            Date mDate = dateFormat.parse(value);
            String formatTemp = dateFormat.format(mDate);
            if (formatTemp.equals(dateFormat.format(new Date()))) {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
                return new SimpleDateFormat("HH:mm").format(date).toString();
            }
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
            String valTemp = new SimpleDateFormat("yyyy-MM-dd").format(date).toString();
            return valTemp;
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Launches the store page only if some activity resolves the market URI. Devices without a
     * store get a toast instead of an ActivityNotFoundException.
     */
    public static void rateApp(Context context) {
        String url = "market://details?id=" + context.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(url));
        boolean marketExists =
                context.getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        if (marketExists)
            context.startActivity(marketIntent);
        else
            Toast.makeText(context, "您的手机没有默认安卓市场，无法评分。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Normalises any value that hasValue rejects, including "null" and blank text, to an empty
     * string.
     */
    public static String nullToEmpty(String data) {
        return !hasValue(data) ? "" : data;
    }

    /**
     * Reports whether an active network exists and is available. The debug log records how many
     * milliseconds the check took.
     */
    public static boolean isNetworkAvailable(Context context) {
        long startTime = System.currentTimeMillis();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm.getActiveNetworkInfo() != null) {
            result = cm.getActiveNetworkInfo().isAvailable();
        }
        Log.d("Util", "check network status" + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * True when either the GPS or the network provider is enabled. A provider check that throws
     * counts as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            boolean gps = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Case-insensitive lookup in Constant.timesItem that matches the main side and returns the
     * attach side, or "" when nothing matches. findTimesMain below is its inverse.
     */
    public static String findTimesAttach(String label) {
        for (int i = 0; i < Constant.timesItem.size(); i++) {
            TwoInfo twoInfo = Constant.timesItem.get(i);
            if (twoInfo.getMain().equalsIgnoreCase(label)) {
                return twoInfo.getAttach();
            }
        }
        return "";
    }

    public static String findTimesMain(String attach) {
        for (int i = 0; i < Constant.timesItem.size(); i++) {
            TwoInfo twoInfo = Constant.timesItem.get(i);
            if (twoInfo.getAttach().equalsIgnoreCase(attach)) {
                return twoInfo.getMain();
            }
        }
        return "";
    }


    /**
     * Finds the label for a fuel code in Constant.bookOilItem. The loop does not stop at a hit, so
     * with duplicate codes the last entry wins. Blank input or an empty table gives null.
     */
    public static String findFuelTypeName(String type) {
        String result = null;
        if (hasValue(type)) {
            if (Constant.bookOilItem != null && Constant.bookOilItem.size() > 0) {
                for (TwoInfo twoInfo : Constant.bookOilItem) {
                    if (type.equals(twoInfo.getAttach())) {
                        result = twoInfo.getMain();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Turns a comma-separated list of source codes into their names, so "1,3" becomes the two
     * matching names joined by a comma. Codes with no entry in DataLoader.carSources are skipped
     * without leaving an empty slot. For each code, the first matching entry is used.
     */
    public static String buildCarSourceNames(String input) {
        StringBuilder sb = new StringBuilder();

        if (hasValue(input)) {
            if (DataLoader.carSources != null && DataLoader.carSources.size() > 0) {
                String[] items = input.split(",");
                if (items != null && items.length > 0) {
                    boolean first = true;
                    for (String str : items) {
                        for (TwoInfo info : DataLoader.carSources) {
                            if (str.equals(info.getAttach())) {
                                if (first) {
                                    first = false;
                                } else {
                                    sb.append(",");
                                }
                                sb.append(info.getMain());
                                break;
                            }
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reverse of the source lookup, from name to code. The last matching entry wins; blank or
     * unknown names give null.
     */
    public static String findCarSourceAttach(String type) {
        String result = null;
        if (hasValue(type)) {
            if (DataLoader.carSources != null && DataLoader.carSources.size() > 0) {
                for (TwoInfo twoInfo : DataLoader.carSources) {
                    if (type.equals(twoInfo.getMain())) {
                        result = twoInfo.getAttach();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps a level code to its name through DataLoader.carLevels_, with the last match winning.
     * Blank or unknown codes give null.
     */
    public static String findCarLevelMain(String type) {
        String result = null;
        if (hasValue(type)) {
            if (DataLoader.carLevels_ != null && DataLoader.carLevels_.size() > 0) {
                for (TwoInfo twoInfo : DataLoader.carLevels_) {
                    if (type.equals(twoInfo.getAttach())) {
                        result = twoInfo.getMain();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Blank or unparseable text gives 0. The no-limit label gives Float.MAX_VALUE, which compares
     * above every finite bound.
     */
    public static float parseFloatOrMax(String text) {
        if (!hasValue(text)) {
            text = "0";
        }

        if (text.equals("不限")) {
            return Float.MAX_VALUE;
        }

        float result;
        try {
            result = Float.valueOf(text);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Maps level_a through level_d to four grade labels, and levelTextToCode below is the exact
     * inverse. Both return "" for any other input and throw on null.
     */
    public static String levelCodeToText(String levelCode) {
        String levelText;
        switch (levelCode) {
            case "level_a":
                levelText = "优";
                break;
            case "level_b":
                levelText = "良";
                break;
            case "level_c":
                levelText = "中";
                break;
            case "level_d":
                levelText = "差";
                break;
            default:
                levelText = "";
                break;
        }
        return levelText;
    }

    public static String levelTextToCode(String levelText) {
        String levelCode;
        switch (levelText) {
            case "优":
                levelCode = "level_a";
                break;
            case "良":
                levelCode = "level_b";
                break;
            case "中":
                levelCode = "level_c";
                break;
            case "差":
                levelCode = "level_d";
                break;
            default:
                levelCode = "";
                break;
        }
        return levelCode;
    }

    /**
     * The argument is a maker code: "1", "2" and "3" map to labels, and any other value gives
     * null.
     */
    public static String makerTypeText(String width) {

        if (hasValue(width)) {
            switch (width) {
                case "1":
                    return "国产";
                case "2":
                    return "合资";
                case "3":
                    return "进口";
                default:
                    return null;
            }
        }

        return null;
    }


    /**
     * Hex-encodes the MD5 of the text's bytes in the platform default charset. Each byte becomes
     * two lowercase digits, with a leading zero when the high nibble is 0 (0x0a gives "0a"), so
     * the result is always 32 characters.
     */
    public static String md5Hex(String src) {
        byte[] bs = md5Digest.digest(src.getBytes());
        Log.i("===>>", "bs" + bs.toString());
        StringBuilder sb = new StringBuilder(40);
        for (byte x : bs) {
            if ((x & 0xff) >> 4 == 0) {
                sb.append("0").append(Integer.toHexString(x & 0xff));
            } else {
                sb.append(Integer.toHexString(x & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * Splits on single spaces and returns the first token that is a full phone number. A number
     * joined to other text, or separated by other whitespace, is not found.
     */
    public static String extractPhoneNumber(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String[] array = s.split(" ");
        for (String x : array) {
            if (isPhoneNumber(x)) {
                return x;
            }
        }

        return null;
    }

    /**
     * Text already ending in the wan unit is returned as it is. Numeric text is trimmed by
     * formatMoneyTrim and given the unit, so "12.50" becomes "12.5万". Blank or non-numeric input
     * gives the no-data label.
     */
    public static String formatWanValue(String value) {
        if (!hasValue(value)) {
            return "暂无";
        }

        if (value.endsWith("万")) {
            return value;
        }

        if (!isNumeric(value)) {
            return "暂无";
        }

        return MessageFormat.format("{0}万", formatMoneyTrim(Double.valueOf(value)));
    }

    /**
     * Reads the channel that the Walle packaging library writes into the APK. Builds without a
     * channel fall back to "fortest".
     */
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return "fortest";
    }

    /**
     * Collects the fixed ad-request fields plus device details from DeviceInfoUtil. adid and imei
     * are added only when they are non-blank, so the set of keys varies by device.
     */
    public static HashMap<String, String> buildCommonParams(Context context) {
        HashMap<String, String> map = new HashMap<>();

        map.put("customer_name", AdClient.customerName);
        map.put("space_id", AdClient.appSecret);
        map.put("os", "1");
        map.put("devicetype", "0");

        map.put("osv", Build.VERSION.RELEASE);
        map.put("mac", DeviceInfoUtil.getMacAddress());
        map.put("operator", DeviceInfoUtil.getOperator(context));
        map.put("net", DeviceInfoUtil.getNetworkType(context) + "");
        map.put("orientation", "0");
        map.put("vendor", DeviceInfoUtil.getVendor());
        map.put("model", DeviceInfoUtil.getModel());

        map.put("lan", DeviceInfoUtil.getLanguage(context));

        map.put("isboot", "1");
        map.put("batch_cnt", "1");
        map.put("is_support_deeplink", "1");

        String adId = DeviceInfoUtil.getAdId(context);
        if (adId != null && !isEmptyString(adId)) {
            map.put("adid", adId);
        }

        String imei = DeviceInfoUtil.getImei(context);
        if (imei != null && !isEmptyString(imei)) {
            map.put("imei", imei);
        }

        return map;
    }

    /**
     * True when the running process with this pid is named exactly after the package. Processes
     * declared with a name suffix such as :remote have different names and return false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;

        boolean res = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        String mPackageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : mList) {
            if (runningAppProcess.pid == android.os.Process.myPid()) {
                if (mPackageName.equals(runningAppProcess.processName)) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Unlike hasValue, this does not trim whitespace, so "  " is not treated as empty.
     */
    public static boolean isNullOrEmpty(String s) {
        if(s == null || "null".equals(s) || "".equals(s)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Adds the android wap flag parameter once, using ? or & depending on whether the URL already
     * has a query. Null is returned as null, and a URL that already contains the flag is left
     * unchanged.
     */
    public static String appendWapFlag(String url) {
        if (url == null) return url;
        if (!url.contains("che300_wap=android")) {
            String sign;
            if (url.contains("?")) {
                sign = "&";
            } else {
                sign = "?";
            }
            url = url + sign + "che300_wap=android";
        }
        return url;
    }

    /**
     * Keeps only the date part of a yyyy-MM-dd HH:mm:ss value, in dotted form. Input without
     * seconds fails to parse and is returned unchanged.
     */
    public static String formatDateTimeString(String value) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
            value = dotDateFormat.format(date).toString();
        } catch (ParseException e) {
            return value;
        }
        return value;
    }


    /**
     * Converts any object through toString. Null, blank and "null" give 0, and the no-limit label
     * gives Integer.MAX_VALUE. Decimals such as "3.5" and out-of-range text fail parseInt and give
     * 0.
     */
    public static int toInt(Object obj) {
        String text;
        if (obj == null) {
            text = "0";
        } else {
            text = obj.toString();
        }

        if (!hasValue(text)) {
            text = "0";
        }
        if (text.equals("不限")) return Integer.MAX_VALUE;

        int result;
        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Blank or unparseable text gives 0.0 instead of throwing.
     */
    public static double toDouble(String text) {
        if (!hasValue(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Rounds half-up to a whole number and prints it without a decimal point, so 2.5 gives "3" and
     * 1200.0 gives "1200".
     */
    public static String formatIntegerString(Double data) {
        double p = new BigDecimal(data).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
        BigDecimal bd = BigDecimal.valueOf(p);
        String plainString = bd.stripTrailingZeros().toPlainString();
        if (plainString.endsWith(".0")) {
            plainString = plainString.substring(0, plainString.length() - 2);
        }
        return plainString;
    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss into yyyy.MM.dd HH:mm, dropping the seconds. Unparseable input
     * comes back unchanged.
     */
    public static String formatDateMinute(String value) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
            value = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date).toString();
        } catch (ParseException e) {
            return value;
        }
        return value;
    }

    /**
     * Reads the WX_APPID entry from the manifest meta-data that getAppInfo loads.
     */
    public static String getWxAppId(Context context) {
        ApplicationInfo info = getAppInfo(context);
        String appid = info.metaData.getString("WX_APPID");
        return appid;
    }

    /**
     * Returns the above-suffix only for a single bound. A range containing "-", or a null value,
     * gets no suffix. buildSubscribeDescription appends the result after the unit.
     */
    private static String suffixOrAbove(String str) {
        String result = "";
        if (str == null) return result;
        if (str.contains("-")) {
            // a range keeps no suffix
        } else {
            result = "以上";
        }
        return result;
    }

    /**
     * DecimalFormat rounds HALF_EVEN by default, so halves go to the even digit, unlike
     * formatTwoDecimals, which sets HALF_UP.
     */
    public static String formatMoney2(Double data) {
        String pattern = "0.00";
        return new DecimalFormat(pattern).format(data);
    }

    /**
     * Parses the text as a BigDecimal, so the exact decimal string is rounded with HALF_EVEN
     * rather than a binary double. Non-numeric or null input throws.
     */
    public static String formatMoneyString(String value) {
        DecimalFormat mDateFormat2 = new DecimalFormat("0.00");
        return mDateFormat2.format(new BigDecimal(value));
    }

    /**
     * Returns the same value as getInfoByType type 2.
     */
    public static String getDeviceIdentifier(Context context) {
        return getInfoByType(2, context);
    }

    /**
     * Prefers the most specific name present: model, then series, then brand. Returns null when
     * none of them has a value.
     */
    public static String getCarDisplayName(SubscribeInfo subscribeInfo) {
        String model = subscribeInfo.getModelName();
        String series = subscribeInfo.getSeriesName();
        String brand = subscribeInfo.getBrandName();
        if (hasValue(model)) return model;
        if (hasValue(series)) return series;
        if (hasValue(brand)) return brand;
        return null;
    }

    /**
     * Returns true at the first lowercase character; null throws.
     */
    public static boolean hasLowerCase(String word) {
        char chars[] = word.toCharArray();
        for (char c : chars) {
            if (Character.isLowerCase(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Times from today show as HH:mm, other days of the current year as month and day with the
     * time, and earlier years with the year added in front. The year is read from the first four
     * characters of the input. A value from a later year, or any parse failure, comes back
     * unchanged, and every branch needs at least yyyy-MM-dd HH:mm.
     */
    public static String formatPublishTime(String value) {
        String img_cmp_val = null;
        try {
            Date date = dateFormat.parse(value);
            // same year as now
            if (Integer.parseInt(yearFormat.format(new Date())) == Integer.parseInt(value.substring(0, 4))) {
                String formatTemp = dateFormat.format(date);
                // today
                if (formatTemp.equals(dateFormat.format(new Date()))) {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
                    return new SimpleDateFormat("HH:mm").format(date).toString();
                } else {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
                    return new SimpleDateFormat("M月dd日 HH:mm").format(date).toString();
                }
            }
            if (Integer.parseInt(yearFormat.format(new Date())) > Integer.parseInt(value.substring(0, 4))) {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
                return new SimpleDateFormat("y年M月dd日 HH:mm").format(date).toString();
            }
        } catch (Exception e) {
            return value;
        }
        return img_cmp_val == null ? value : img_cmp_val;
    }

    /**
     * Year-month formatting with the shared monthFormat; null gives "".
     */
    public static String formatMonth(Date date) {
        if (date == null) return "";
        return monthFormat.format(date);
    }

    /**
     * Rounds the exact binary value half-up to two decimals, then strips trailing zeros. 3.50
     * gives "3.5" and 20.0 gives "20", but 1.005 gives "1", because its double lies slightly below
     * 1.005.
     */
    public static String formatMoneyTrim(Double data) {

        double p = new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        BigDecimal bd = BigDecimal.valueOf(p);
        String plainString = bd.stripTrailingZeros().toPlainString();
        if (plainString.endsWith(".00")) {
            plainString = plainString.substring(0, plainString.length() - 3);
        }
        return plainString;
    }

    /**
     * Turns a stored filter value into its display label by matching the attach side of that
     * filter's table. Filter names compare case-insensitively, and level, carSource, color and
     * unknown filters return "". For mile, year and price, a value not in the table is rendered
     * directly: a range gets just the unit and a single bound gets the above-suffix, so mile
     * "5-10" gives "5-10万公里" and "8" gives "8万公里以上". "0" and blank values give "".
     */
    public static String translateFilterToLabel(String filter, String value) {
        String result = "";

        // A null value returns before filter is read; a null filter with a non-null value throws.
        if (value == null) return result;

        if (filter.equalsIgnoreCase("sellerType")) {
            for (int i = 0; i < Constant.bookSellerItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookSellerItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("level")
                || filter.equalsIgnoreCase("carSource")
                || filter.equalsIgnoreCase("color")) {
            // these filters have no label mapping
        } else if (filter.equalsIgnoreCase("makerType")) {
            for (int i = 0; i < Constant.bookMadeItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookMadeItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("engine")) {
            for (int i = 0; i < Constant.bookEngineItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookEngineItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("gear")) {
            for (int i = 0; i < Constant.bookSpeedItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookSpeedItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("mile")) {
            for (int i = 0; i < Constant.bookMileItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookMileItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    return twoInfo.getMain();
                }
            }
            // Reached only when the table has no entry, because a table hit returns at once.
            if (hasValue(value) && !value.equals("0")) {
                if (value.contains("-")) {
                    result = value + "万公里";
                } else {
                    result = value + "万公里以上";
                }
            }
        } else if (filter.equalsIgnoreCase("year")) {
            for (int i = 0; i < Constant.bookYearItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookYearItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    return twoInfo.getMain();
                }
            }
            if (hasValue(value) && !value.equals("0")) {
                if (value.contains("-")) {
                    result = value + "年";
                } else {
                    result = value + "年以上";
                }
            }
        } else if (filter.equalsIgnoreCase("price")) {
            for (int i = 0; i < Constant.bookPriceItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookPriceItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    return twoInfo.getMain();
                }
            }
            if (hasValue(value) && !value.equals("0")) {
                if (value.contains("-")) {
                    result = value + "万";
                } else {
                    result = value + "万以上";
                }
            }
        } else if (filter.equalsIgnoreCase("liter")) {
            for (int i = 0; i < Constant.bookOutItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookOutItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("ds")) {
            for (int i = 0; i < Constant.bookStandardItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookStandardItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("fuel_type")) {
            for (int i = 0; i < Constant.bookOilItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookOilItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("booking_price")) {
            for (int i = 0; i < Constant.bookingPriceItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookingPriceItem.get(i);
                if (twoInfo.getAttach().equalsIgnoreCase(value)) {
                    result = twoInfo.getMain();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Handles category links of the form jinrong?…category_name_en=X…, so
     * "jinrong?category_name_en=abc&from=home" passes "abc" to SupportDetailLoader and returns
     * true. It returns false when the prefix or ? is missing, when more than one ? splits the
     * text, when no parameter starts with category_name_en, or when that parameter does not split
     * into exactly one name and one value.
     */
    private static boolean tryJinrongLink(String web_title, String action, Context context) {
        if (!action.startsWith("jinrong")) {
            return false;
        }
        // replace removes every occurrence of the word, not only the prefix, before the ? test.
        String match = action.replace("jinrong", "");

        String qMark = "?";
        if (!match.startsWith(qMark)) {
            return false;
        }

        // The backslash escapes ? for the regex split, and exactly two pieces are required.
        String[] arr1 = action.split("\\" + qMark);
        if (arr1.length != 2) {
            return false;
        }

        String paramPart = arr1[1];
        if (isEmptyString(paramPart)) {
            return false;
        }

        String searchParam = "category_name_en";
        String delimiter = "&";
        String[] arr = paramPart.split(delimiter);
        String segment = "";
        for (String s : arr) {
            if (!isEmptyString(s)) {
                // This is a prefix match, so the first parameter whose name merely begins with the
                // search key is taken.
                if (s.startsWith(searchParam)) {
                    segment = s;
                    break;
                }
            }
        }
        if (isEmptyString(segment)) {
            return false;
        }

        String part2 = "=";
        // A value that itself contains = splits into more pieces and is declined.
        arr = segment.split(part2);
        if (arr.length != 2) {
            return false;
        }

        String categoryNameEn = arr[1];
        if (isEmptyString(categoryNameEn)) {
            return false;
        }

        SupportDetailLoader.INSTANCE.loadDetail(categoryNameEn, web_title, context);
        return true;
    }

    /**
     * Opens the screen for a native action by name, usually after logging an analytics event.
     * direction starts as the action and is rewritten only by the URL-building cases. After the
     * switch, direction is checked for the car_detail/ and subject_detail/ forms, which reach that
     * check through the default case. Unknown actions do nothing.
     */
    private static void dispatchNativeAction(final String action, final Context context) {
        String direction = action;
        switch (action) {
            case "eval":
                // The tab is switched only when called from NaviActivity; from anywhere else this
                // action does nothing, not even the analytics call.
                if (context instanceof NaviActivity) {
                    ((NaviActivity) context).switchFragment("QuickAssessFragment");
                    AnalyticsReporter.getInstance().enterCarValuationPage("底部导航估值按钮");
                }
                break;
            // loan
            case "loan": {
                // Opens the loan screen with HomeFragment as the previous class and android_loan
                // as the source.
                Intent intent = new Intent(context, CarUserLoanActivity.class);
                intent.putExtra("last_class_name", "HomeFragment");
                intent.putExtra("source", "android_loan");
                context.startActivity(intent);
            }
            break;
            // Same target and extras as loan, with an analytics event logged first.
            case "buyer_loan": {
                AnalyticsReporter.getInstance().enterOwnerLoanPage("首页跳板入口");
                Intent intent = new Intent(context, CarUserLoanActivity.class);
                intent.putExtra("last_class_name", "HomeFragment");
                intent.putExtra("source", "android_loan");
                context.startActivity(intent);
            }
            break;
            case "car_filter":
                // The lastFra key defaults to carFragment. Both known page values log the same
                // event, and any other value logs nothing.
                String page = DataLoader.getInstance(context).load(context, "lastFra", "carFragment");
                if (page.equals("topicFragment")) {
                    AnalyticsReporter.getInstance().enterTaocheHomePage("首页全部车源入口");
                } else if (page.equals("carFragment")) {
                    AnalyticsReporter.getInstance().enterTaocheHomePage("首页全部车源入口");
                }

                if (context instanceof NaviActivity) {
                    ((NaviActivity) context).switchFragment("CarFragment");
                }
                break;
            // Unlike eval, the analytics event fires even when the tab cannot be switched.
            case "car_sell":
                if (context instanceof NaviActivity) {
                    ((NaviActivity) context).switchFragment("SellCarFragment");
                }

                AnalyticsReporter.getInstance().enterSellPage("首页跳板入口");
                break;
            case "market_trend":
                // The event carries the initial city from DataLoader, logged before the screen
                // opens.
                AnalyticsReporter.getInstance().trackMarketTrend(DataLoader.getInstance(context).getInitCity());
                context.startActivity(new Intent(context, OORateActivity.class));
                break;
            case "hot_series":
                context.startActivity(new Intent(context, HotSellActivity.class));
                break;
            case "car_inspect": {
                AnalyticsReporter.getInstance().enterCloudCheckPage("首页跳板入口");
                Intent intent = new Intent(context, CloudInspectActivity.class);
                intent.putExtra("last_class_name", "HomeFragment");
                context.startActivity(intent);
            }
            break;
            case "history":
                context.startActivity(new Intent(context, HistoryActivity.class));
                break;
            case "today_oil_price":
                AnalyticsReporter.getInstance().trackTodayOilPrice(DataLoader.getInstance(context).getOilPriceProv());
                context.startActivity(new Intent(context, OilPriceActivity.class));
                break;
            case "illegal_query":
                context.startActivity(new Intent(context, IllegalQueryActivity.class));
                break;
            case "car_rank_list":
                AnalyticsReporter.getInstance().viewUsedCarRanking(DataLoader.getInstance(context).getOilPriceProv());
                context.startActivity(new Intent(context, CarRankActivity.class));
                break;
            case "top_vpr_car": {
                // Uses the saved home city name, with a fixed default city. Data.getCityAndProvId
                // supplies the province id as main and the city id as attach. The list opens
                // sorted by vprSort in descending order.
                String city = DataLoader.getInstance(context).load(context, "HomeLeftTopCityName", "南京");
                SubscribeInfo info = new SubscribeInfo();
                info.setCityName(city);
                TwoInfo twoInfo = Data.getCityAndProvId(city);
                info.setProvId(twoInfo.getMain());
                info.setCityId(twoInfo.getAttach());
                Intent intent = new Intent(context, FilterCarListActivity.class);
                intent.putExtra("subscribeInfo", info);
                intent.putExtra("flag", "homeFragment");
                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("vprSort", "desc");
                intent.putExtra("sort", condition);
                intent.putExtra("showSub", true);
                context.startActivity(intent);
                break;
            }
            case "buyer_mta_query":
                AnalyticsReporter.getInstance().enterMaintenanceQueryPageNoArg();
                AnalyticsReporter.getInstance().enterMaintenanceQueryPage("工具服务");
                context.startActivity(new Intent(context, MaintenanceQueryActivity.class));
                break;
            case "car_owner_benefit": {
                Intent intent = new Intent(context, CordovaWebViewActivity.class);
                // The car-owner benefit page opens in the Cordova web view at the URL DataLoader
                // supplies.
                String url = DataLoader.getCarFriendWelfareURL();
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
            break;
            case "limit_ingoing": {
                AnalyticsReporter.getInstance().viewRestrictionQueryPage("首页");

                // The agreement flag is stored as the strings "true" and "false" and defaults to
                // true, so the dialog keeps showing until the user agrees once.
                String showFlag = "isFirstIntoEmission";
                String defaultValue = String.valueOf(true);

                if (DataLoader.getInstance(context).load(context, showFlag, defaultValue).equals(String.valueOf(true))) {
                    // Casts context to Activity, so this action needs an Activity context.
                    MessageDialogBuilder diaBuilder = new MessageDialogBuilder(((Activity) context));
                    diaBuilder.setMessage("机动车排放标准，由第三方提供数据支持。查询结果仅供参考，不作为交易凭据，不接受仲裁，详情请联系当地车管所。");
                    diaBuilder.setTitle(context.getResources().getText(R.string.home_engine_right));
                    diaBuilder.setCancelable(false);

                    diaBuilder.setPositiveText("同意并继续");
                    diaBuilder.setNegativeText("不同意");
                    // Only agreeing saves the flag and opens the page. No negative listener is set
                    // here, so declining leaves the flag unchanged.
                    diaBuilder.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataLoader.getInstance(context).save(context, showFlag, String.valueOf(false));
                            Intent intent = new Intent(context, SimpleWebViewActivity.class);
                            intent.putExtra("url", "emission_standard.html");
                            context.startActivity(intent);
                        }
                    });
                    diaBuilder.create().show();
                } else {
                    Intent intent = new Intent(context, SimpleWebViewActivity.class);
                    intent.putExtra("url", "emission_standard.html");
                    context.startActivity(intent);
                }
            }
            break;
            case "car_friend":
                Intent intent1 = new Intent(context, ListActivity.class);
                intent1.putExtra("come", "home");
                intent1.putExtra("type", "car_friend");
                context.startActivity(intent1);
                break;
            case "recommend_apps":
                Intent intent2 = new Intent(context, ListActivity.class);
                intent2.putExtra("type", "apps");
                context.startActivity(intent2);
                break;
            case "accurate_assess_price":
                AnalyticsReporter.getInstance().enterPreciseQuotePage("首页活动位");
                // Sets AssessTabFragment.pendingAccTab before switching tabs, and only when the
                // switch will actually happen.
                if (context instanceof NaviActivity) {
                    AssessTabFragment.pendingAccTab = true;
                    ((NaviActivity) context).switchFragment("QuickAssessFragment");
                }
                break;
            case "calculator":
                AnalyticsReporter.getInstance().enterLoanCalculator("活动位");
                // Rewrites direction to the server calculator URL, which cannot match the detail
                // prefixes checked below.
                direction = DataLoader.getServerURL() + "/calculator";
                context.startActivity(new Intent(context, CalculatorOrLowestPriceActivity.class).putExtra("url", direction).putExtra("title", "车贷费用计算"));
                break;
            // Both action names share this block and open the same installment screen for the
            // saved home city.
            case "consumption_loan":
            case "installment_buy_car": {
                String city = DataLoader.getInstance(context).load(context, "HomeLeftTopCityName", "南京");
                AnalyticsReporter.getInstance().enterInstallmentCarPage(city, "首页进入");
                Intent intent3 = new Intent(context, InstallmentBuyActivity.class);
                intent3.putExtra("source", "android_loan");
                intent3.putExtra("city", city);
                intent3.putExtra("last_class_name", "HomeFragment");
                context.startActivity(intent3);
            }
            break;
            case "inspect": {
                Intent intent3 = new Intent(context, InspectActivity.class);
                intent3.putExtra("last_class_name", "HomeFragment");
                context.startActivity(intent3);
            }
            break;
            case "vip_help_buy_service": {
                AnalyticsReporter.getInstance().enterBuyHelpService(DataLoader.getInstance(context).getInitCity(), "", "", "", "", "首页进入");
                // Clears the saved car-resource city through the application context, then opens
                // the booking screen in mode 0.
                DataLoader.getInstance(context.getApplicationContext()).save(context.getApplicationContext(), "car_resource_city4vipbuy", "");
                Intent intent3 = new Intent(context, BookCarActivity.class);
                intent3.putExtra("bookCarActivityType", 0);
                intent3.putExtra("last_class_name", "HomeFragment");
                context.startActivity(intent3);
            }
            break;
            case "emergency_call":
                AnalyticsReporter.getInstance().viewEmergencyCallPage();
                context.startActivity(new Intent(context, EmergencyPhoneActivity.class));
                break;
            case "inspect_calculator": {
                //跳转计算器
                AnalyticsReporter.getInstance().viewAnnualInspectionCalculatorPage();
                context.startActivity(new Intent(context, DetectionCalcActivity.class));
            }
            break;
            case "booking_car":
                AnalyticsReporter.getInstance().enterBuyHelpService("比价买车");
                context.startActivity(new Intent(context, BookingCarActivity.class));
                break;
            case "new_car_floor_price": {
                AnalyticsReporter.getInstance().enterBottomPriceNewCar("比价买车");
                // Rewrites direction to the floor-price URL and opens it in the shared calculator
                // web screen under its own title.
                direction = DataLoader.getServerURL() + "/api/lib/buy_car/floor_price_buy_car";
                context.startActivity(new Intent(context, CalculatorOrLowestPriceActivity.class).putExtra("url", direction).putExtra("title", "底价买新车"));
            }
            break;
            case "new_car_lowest_price":
                //去新车最低价
                AnalyticsReporter.getInstance().enterNewCarLowestPriceHome("首页入口");
                context.startActivity(new Intent(context, NewCarPriceActivity.class));
                break;
            default:
                break;
        }

        // Scanned once for both detail routes. Without a NaviActivity on the stack, the target
        // screen is marked fromNotify.
        ArrayList<Activity> activities = new ArrayList<Activity>(AppManager.getActivities());
        boolean hasNaviActivity = false;
        for (Activity activity1 : activities) {
            if (activity1.getLocalClassName().equals("NaviActivity"))
                hasNaviActivity = true;
        }

        // The prefix is 11 characters, so "car_detail/42" yields car id "42".
        if (direction.startsWith("car_detail/")) {
            final String carId = direction.substring(11, direction.length());
            final boolean naviActive = hasNaviActivity;
            // The existence check is a blocking server call, so it runs on a worker thread. The
            // next screen is started from that thread with FLAG_ACTIVITY_NEW_TASK.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // getData() is cast to Boolean, so a successful response must carry a Boolean.
                    RestResult result = DataLoader.getInstance(context).checkCarExist(carId);
                    boolean flag = false;
                    if (result.isSuccess()) {
                        if (((Boolean) result.getData())) {
                            flag = true;
                        }
                    }

                    if (flag) {
                        Intent intent = new Intent(context, CarBasicInfoActivity.class);
                        intent.putExtra("id", carId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!naviActive) {
                            intent.putExtra("fromNotify", "notify");
                        }
                        context.startActivity(intent);
                    } else {
                        // A missing car and a failed check both open the message list with
                        // msg_type 1.
                        Intent intent = new Intent(context, MessageListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // the toast is only shown when the car is known to be withdrawn
                        if (result.isSuccess()) {
                            intent.putExtra("toast", "车源已下架");
                        }
                        intent.putExtra("msg_type", 1);
                        if (!naviActive) {
                            intent.putExtra("fromNotify", "notify");
                        }
                        context.startActivity(intent);
                    }
                }
            });
        }

        if (direction.startsWith("subject_detail/")) {
            // The prefix is 15 characters, so "subject_detail/7" opens subject 7 for the saved car
            // city.
            String subId = direction.substring(15, direction.length());
            String city = DataLoader.getInstance(context).getCarCity();
            Intent intent = new Intent(context, SubjectDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", subId);
            intent.putExtra("city", city);
            if (!hasNaviActivity) {
                intent.putExtra("fromNotify", "notify");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Returns device or app info by type: 1 gives a comma-joined product, model, release and
     * manufacturer string; 2 gives the uncached device id from DeviceIdHelper; 3 the version name;
     * 4 the application label. Any other type gives "". Types 1, 3 and 4 are computed once and
     * then served from the static caches.
     */
    public static String getInfoByType(int type, Context mContext) {
        switch (type) {
            case 1:
                if (cachedSystemInfo == null) {
                    cachedSystemInfo = Build.PRODUCT + "," + Build.MODEL + ","
                            + Build.VERSION.RELEASE + "," + Build.MANUFACTURER;
                } else {
                    return cachedSystemInfo;
                }
                return cachedSystemInfo;
            case 2:
                return DeviceIdHelper.getDeviceId2(mContext);
            case 3:
                if(cachedVersionName == null) {
                    // Cached after the first call, so later calls ignore the context passed in.
                    return cachedVersionName = getPackageInfo2(mContext).versionName;
                }
                else {
                    return cachedVersionName;
                }
            case 4:
                if (cachedAppLabel == null) {
                    return cachedAppLabel = getPackageInfo2(mContext).applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                }
                else {
                    return cachedAppLabel;
                }
            default:
                return "";
        }
    }

    /**
     * Converts through toString. Null, blank and "null" give false, and "1" and "0" map directly.
     * Anything else goes to Boolean.valueOf, which is true only for "true" in any case, so "yes"
     * gives false.
     */
    public static boolean toBoolean(Object value) {
        String text;
        if (value == null) {
            text = "false";
        } else {
            text = value.toString();
        }

        if (!hasValue(text)) return false;

        if (text.equals("1")) return true;
        if (text.equals("0")) return false;

        boolean result;
        try {
            result = Boolean.valueOf(text);
        } catch (NumberFormatException e) {
            result = false;
        }

        return result;
    }

    /**
     * Builds a summary of a subscription in a fixed order: price, location, car name, level,
     * mileage, age, color, maker, sources, seller, gear, fuel, engine, displacement, emission.
     * Each part present is followed by a full-width comma. Price "30" with a city set gives
     * "30万元以上，<city>", while a price range such as "10-20" gets only the unit.
     */
    public static String buildSubscribeDescription(SubscribeInfo subscribeInfo) {
        StringBuilder builder = new StringBuilder();
        appendWithSuffix(builder, subscribeInfo.getCarPrice(), "万元" + suffixOrAbove(subscribeInfo.getCarPrice()));
        String city = subscribeInfo.getCityName();
        // Location falls back from city to province to the nationwide label, so this part is
        // always present.
        if (hasValue(city)) {
            appendIfPresent(builder, city);
        } else {
            String prov = subscribeInfo.getProvName();
            if (hasValue(prov)) {
                appendIfPresent(builder, prov);
            } else {
                appendIfPresent(builder, "全国");
            }
        }
        String carDisplayName = getCarDisplayName(subscribeInfo);
        appendIfPresent(builder, carDisplayName);
        String carLevelName = findCarLevelMain(subscribeInfo.getLevel());
        appendIfPresent(builder, carLevelName);
        appendWithSuffix(builder, subscribeInfo.getCarMile(), "万公里" + suffixOrAbove(subscribeInfo.getCarMile()));
        appendWithSuffix(builder, subscribeInfo.getCarAge(), "年" + suffixOrAbove(subscribeInfo.getCarAge()));

        String carColor = subscribeInfo.getColor_();
        appendIfPresent(builder, carColor);
        appendIfPresent(builder, makerTypeText(subscribeInfo.getMade_()));

        String sourceId = subscribeInfo.getSource();
        String sourceName = buildCarSourceNames(sourceId);
        appendIfPresent(builder, sourceName);
        appendIfPresent(builder, sellerTypeText(subscribeInfo.getSellerType()));
        // Gear and engine labels come from Data's maps and are left out when a code has no entry.
        appendIfPresent(builder, (String) Data.getGearTypeMap().get(subscribeInfo.getGearType()));
        String fuel = subscribeInfo.getFuelType();
        String fuelName = findFuelTypeName(fuel);
        appendIfPresent(builder, fuelName);
        appendIfPresent(builder, (String) Data.getEngineTypeMap().get(subscribeInfo.getEngineType()));
        // Exactly "4.0" is the top displacement bucket and gets the and-above suffix; any other
        // value just gets L.
        if ("4.0".equals(subscribeInfo.getCarLiter())) {
            appendWithSuffix(builder, subscribeInfo.getCarLiter(), "L及以上");
        } else {
            appendWithSuffix(builder, subscribeInfo.getCarLiter(), "L");
        }
        String standard = subscribeInfo.getStandard();
        String emissionStandardLabel = emissionStandardLabel(standard);
        appendIfPresent(builder, emissionStandardLabel);

        String result = builder.toString();
        // Every appended part ends with the comma, so removing one character drops the trailing
        // separator.
        if (hasValue(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }


    /**
     * Shorthand for appendWithSuffix with no suffix.
     */
    private static void appendIfPresent(StringBuilder builder, String str) {
        appendWithSuffix(builder, str, "");
    }

    /**
     * Appends the value, its suffix and a full-width comma. Blank text, "null" and the literal "0"
     * are skipped, so unset numeric filters leave no trace.
     */
    private static void appendWithSuffix(StringBuilder builder, String str, String end) {
        if (hasValue(str)) {
            if (!str.equals("0")) {
                builder.append(str);
                builder.append(end);
                builder.append("，");
            }
        }
    }

    /**
     * Full-date formatting with the shared dateFormat; null gives "".
     */
    public static String formatDay(Date date) {
        if (date == null) return "";
        return dateFormat.format(date);
    }

    /**
     * Builds a new format on each call, using SimpleDateFormat pattern syntax and the default
     * locale; a null date throws.
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Fills the text with the localized pattern and a year, first from the device clock. A worker
     * thread then reads the year from a server response's Date header, so a wrong device clock is
     * corrected. The year is taken in GMT+08:00 and never drops below the built-in base year. The
     * one-element array lets the background lambda replace the year.
     */
    public static void showCopyrightYear(final TextView textView, final Activity activity) {
        final DateFormat yearFormat = new SimpleDateFormat("yyyy");
        yearFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        final String defrDate = "2017";
        final String[] date = {defrDate};
        if (Integer.parseInt(yearFormat.format(new Date())) > Integer.parseInt(defrDate)) {
            date[0] = yearFormat.format(new Date());
        }

        String pattern = activity.getResources().getString(R.string.information_verify);

        textView.setText(MessageFormat.format(
                pattern,
                date[0]
        ));

        try {
            // Network or parse failures are only printed, leaving the device-clock year on screen.
            URL url = new URL(DataLoader.server("http://www.baidu.com"));
            ThreadUtils.execute(() -> {
                try {
                    URLConnection uc = url.openConnection();
                    uc.connect(); //连接网络
                    if (Integer.parseInt(yearFormat.format(new Date(uc.getDate()))) > Integer.parseInt(defrDate)) {
                        date[0] = yearFormat.format(new Date(uc.getDate()));
                    }
                    // TextView updates have to run on the UI thread, so the new year is posted
                    // there.
                    activity.runOnUiThread(()->{
                        textView.setText(MessageFormat.format(
                            pattern,
                            date[0]
                        ));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Equal instants count as not before; null throws.
     */
    public static boolean isNotBefore(Date one, Date two) {
        return one.getTime() >= two.getTime();
    }

    /**
     * Same test as isNullOrEmpty: returns "" for those cases and the original text otherwise.
     */
    public static String emptyIfNull(String s) {
        if(s == null || "null".equals(s) || "".equals(s)) {
            return "";
        }
        else {
            return s;
        }
    }

    /**
     * Rounds the exact binary value half-up, so 2.675 gives 2.67, because its double lies slightly
     * below 2.675.
     */
    public static double roundTo2(Double data) {
        return new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Builds an ordinal label for 1 to 39 from the tens digit plus toChineseDigit. 23 gives 第二十三,
     * and 10 gives 第十 because 0 maps to "". 0 gives just 第, and values of 40 or more give "".
     */
    public static String formatOrdinal(int i) {
        String result = "";
        int d = i / 10;
        switch(d) {
            case 0:
                result += "第" + toChineseDigit(i);
                break;
            case 1:
                result += "第十" + toChineseDigit(i - 10);
                break;
            case 2:
                result += "第二十" + toChineseDigit(i - 20);
                break;
            case 3:
                result += "第三十" + toChineseDigit(i - 30);
                break;
        }
        return result;
    }

    /**
     * Handles digits 1 to 9 only; 0 and anything else map to an empty string.
     */
    public static String toChineseDigit(int i) {
        String result;
        switch(i) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            case 7:
                result = "七";
                break;
            case 8:
                result = "八";
                break;
            case 9:
                result = "九";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Looks up a drawable by resource name; getIdentifier returns 0 when none exists.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Always prints two decimals with HALF_UP, so 2.5 gives "2.50". The default locale decides the
     * decimal separator.
     */
    public static String formatTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * Inverse of translateFilterToLabel: matches the label side of each table and returns the
     * code. For mile, year and price, an unknown label is cut back to the text before its unit, so
     * "8万公里以上" gives "8" and "5-10年" gives "5-10". A label that starts with the unit or has no
     * unit gives "0", as does an unknown liter label. Other filters return "" when nothing
     * matches.
     */
    public static String translateFilterToValue(String filter, String value) {
        String result = "";

        if (value == null) return result;

        if (filter.equalsIgnoreCase("sellerType")) {
            for (int i = 0; i < Constant.bookSellerItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookSellerItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("level")
                || filter.equalsIgnoreCase("carSource")
                || filter.equalsIgnoreCase("color")) {
            // these filters have no value mapping
        } else if (filter.equalsIgnoreCase("makerType")) {
            for (int i = 0; i < Constant.bookMadeItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookMadeItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("engine")) {
            for (int i = 0; i < Constant.bookEngineItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookEngineItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("gear")) {
            for (int i = 0; i < Constant.bookSpeedItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookSpeedItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("mile")) {
            for (int i = 0; i < Constant.bookMileItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookMileItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    return twoInfo.getAttach();
                }
            }
            // The longer above-suffix is tested first, because a label containing it also contains
            // the bare unit.
            if (value.contains("万公里以上")) {
                int pos = value.indexOf("万公里以上");
                if (pos > 0) {
                    String clipped = value.substring(0, pos);
                    return clipped;
                }
            } else if (value.contains("万公里")) {
                int pos = value.indexOf("万公里");
                if (pos > 0) {
                    String clipped = value.substring(0, pos);
                    return clipped;
                }
            }
            result = "0";
        } else if (filter.equalsIgnoreCase("year")) {
            for (int i = 0; i < Constant.bookYearItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookYearItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    return twoInfo.getAttach();
                }
            }
            if (value.contains("年以上")) {
                int pos = value.indexOf("年以上");
                if (pos > 0) {
                    String clipped = value.substring(0, pos);
                    return clipped;
                }
            } else if (value.contains("年")) {
                int pos = value.indexOf("年");
                if (pos > 0) {
                    String clipped = value.substring(0, pos);
                    return clipped;
                }
            }
            result = "0";
        } else if (filter.equalsIgnoreCase("price")) {
            for (int i = 0; i < Constant.bookPriceItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookPriceItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    return twoInfo.getAttach();
                }
            }
            if (value.contains("万以上")) {
                int pos = value.indexOf("万以上");
                if (pos > 0) {
                    String clipped = value.substring(0, pos);
                    return clipped;
                }
            } else if (value.contains("万")) {
                int pos = value.indexOf("万");
                if (pos > 0) {
                    String clipped = value.substring(0, pos);
                    return clipped;
                }
            }
            result = "0";
        } else if (filter.equalsIgnoreCase("liter")) {
            for (int i = 0; i < Constant.bookOutItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookOutItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    return twoInfo.getAttach();
                }
            }
            result = "0";
        } else if (filter.equalsIgnoreCase("ds")) {
            for (int i = 0; i < Constant.bookStandardItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookStandardItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("fuel_type")) {
            for (int i = 0; i < Constant.bookOilItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookOilItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        } else if (filter.equalsIgnoreCase("booking_price")) {
            for (int i = 0; i < Constant.bookingPriceItem.size(); i++) {
                TwoInfo twoInfo = Constant.bookingPriceItem.get(i);
                if (twoInfo.getMain().equalsIgnoreCase(value)) {
                    result = twoInfo.getAttach();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns null when the package lookup fails; callers that read metaData need a non-null
     * result.
     */
    public static ApplicationInfo getAppInfo(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    public static String getTextTrimmed(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Converts the float's exact binary value, rounds it half-up to one decimal, then converts
     * back to float.
     */
    public static float roundOneDecimal(float x) {
        return new BigDecimal(x).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
