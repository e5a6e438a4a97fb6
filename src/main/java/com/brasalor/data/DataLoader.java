/*
 * Connects the app to its backend HTTP API and to local storage: each public request method builds
 * a parameter map or a query path, sends it through doPost or doGet, and turns the HTTPResult it
 * gets back into a RestResult, a Result or a model list. doPost and getGetUrl attach the same
 * device, channel and client fields, plus a timestamp and a Crypt signature. doRequest performs
 * the HttpURLConnection exchange and decides success from the status code and a JSON status field.
 * Many lookups are memoised in static fields, so they outlive the instance and are refilled only
 * when null (for some lists, also when empty). History lives in SQLite tables behind dbHelper_,
 * and small values live in the private "share" preferences file, so instance methods need the
 * object built by getInstance.
 */
package com.brasalor.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import app.db.AppDatabase;
import app.error.DataException;
import app.net.Http;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.branerio.permission.PermissionRequest;
import com.brasalor.application.BaseApplication;
import com.brasalor.util.AppConfig;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.ThreadUtils;
import com.qq.e.R;
import com.tz.crypt.Crypt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members hold the server addresses and the caches shared by every caller. Instance members
 * depend on context_ and dbHelper_, which the public no-arg constructor leaves null, so on such an
 * object only the static helpers work.
 */
public class DataLoader {
    /**
     * Preference key under which getActivitiesFromWeb stores the raw activity response.
     * getActivities parses that stored text so it can answer at once, before refreshing from the
     * network.
     */
    private static final String ACTIVITY_JSON = "activityJson";

    /**
     * Ad-platform host for production, with AD_TEST_SERVER for the test environment;
     * getOnlyTheADServerURL chooses between them by isFormalServer. server() runs here at class
     * initialisation and again in the getter. When the app.server property holds only a scheme,
     * host and optional port, the second pass gives the same text, because the replaced host
     * matches the pattern and is replaced by itself.
     */
    public static String AD_CURRENT_SERVER = server("https://open.carvalue.example");
    public static String AD_TEST_SERVER = server("http://open.ceshi.carvalue.example");

    /**
     * Coupon page addresses for production and test, chosen by getCarFriendWelfareURL; the query
     * marks the caller as the Android app.
     */
    public static final String CAR_FRIEND_WELFARE_FINAL = server("https://www.carvalue.example/coupons/coupons?carvalue_app=android&carvalue_wap=android");
    public static final String CAR_FRIEND_WELFARE_TEST = server("http://www.ceshi.carvalue.example/coupons/coupons?carvalue_app=android&carvalue_wap=android");

    /**
     * Review page links wrapped in the app's own scheme; the {0} slot for the series id is not
     * filled here. The outer scheme is not http or https, so server() leaves that prefix alone and
     * swaps only the embedded web host.
     */
    public static final String CAR_PRAISE_FINAL = server("carvalue://open/webv/https://dingjia.carvalue.example/api/lib/util/series/koubei?series_id={0}&carvalue_wap=android");
    public static final String CAR_PRAISE_TEST = server("carvalue://open/webv/http://dingjia.ceshi.carvalue.example/api/lib/util/series/koubei?series_id={0}&carvalue_wap=android");

    /**
     * Preference key holding tempCityMap_ as one JSON object; loadMap reads it and saveMap writes
     * it.
     */
    private static final String CITY_MAP_KEY = "cityMap";

    //当前使用的服务器环境地址--生产环境
    public static String CURRENT_SERVER = server("https://dingjia.carvalue.example");
    //测试环境地址
    public static String TEST_SERVER = server("http://dingjia.ceshi.carvalue.example");

    //获取地址定位成功
    public static final int GET_LOCATION_SUCCESS = 16716340;
    //获取地址定位失败
    public static final int GET_LOCATION_FAIL = -1044481;

    /**
     * Ordered fallback hosts for switchServer. The private constructor appends CURRENT_SERVER as
     * it stands at that moment, so a later swichToAffairOrTestServer call changes CURRENT_SERVER
     * but not this list.
     */
    private static List<String> SERVERS = new ArrayList<>();
    /**
     * Versioned path inserted between the host and a relative action by doPost and getGetUrl.
     * getServerRootURL(true) appends it, and getServerRootURL(false) appends only a slash.
     */
    public static String ROOT_PATH = "/api/v284/";
    /**
     * Contact number handed out by getTel; setTel replaces it only when CommonUtils.hasValue
     * accepts the new value.
     */
    private static String TEL = "400-555-0100";
    /**
     * Chooses production (true) or test (false) hosts in every environment getter. For the main
     * API, getServerURL(true) returns CURRENT_SERVER, and swichToAffairOrTestServer can point that
     * at the test host even while this flag stays true.
     */
    public static boolean isFormalServer = true;

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static DataLoader instance_;
    /**
     * Database helper behind the assess_history, browse_history and search_history tables used
     * below; only the private constructor sets it.
     */
    private AppDatabase dbHelper_;
    private AppConfig cacheUtil_;
    /**
     * Application context stored by getInstance. It is used for preferences, resources, device
     * info and request signing.
     */
    private Context context_;

    /**
     * Per-brand series cache filled by getCarSeriesList. A brand id is cached only after a
     * successful parse, so a failed load is retried on the next call.
     */
    private static SparseArray<List<SeriesInfo>> carSeries_ = new SparseArray<List<SeriesInfo>>();
    /**
     * Same kind of per-brand cache, for getNewCarSeriesList, filled from the online-series
     * endpoint rather than the full one.
     */
    private static SparseArray<List<SeriesInfo>> newCarSeries_ = new SparseArray<List<SeriesInfo>>();
    /**
     * Model lists keyed by the id passed to getCarModelList, which sends that same id as the
     * series parameter.
     */
    private static SparseArray<ModelListInfo> carModels_ = new SparseArray<ModelListInfo>();
    /**
     * Letter headings for the full brand list, rebuilt by getCarBrandList or set through
     * setBrandInitials.
     */
    private static List<String> brandInitials_;
    private static List<NewCarSearchInfo> popSearchInfos_;
    /**
     * Search history per category, created on first use by getSearchInfo as a synchronized map.
     * Each list mirrors the search_history rows for its category, with the newest entry at index
     * 0.
     */
    private static Map<String, List<CarSearchInfo>> carSearchInfoMap_;
    private static List<BrandInfo> hotBrandInfos_;
    private static List<Navigation> collaborationInfos_;
    /**
     * In-memory copy of the assess_history table, newest first, built by getAssessHistory.
     * addAssessHistory and the remove methods update it together with the table.
     */
    private static List<AssessHistoryInfo> assessHistoryInfo_;
    /**
     * City names keyed by caller-chosen strings. The map is loaded from CITY_MAP_KEY on first use
     * and written back on each setTempCity.
     */
    private static Map<String, String> tempCityMap_;
    private static List<BannerPicInfo> bannerPicInfoList_;
    /**
     * Parsed activity banners from getActivities or getActivitiesFromWeb. A background refresh may
     * replace the field while callers still hold the earlier list.
     */
    private static List<BannerPicInfo> activityInfos_;
    /**
     * Location client shared by setBaiduLocation, which creates and starts it, and
     * getLocationCity, which polls whether it is still running.
     */
    private static LocationClient mLocationClient;
    private static HomeOnlineInfo homeOnlineInfo;
    /**
     * City lists for sale, inspection, consumption loans, buying, appointments and loans; null
     * means not loaded. The buying, appointment and consumption loaders also reload an empty list,
     * while the sale, inspection and loan loaders keep an empty result once loaded.
     */
    private static List<CityInfo> sellEnabledCityList_ = null;
    private static List<CityInfo> inspectEnabledCityList_ = null;
    private static List<CityInfo> consumptionEnabledCityList_ = null;
    private static List<CityInfo> buyEnabledCityList_ = null;
    private static List<CityInfo> appointmentEnabledCityList_ = null;
    private static List<CityInfo> loanCityList_ = null;
    /**
     * Cached new-car brand data; getNewCarBrandList reloads it while it is null or has no brand
     * entries.
     */
    private static NewBrandInfo newCarBrands;

    /**
     * Filter choices for source, colour and level, filled by loadCarSource, loadCarColor and
     * loadCarLevel and kept once a request succeeds.
     */
    public static ArrayList<TwoInfo> carSources;
    public static ArrayList<TwoInfo> carColors_;
    public static ArrayList<TwoInfo> carLevels_;

    /**
     * Leaves the database helper, config and context unset; instance methods that need them must
     * be reached through getInstance.
     */
    public DataLoader() {
    }

    /**
     * Opens the helper with the name car300.db and 1, and calls onCreate on the readable database
     * at once, so table setup runs when the singleton is built. AppConfig receives the same helper
     * and the context.
     */
    private DataLoader(final Context context) {
        if (dbHelper_ == null) {
            dbHelper_ = new AppDatabase(context, "car300.db", 1);
            dbHelper_.onCreate(dbHelper_.getReadableDatabase());
        }

        if (cacheUtil_ == null) {
            cacheUtil_ = new AppConfig(dbHelper_, context);
        }

        this.context_ = context;
        // Records the server chosen at construction time as the first switchServer fallback.
        SERVERS.add(CURRENT_SERVER);
    }

    /**
     * Appends name=value without URL encoding, so callers must pass values that are already
     * encoded where needed. The pair always starts with an ampersand, so the builder must already
     * contain a question mark: page=1 plus sort=price gives ?page=1&sort=price. A value rejected
     * by CommonUtils.hasValue is skipped entirely.
     */
    private void addHTTPGetParameter(StringBuilder url, String name, String value) {
        if (!CommonUtils.hasValue(value)) {
            return;
        }

        url.append("&");
        url.append(name);
        url.append("=");
        url.append(value);
    }

    /**
     * Shared body of addSaleRate and updateSaleRate. Update puts the id first, then both copy the
     * same twelve vehicle and location fields into params before posting. The RestResult comes
     * from handleHTTPResult, so success also requires a JSON object body.
     */
    private RestResult addOrUpdateSaleRate(String action, SaleRateInfo saleRateInfo,
                                           Map<String, String> params) {
        params.put("brand", String.valueOf(saleRateInfo.getBrandId()));
        params.put("series", String.valueOf(saleRateInfo.getSeriesId()));
        params.put("modelName", saleRateInfo.getModelName());
        params.put("model", String.valueOf(saleRateInfo.getModelId()));
        params.put("reg_date", saleRateInfo.getRegDate());
        params.put("mile", saleRateInfo.getMileAge());
        params.put("pre_price", saleRateInfo.getPrePrice());
        params.put("prov", String.valueOf(saleRateInfo.getProvinceId()));
        params.put("cityName", saleRateInfo.getCityName());
        params.put("city", String.valueOf(saleRateInfo.getCityId()));
        params.put("min_reg_year", String.valueOf(saleRateInfo.getMinYear()));
        params.put("max_reg_year", String.valueOf(saleRateInfo.getMaxYear()));

        HTTPResult result = doPost(action, params);
        return handleHTTPResult(result);
    }

    /**
     * Builds an action log record from the saved username and the CommonUtils.getInfoByType values
     * for codes 2, 1, 3 and 4. These are stored under deviceId, deviceName, version and appId,
     * next to a fixed oper value and the given action.
     */
    private Map<String, String> collectClientInfo(String action) {
        Map<String, String> clientInfo = new HashMap<String, String>();
        clientInfo.put("username", load(context_, "username", ""));
        clientInfo.put("deviceId", CommonUtils.getInfoByType(2, context_));
        clientInfo.put("deviceName", CommonUtils.getInfoByType(1, context_));
        clientInfo.put("version", CommonUtils.getInfoByType(3, context_));
        clientInfo.put("appId", CommonUtils.getInfoByType(4, context_));
        clientInfo.put("appType", "Android");

        clientInfo.put("action", action);
        clientInfo.put("oper", "logAppAction");
        return clientInfo;
    }

    /**
     * Turns a relative or absolute path into a fully parameterised, signed URL through getGetUrl,
     * then sends it with no body, which makes it a GET.
     */
    private HTTPResult doGet(String url) {
        HTTPResult result = doRequest(getGetUrl(url));
        return result;
    }

    /**
     * Plain request with no body and no retry. It carries GETs built by doGet and ad monitor calls
     * whose URL is sent untouched.
     */
    private static HTTPResult doRequest(String url) {
        return doRequest(url, null, 0);
    }

    /**
     * Downloads the HTML bundle to Html.zip in the cache directory, replacing any earlier copy. It
     * returns the file only when the byte count on disk equals a non-zero Content-Length. An
     * unknown length (-1), a short read or an IOException all end with the file deleted and null
     * returned.
     */
    private File downloadZip(String urlStr, Handler handler) {
        FileOutputStream fos = null;
        InputStream in = null;
        int length = 0;
        File file = new File(AppManager.getCacheDir() + File.separator + "Html.zip");
        file.delete();
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Asking for the identity encoding keeps the body uncompressed, so Content-Length
            // counts the same bytes that are written to the file.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            in = conn.getInputStream();
            fos = new FileOutputStream(file);
            length = conn.getContentLength();
            byte[] data = new byte[1024];
            int read;
            int total = 0;
            int progress;

            while ((read = in.read(data)) != -1) {
                total += read;
                // Float division keeps the intermediate percentages: with length 2048, the first
                // 1024-byte read reports 50 and the second reports 100. Integer division would
                // report 0 until the last chunk.
                progress = (int) ((total / (float) length) * 100);
                // After each chunk, message code 51 with the percentage goes to the handler, when
                // one was given.
                if (handler != null) handler.obtainMessage(51, progress).sendToTarget();
                fos.write(data, 0, read);
                try{ fos.flush(); }catch(Exception e){}
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }

        long downloaded = file.length();
        // Comparing against the header catches transfers that stopped early without an exception.
        // A reported length of 0 is refused even if the file is empty too.
        if (length != 0 && length == downloaded) {
            return file;
        }

        file.delete();
        return null;
    }

    /**
     * Picks the coupon page by isFormalServer; the extra server() pass leaves an already replaced
     * host as it is.
     */
    public static String getCarFriendWelfareURL() {
        if (isFormalServer) {
            return server(CAR_FRIEND_WELFARE_FINAL);
        }
        return server(CAR_FRIEND_WELFARE_TEST);
    }

    // 生成与ids数量相同的SQL占位符
    private String getDeleteString(List<String> ids) {
        // For three ids the result is ?,?,? and for an empty list it is an empty string. With
        // placeholders, removeBrowseHistory can pass the ids as selection arguments instead of
        // writing them into the SQL text.
        int count = ids.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("?");
            if (i < count - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Holder set by setHomeOnlineInfo; null until that is called.
     */
    public static HomeOnlineInfo getHomeOnlineInfo() {
        return homeOnlineInfo;
    }

    /**
     * Synchronized so that simultaneous first calls build only one instance. The application
     * context is stored, so an Activity passed in is not retained, and the context given on later
     * calls is ignored.
     */
    public static synchronized DataLoader getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new DataLoader(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Insurance site root for the current environment, ending with a slash.
     */
    public static String getInsuranceURL() {
        if (isFormalServer) {
            return server("http://www.carvalue.example/");
        }

        return server("http://www.ceshi.carvalue.example/");
    }

    /**
     * Ad-platform root chosen by isFormalServer.
     */
    public static String getOnlyTheADServerURL() {
        if (isFormalServer) {
            return server(AD_CURRENT_SERVER);
        }

        return server(AD_TEST_SERVER);
    }

    /**
     * Open-platform root with a trailing slash; sendFeedBack appends its path directly after it.
     */
    public static String getOpenURL() {
        if (isFormalServer) {
            return server("http://open.carvalue.example/");
        }

        return server("http://open.ceshi.carvalue.example/");
    }

    /**
     * Picture host without a trailing slash, so callers add their own separator.
     */
    public static String getPicURL() {
        if (isFormalServer) {
            return server("http://pic.carvalue.example");
        }

        return server("http://pic.ceshi.carvalue.example");
    }

    /**
     * Form-encodes the map for a POST body: keys and values are URL-encoded as UTF-8, pairs are
     * joined with ampersands, and entries with a null value are skipped. Pair order follows the
     * map's iteration order. For {a: "1 2", b: null} the result is a=1+2. Only the key names are
     * logged, not the values.
     */
    public static String getPostDataString(Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }

            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        String message = result.toString();
        Log.d("DataLoader", "post params are " + params.keySet());
        return message;
    }

    /**
     * Review link template chosen by isFormalServer; its {0} slot is still unfilled.
     */
    public static String getPraiseURL() {
        if (isFormalServer) {
            return server(CAR_PRAISE_FINAL);
        }
        return server(CAR_PRAISE_TEST);
    }

    /**
     * Returns the live list itself, so changes made by the caller alter what switchServer tries
     * next.
     */
    public static List<String> getSERVERS() {
        return SERVERS;
    }

    /**
     * With versioned true and production selected, the result is CURRENT_SERVER followed by
     * /api/v284/; with false it is followed by a single slash.
     */
    public static String getServerRootURL(boolean versioned) {
        return getServerURL() + (versioned ? ROOT_PATH : "/");
    }

    public static String getServerURL() {
        return getServerURL(isFormalServer);
    }

    /**
     * Passes the chosen host through server() again, so the app.server override also applies after
     * CURRENT_SERVER has been reassigned.
     */
    public static String getServerURL(boolean isFormal) {
        return server(isFormal ? CURRENT_SERVER : TEST_SERVER);
    }

    /**
     * 服务器开关：系统属性 app.server（如 -Dapp.server=http://127.0.0.1:8080，末尾不带 /）设置时，
     * 代码中写定的地址（正式与测试环境的 .example 主机，以及取网络时间的主机）的协议和主机都换成它；未设置时原样返回。
     */
    public static String server(String url) {
        String local = System.getProperty("app.server");
        if (local == null || local.isEmpty()) {
            return url;
        }
        // The pattern matches a scheme, a host of word characters, dots and hyphens, and an
        // optional port, and every match is replaced, including an address nested inside a
        // custom-scheme link. quoteReplacement stops a $ or a backslash in the property from being
        // read as a group reference. The path and query after the host are kept.
        return url.replaceAll("https?://[\\w.-]+(:\\d+)?", java.util.regex.Matcher.quoteReplacement(local));
    }

    public static String getTel() {
        return TEL;
    }

    /**
     * Starts from failure and sets success only after the body parses as a JSON object. A
     * successful exchange whose body is an array or plain text therefore ends with success false
     * and the parser's exception text as the message. A missing message field yields an empty
     * string.
     */
    private RestResult handleHTTPResult(HTTPResult response) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        try {
            if (!response.success) {
                result.setMessage(response.msg);
                return result;
            }

            JSONObject jsonObject = new JSONObject(response.data);
            String message = jsonObject.optString("message");

            result.setSuccess(true);
            result.setMessage(message);
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Copies success and the error message from the HTTP result, then reads user_id and zhuge_id
     * from the body whether or not the call succeeded. What JsonUtils returns for a failed or
     * non-JSON body depends on that helper.
     */
    private DataLoader.Result handleLoginHTTPResult(HTTPResult response) {
        DataLoader.Result result = new Result();
        if (response.success) {
            result.success = true;
        } else {
            result.success = false;
            result.msg = response.msg;
        }

        String data = response.data;
        result.userId = JsonUtils.getInt(data, "user_id");
        result.zhuge_id = JsonUtils.getString2(data, "zhuge_id");
        return result;
    }

    public static void setBrandInitials(List<String> brandInitials) {
        DataLoader.brandInitials_ = brandInitials;
    }

    public static void setHomeOnlineInfo(HomeOnlineInfo homeOnlineInfo1) {
        homeOnlineInfo = homeOnlineInfo1;
    }

    /**
     * An empty or missing number leaves the current TEL in place.
     */
    public static void setTel(String tel) {
        if (CommonUtils.hasValue(tel)) {
            TEL = tel;
        }
    }

    /**
     * true points CURRENT_SERVER at TEST_SERVER, and false restores the production host through
     * server(). isFormalServer and SERVERS are not touched, and the method returns false in both
     * branches.
     */
    public static boolean swichToAffairOrTestServer(boolean isAffair) {
        if (isAffair) {
            CURRENT_SERVER = TEST_SERVER;
        } else {
            CURRENT_SERVER = server("https://dingjia.carvalue.example");

        }
        return false;
    }

    /**
     * Finds the first SERVERS entry that occurs in url and replaces it with the entry after it.
     * For SERVERS [A, B], a url on A moves to B, while a url on B, or on no listed host, comes
     * back unchanged. The log line names the host being left.
     */
    public static String switchServer(String url) {
        String server, mappedServer;
        for (int i = 0; i < SERVERS.size(); i++) {
            server = SERVERS.get(i);
            if (!url.contains(server))
                continue;

            if (i + 1 < SERVERS.size()) {
                mappedServer = SERVERS.get(i + 1);
                Log.d("DataLoader", "switch server to " + server);
                return url.replace(server, mappedServer);
            }
        }

        return url;
    }

    /**
     * Loads the cache first, so the duplicate check also sees stored rows. An earlier entry with
     * the same city (ignoring case), model, mileage text and registration date is deleted, so
     * repeating an assessment moves it to the top instead of adding a second copy. The new entry
     * goes to index 0 to keep the newest-first order that getAssessHistory builds.
     */
    public void addAssessHistory(AssessHistoryInfo assessHistoryInfo) {
        getAssessHistory();
        for (AssessHistoryInfo hi : assessHistoryInfo_) {
            if (hi.getCity().equalsIgnoreCase(assessHistoryInfo.getCity())
                    && hi.getModelId() == assessHistoryInfo.getModelId()
                    && hi.getMileStr().equals(assessHistoryInfo.getMileStr())
                    && hi.getRegDate().equals(assessHistoryInfo.getRegDate())) {
                removeAssessHistory(hi.getId());
                // Stopping right after the removal matters: removeAssessHistory edits the list
                // this loop is iterating, and continuing would make the iterator throw.
                break;
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("id", assessHistoryInfo.getId());
        contentValues.put("assDate", assessHistoryInfo.getAssDate());
        contentValues.put("city", assessHistoryInfo.getCity());
        // The date is stored through CommonUtils.formatDay and turned back into a date by
        // CommonUtils.parseDate in getAssessHistory, so the two must agree on the format.
        contentValues.put("regDate", CommonUtils.formatDay(assessHistoryInfo.getRegDate()));
        contentValues.put("mileStr", assessHistoryInfo.getMileStr());
        contentValues.put("modelId", assessHistoryInfo.getModelId());
        contentValues.put("seriesId", assessHistoryInfo.getSeriesId());
        contentValues.put("seriesName", assessHistoryInfo.getSeriesName());
        contentValues.put("title", assessHistoryInfo.getTitle());
        contentValues.put("price", assessHistoryInfo.getPrice());
        contentValues.put("brandId", assessHistoryInfo.getBrandId());
        contentValues.put("dealerPrice", assessHistoryInfo.getDealerPrice());
        contentValues.put("assessType", assessHistoryInfo.getType());
        assessHistoryInfo_.add(0, assessHistoryInfo);
        dbHelper_.insert("assess_history", null, contentValues);
    }

    /**
     * Calls the id-list overload first, which also deletes any existing row for this car, and then
     * inserts a fresh row. The car therefore becomes the newest row in getDataBrowseHistory's
     * rowid-descending order.
     */
    public void addBrowseHistory(CarBaseInfo carBaseInfo) {
        addBrowseHistory(carBaseInfo.getId());

        ContentValues contentValues = new ContentValues();
        contentValues.put("id", carBaseInfo.getId());
        contentValues.put("city", carBaseInfo.getCity());
        contentValues.put("inspect", carBaseInfo.getInspected());
        contentValues.put("miles", carBaseInfo.getMile_age());
        contentValues.put("picUrl", carBaseInfo.getPic_url());
        contentValues.put("price", Double.valueOf(carBaseInfo.getPrice()));
        contentValues.put("qa", carBaseInfo.getQa_flag());
        contentValues.put("regDate", carBaseInfo.getReg_year());
        contentValues.put("sellerType", carBaseInfo.getSeller_type());
        contentValues.put("tag", carBaseInfo.getTag());
        // Every stored entry gets the same tag colour, whatever the car's own tag.
        contentValues.put("tagColor", "#ff9702");
        contentValues.put("title", carBaseInfo.getTitle());
        // vpr is stored multiplied by 100, so 0.85 becomes 85.0; getDataBrowseHistory reads the
        // stored number back.
        contentValues.put("vpr", Double.valueOf(carBaseInfo.getVpr() * 100.0));
        contentValues.put("updateTime", carBaseInfo.getUpdate_time());
        contentValues.put("postTime", carBaseInfo.getPost_time());
        // The reduction offset is multiplied by 10000 and stored as text, so 0.5 becomes 5000.0.
        contentValues.put("priceReduce", carBaseInfo.getPrice_reduce_offset() * 10000f + "");
        contentValues.put("sourceName", carBaseInfo.getSource_name());
        dbHelper_.insert("browse_history", null, contentValues);
    }

    /**
     * Keeps the browsed ids as a comma-separated preference, newest first. removeBrowseHistory
     * drops the id from both the preference and the table before the id is prepended.
     */
    public void addBrowseHistory(String carId) {
        removeBrowseHistory(carId);
        String browseCarIds = load(context_, "browseCarIds", "");
        // Wrapping both sides in commas makes the test match whole ids only, so 3 does not match
        // inside 13.
        if (("," + browseCarIds + ",").contains("," + carId + ",")) {
            return;
        }

        // For a stored list 7,3 and id 5 the result is 5,7,3; for an empty list it is just 5.
        String newCarIds = browseCarIds.length() == 0 ? browseCarIds + carId : carId + "," + browseCarIds;
        save(context_, "browseCarIds", newCarIds);
    }

    /**
     * car_id is sent only when present. Success comes from the HTTP result alone and the body is
     * not read; on failure the message carries the request error.
     */
    public RestResult addConsuption(String city, String tel, String name, String source, String carID) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("customer_tel", tel);
        params.put("customer_name", name);
        params.put("source", source);
        if (CommonUtils.hasValue(carID))
            params.put("car_id", carID);

        HTTPResult response = doPost("loan/add_consumption", params);
        if (response.success) {
            result.setSuccess(true);
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * The outcome comes from handleHTTPResult, so success requires a JSON object body.
     */
    public RestResult addFavorite(String carId, String carTel) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carId);
        params.put("car_tel", carTel);
        HTTPResult response = doPost("favorite_authorized/add", params);
        return handleHTTPResult(response);
    }

    public RestResult addFavoriteComments(String carId, String comments) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carId);
        params.put("comments", comments);
        HTTPResult response = doPost("Favorite_authorized/add_comments", params);
        result.setSuccess(response.success);
        return handleHTTPResult(response);
    }

    /**
     * The caller supplies the whole parameter map, and doPost adds the shared client fields to
     * that same map.
     */
    public RestResult addInspectCarInfo(HashMap<String, String> params) {
        HTTPResult response = doPost("inspect/add", params);
        RestResult result = handleHTTPResult(response);
        return result;
    }


    public RestResult addLoan(Map<String, String> params) {
        HTTPResult response = doPost("loan/add", params);
        RestResult result = handleHTTPResult(response);
        return result;
    }

    public RestResult addSaleRate(SaleRateInfo saleRateInfo) {
        Map<String, String> params = new HashMap<String, String>();
        return addOrUpdateSaleRate("sale_rate_authorized/add", saleRateInfo,
                params);
    }

    /**
     * An empty category is stored as default. The category's list is loaded first. An older entry
     * with the same brand and series is then taken out of the list and its rows deleted, and the
     * new search goes to index 0 and into the table, so it shows first without a duplicate.
     */
    public void addSearchInfo(CarSearchInfo searchInfo, String category) {
        if (CommonUtils.isEmptyString(category))
            category = "default";

        getSearchInfo(category);

        List<CarSearchInfo> si = carSearchInfoMap_.get(category);
        for (CarSearchInfo i : si) {
            if (i.getBrandId().equals(searchInfo.getBrandId())
                    && i.getSeriesId().equals(searchInfo.getSeriesId())) {
                si.remove(i);
                dbHelper_.delete("search_history", "brandId=? and seriesId=?",
                        new String[]{i.getBrandId(), i.getSeriesId()});
                // Leaving the loop right after removing from the list being iterated avoids a
                // ConcurrentModificationException.
                break;
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("brandId", searchInfo.getBrandId());
        contentValues.put("seriesId", searchInfo.getSeriesId());
        contentValues.put("category", category);
        contentValues.put("title", searchInfo.getTitle());
        si.add(0, searchInfo);
        dbHelper_.insert("search_history", null, contentValues);
    }

    /**
     * Posts a sale lead. When the response body parses as a JSON object, it is attached as the
     * result data; a non-JSON body keeps the RestResult from handleHTTPResult without data.
     */
    public RestResult addSellCarInfo(SellCarInfo sellCarInfo, String contactTel,
                                     boolean isEvaluation) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(sellCarInfo.getCityId()));
        params.put("prov_id", String.valueOf(sellCarInfo.getProvId()));
        params.put("contact_tel", contactTel);
        params.put("brand", String.valueOf(sellCarInfo.getBrandId()));
        params.put("series", String.valueOf(sellCarInfo.getSeriesId()));
        // Only the year is kept and the month is fixed to 01, so a regDate beginning 2015-08 is
        // sent as 2015-01. A value shorter than four characters throws here.
        params.put("reg_date", sellCarInfo.getRegDate().substring(0, 4) + "-01");
        // The source tag differs depending on whether the lead comes from the evaluation flow.
        params.put("source", isEvaluation ? "che300_app_eval"
                : "android_vest_new_car");
        params.put("sell_channels", sellCarInfo.getServerName());

        HTTPResult response = doPost("sale_car/add", params);
        RestResult result = handleHTTPResult(response);

        try {
            JSONObject data = new JSONObject(response.data);
            result.setData(data);
        } catch (Exception e) {
            // 响应不是JSON时不设置数据
        }
        return result;
    }

    /**
     * On success the add response is discarded, and the caller gets the refreshed subscription
     * list from getSubScriptionsFromWeb. The result data is therefore the whole list rather than
     * the new item.
     */
    public RestResult addSubscription(SubscribeInfo carInfo) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("prov", carInfo.getProvId());
        params.put("city", carInfo.getCityId());
        params.put("brand", carInfo.getBrandId());
        params.put("series", carInfo.getSeriesId());
        params.put("model", carInfo.getModelId());
        params.put("year", carInfo.getCarAge());
        params.put("price", carInfo.getCarPrice());
        params.put("mile", carInfo.getCarMile());
        params.put("liter", carInfo.getCarLiter());
        params.put("gear", carInfo.getGearType());
        params.put("engine", carInfo.getEngineType());
        params.put("ds", carInfo.getStandard());
        params.put("sellerType", carInfo.getSellerType());
        params.put("level", carInfo.getLevel());
        params.put("color", carInfo.getColor_());
        params.put("carSource", carInfo.getSource());
        params.put("fuel_type", carInfo.getFuelType());
        params.put("maker_type", carInfo.getMade_());

        HTTPResult response = doPost("subscribe_authorized/add", params);
        if (response.success) {
            result = getSubScriptionsFromWeb();
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * condition is percent-encoded here and then encoded again by getPostDataString, so the server
     * receives the encoded text as the field value. If UTF-8 were unavailable, the original text
     * would be sent.
     */
    public RestResult bookCar(String city, String condition, String tel) {
        try {
            condition = URLEncoder.encode(condition, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("contact_tel", tel);
        params.put("buy_condition", condition);
        HTTPResult response = doPost("buy_car_authorized/add", params);
        RestResult result = handleHTTPResult(response);
        return result;
    }

    /**
     * Placeholder tile for the tool grid: no link, no login, and an image given as a drawable URI
     * built from the resource id.
     */
    public Navigation buildMoreItem() {
        Navigation navigation = new Navigation();
        navigation.setNeedLogin(false);
        navigation.setTitle("敬请期待");
        navigation.setImage("drawable://" + R.drawable.more_setting);
        navigation.setUrl("");
        return navigation;
    }

    /**
     * Sends the monitor URL exactly as given, without the shared client fields or the signature
     * that doGet adds.
     */
    public HTTPResult callAdMonitor(String url) {
        return doRequest(url);
    }

    /**
     * The result is replaced by handleLoginHTTPResult, so user_id and zhuge_id from the body come
     * along with the status.
     */
    public DataLoader.Result changeUserMobile(String newTel, String verificationCode) {
        DataLoader.Result result = new Result();
        result.success = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("new_tel", newTel);
        params.put("code", verificationCode);
        HTTPResult response = doPost("util/user_authorized/rebind_user_mobile", params);
        result = handleLoginHTTPResult(response);
        return result;
    }

    /**
     * Blank ids get an immediate answer with success and an empty list. Otherwise the data is a
     * Boolean: false when the server answers exactly [] and true for any other body.
     */
    public RestResult checkCarExist(String carIds) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (!CommonUtils.hasValue(carIds)) {
            result.setSuccess(true);
            result.setData(new ArrayList<CarInfo>());
            return result;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("carIds", carIds);
        HTTPResult response = doPost("util/car/view_history_cars", params);
        if (response.success) {
            if (response.data.equals("[]")) {
                result.setData(false);
            } else {
                result.setData(true);
            }

            result.setSuccess(true);
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Reports payment through the HTTP success flag only. The body is not parsed, and the fixed
     * confirmation text becomes the data.
     */
    public RestResult checkOrder(String orderId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order", orderId);
        HTTPResult response = doPost("maintenance_query/maintenance_query_authorized/is_order_has_payed", params);
        try {
            if (response.success) {
                result.setSuccess(true);
                result.setData("订单支付成功");
            } else {
                result.setMessage(response.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Deletes the category's rows, then empties its cached list. getSearchInfo must have loaded
     * this category first; otherwise the map or its entry is null and the clear call throws.
     */
    public void clearSearchInfo(String category) {
        dbHelper_.delete("search_history", "category=?", new String[]{category});
        carSearchInfoMap_.get(category).clear();
    }

    /**
     * Closes the helper that every history method of the singleton uses.
     */
    public void closeDB() {
        dbHelper_.close();
    }

    public RestResult deleteDetectionHistoryItem(String id) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("report_ids", id);
        result = handleHTTPResult(doPost("inspect_authorized/del_report", params));
        return result;
    }

    public RestResult deleteFavorite(String carId) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carId);
        HTTPResult response = doPost("favorite_authorized/del", params);
        result = handleHTTPResult(response);
        return result;
    }

    /**
     * On success the data is the success field of the JSON body as text, or empty when that field
     * is absent. A non-JSON body falls into the catch and leaves success false with the parser
     * message.
     */
    public RestResult deleteOrders(String orders) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orders", orders);
        HTTPResult response = doPost("maintenance_query/maintenance_query_authorized/delete_order", params);
        try {
            if (response.success) {
                JSONObject data = new JSONObject(response.data);

                result.setSuccess(true);
                result.setData(data.optString("success"));
            } else {
                result.setMessage(response.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    public RestResult deleteSaleRate(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        HTTPResult response = doPost("sale_rate_authorized/del", params);
        RestResult result = handleHTTPResult(response);
        return result;
    }

    public RestResult deleteSubscription(String subscribeKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subKey", subscribeKey);
        RestResult result = handleHTTPResult(doPost("subscribe_authorized/del", params));
        // A successful delete returns the refreshed list from getSubScriptionsFromWeb, so callers
        // get the remaining subscriptions as data.
        return result.isSuccess() ? getSubScriptionsFromWeb() : result;
    }

    /**
     * Each array element must carry address, content, price, score and time. A missing field or a
     * non-array body fails the whole call with the network message instead of returning partial
     * results.
     */
    public RestResult doIllegalQuery(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doPost("util/illegal_query_authorized", params);
        if (response.success) {
            try {
                List<IllegalInfo> list = new ArrayList<IllegalInfo>();
                JSONArray array = new JSONArray(response.data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);

                    IllegalInfo info = new IllegalInfo();
                    info.setAddress(data.getString("address"));
                    info.setContent(data.getString("content"));
                    info.setPrice(data.getString("price"));
                    info.setScore(data.getString("score"));
                    info.setTime(data.getString("time"));

                    list.add(info);
                }

                result.setData(list);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Relative actions get the current host plus ROOT_PATH in front. Anything starting with http
     * is sent as it is, which is how getBaseResult and sendFeedBack reach other paths.
     */
    public HTTPResult doPost(String action, Map<String, String> params) {
        String server = getServerURL();
        if (!action.startsWith("http"))
            action = server + ROOT_PATH + action;

        // A null map becomes a new one. Otherwise the caller's own map receives the added fields,
        // so a reused map keeps the tel, device_id and version from the first call while ts and
        // the signature are refreshed.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // 签名接口不附加公共参数
        if (action.contains("maintenance_query/sign/do_sign")) {
            HTTPResult response = doRequest(action, params, 0);
            return response;
        }

        // A tel chosen by the caller wins. Otherwise the saved username is used, and no tel is
        // sent when none is saved.
        if (!params.containsKey("tel")) {
            String tel = load(context_, "username", "");
            if (CommonUtils.hasValue(tel))
                params.put("tel", tel);
        }
        String deviceID = CommonUtils.getInfoByType(2, context_);
        String appChannel = CommonUtils.getChannel(context_);
        // device_id and version are added only when missing, while the channel, client and
        // platform fields below are overwritten on every call.
        if (!params.containsKey("device_id"))
            params.put("device_id", deviceID);
        params.put("app_channel", appChannel);
        if (!params.containsKey("version"))
            params.put("version", "2.9.0");
        params.put("api_version", "2.8.4");
        params.put("app_version", CommonUtils.getVersionName(context_));
        params.put("platform", "android");
        params.put("app_type", "android_newcar");
        params.put("prd_version", "321");
        // ts is in whole seconds, and the signature covers only the device id and that timestamp:
        // for device id abc and ts 1000 the signed text is device_idabcts1000. getGetUrl builds
        // the same text for GET requests.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ts", timeStamp);
        String stringNeedSign = "device_id" + deviceID + "ts" + timeStamp;
        params.put("device_crypt_sign", Crypt.getEncryptText(context_, stringNeedSign));
        HTTPResult response = doRequest(action, params, 0);
        return response;
    }

    /**
     * Performs one HTTP exchange: a non-null params map makes it a POST with a form-encoded UTF-8
     * body, and null makes it a GET. Success means status 200 and, when the body starts with {, a
     * status field that is true or absent; array and plain-text bodies count as success unchanged.
     * Timeouts and unknown hosts retry on the next SERVERS host while retryCount is above zero.
     * Every call in this class passes 0, so here those errors return the network message.
     */
    private static HTTPResult doRequest(String url, Map<String, String> params, int retryCount) {
        // Only the part before ? is logged, which leaves out query values such as tel and the
        // signature.
        Log.d("DataLoader", "url is " + (url != null && url.contains("?") ? url.substring(0, url.indexOf('?')) : url));
        HTTPResult result = new HTTPResult();
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Four seconds to connect and five to wait for data, in milliseconds.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(4000);
            conn.setRequestProperty("User-Agent", BaseApplication.userAgent);
            if (params != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
            }

            // Any status other than 200, including other 2xx codes, gives the generic network
            // message without reading the body.
            if (conn.getResponseCode() != 200) {
                result.success = false;
                result.msg = "网络开小差了，请检查网络！";
                return result;
            }

            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            String line;
            // readLine drops line breaks, so a multi-line body arrives joined into one line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String data = sb.toString();
            if (data.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optBoolean("status", true)) {
                    result.success = true;
                } else {
                    result.success = false;
                    // When status is false, the error field must be present. getString throws if
                    // it is missing, and the general catch below then returns the network message.
                    result.msg = jsonObject.getString("error");
                }
            } else {
                result.success = true;
            }
            result.data = data;
            return result;
        } catch (SocketTimeoutException | UnknownHostException e) {
            Log.e("DataLoader", "Can't do http request " + e.getMessage(), e);
            // With retryCount at zero, the failure is reported straight away instead of trying
            // another host.
            if (retryCount <= 0) {
                result.success = false;
                result.msg = "网络开小差了，请检查网络！";
                return result;
            }

            // 超时或域名无法解析时切换到下一个服务器重试
            return doRequest(switchServer(url), params, retryCount - 1);
        } catch (Exception e) {
            Log.e("DataLoader", "Can't do http request " + e.getMessage(), e);
            result.success = false;
            result.msg = "网络开小差了，请检查网络！";
            return result;
        } finally {
            // finally runs on every return above, so the reader and connection are released on the
            // success, failure and retry paths alike. On the retry path they are released only
            // after the nested request has finished.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * This action matches the check in doPost, so the caller's map goes out without the shared
     * fields or signature. The sign field of the JSON reply becomes the data.
     */
    public RestResult doSign(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doPost("maintenance_query/sign/do_sign", params);
        if (response.success) {
            try {
                JSONObject data = new JSONObject(response.data);
                result.setData(data.getString("sign"));
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Falls back from this screen's saved city to the located city, and then to an empty string.
     */
    public String getAccAssessCity() {
        String cityName = load(context_, "AccAssessFragmentCity", null);
        if (!CommonUtils.hasValue(cityName)) {
            cityName = getInitCity();
            if (!CommonUtils.hasValue(cityName))
                cityName = "";
        }
        return cityName;
    }

    /**
     * Synchronized on the instance. With nothing cached and nothing stored, it loads
     * synchronously. With stored JSON, it parses that, returns it at once and starts a thread
     * whose fetch overwrites activityInfos_ and the stored text for later calls. Once something is
     * cached, no request is made, and cityId affects only the network requests, not which cached
     * list is returned.
     */
    public synchronized RestResult getActivities(final int cityId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        try {
            if (activityInfos_ == null) {
                String data = load(context_, ACTIVITY_JSON, "");
                if(!CommonUtils.hasValue(data)){
                    result = getActivitiesFromWeb(cityId);
                }else{
                    activityInfos_ = DataUtil.convertActivities(data, context_);
                    // The background thread does not hold this object's lock, so it can replace
                    // activityInfos_ while another call reads it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getActivitiesFromWeb(cityId);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    result.setData(activityInfos_);
                    result.setSuccess(true);
                }
            } else {
                result.setData(activityInfos_);
                result.setSuccess(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result.setMessage("网络开小差了，请检查网络！");
        }

        return result;
    }

    /**
     * Stores the raw body before returning, so the next cold start can answer from preferences.
     */
    public RestResult getActivitiesFromWeb(int cityId) throws JSONException{
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doGet("activity?city=" + cityId);
        if (response.success) {
            activityInfos_ = DataUtil.convertActivities(response.data, context_);
            save(context_, ACTIVITY_JSON, response.data);
            result.setData(activityInfos_);
            result.setSuccess(true);
        } else {
            result.setMessage(response.msg);
        }
        return result;
    }

    /**
     * Every listed field must exist in each element; one missing field fails the whole page.
     */
    public RestResult getAppList(int page) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doGet("apps?page=" + page);
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);

                List<AppInfo> list = new ArrayList<AppInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setId(jsonObject.getInt("id"));
                    appInfo.setUrl(jsonObject.getString("url"));
                    appInfo.setName(jsonObject.getString("name"));
                    appInfo.setPic_url(jsonObject.getString("pic_url"));
                    appInfo.setAdd_date(jsonObject.getString("add_date"));
                    appInfo.setIs_android_show(jsonObject.getString("is_android_show"));
                    appInfo.setDesc(jsonObject.getString("desc"));
                    list.add(appInfo);
                }
                result.setData(list);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Reloads while the list is null or empty. Each array element replaces the list with
     * DataUtil.appointmentLimitCityInfo of that element, so the final value comes from the last
     * element. An empty array leaves success false and sets no message.
     */
    public synchronized RestResult getAppointmentEnabledCityList() {
        RestResult result = new RestResult();

        if (appointmentEnabledCityList_ == null || appointmentEnabledCityList_.size() == 0) {
            result.setSuccess(false);
            HTTPResult response = doGet("util/city/order_buy_car_city");
            if (response.success) {
                try {
                    JSONArray array = new JSONArray(response.data);
                    for (int i = 0; i < array.length(); i++) {
                        appointmentEnabledCityList_ = DataUtil.appointmentLimitCityInfo(array.getJSONObject(i));
                        result.setData(appointmentEnabledCityList_);
                        result.setSuccess(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(appointmentEnabledCityList_);
        return result;
    }

    /**
     * The body must be an object whose articles array holds id, url, title, pic_url, post_date and
     * visit_times for every entry.
     */
    public RestResult getArticle(int pageId, int category) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doGet("article?page=" + pageId + "&category=" + category);
        if (response.success) {
            try {
                JSONObject jsonObject = new JSONObject(response.data);
                JSONArray array = jsonObject.getJSONArray("articles");

                List<Article> list = new ArrayList<Article>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Article article = new Article();
                    article.setId(object.getString("id"));
                    article.setUrl(object.getString("url"));
                    article.setTitle(object.getString("title"));
                    article.setPicUrl(object.getString("pic_url"));
                    article.setPostDate(object.getString("post_date"));
                    article.setVisitTimes(object.getString("visit_times"));

                    list.add(article);
                }
                result.setData(list);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Chooses the city by calling screen. No caller, or the home screen, reads the home header
     * city with the default city as fallback. The assessment result and car detail screens use
     * their own saved city, and any other name yields an empty string.
     */
    public String getAskCarLowestCity(String className) {
        String cityName = "南京";
        boolean isNullClass = !CommonUtils
                .hasValue(className)
                || ("HomeFragment").equals(className);

        if (!isNullClass) {
            if ("AssessResultActivity".equals(className)) {
                cityName = getAssessResultCity();
            } else if ("CarBasicInfoActivity".equals(className)) {
                cityName = getCarBasicInfoCity();
            } else {
                cityName = "";
            }
        } else {
            cityName = getInstance(context_).load(context_,
                    "HomeLeftTopCityName", "南京");
            if (!CommonUtils.hasValue(cityName)) {
                cityName = "南京";
            }
        }

        return cityName;
    }

    /**
     * Same fallback chain as getAccAssessCity, under this screen's own preference key.
     */
    public String getAssessCity() {
        String cityName = load(context_, "AssessFragmentCity", null);
        if (!CommonUtils.hasValue(cityName)) {
            cityName = getInitCity();
            if (!CommonUtils.hasValue(cityName))
                cityName = "";
        }
        return cityName;
    }

    /**
     * Builds the cache once from the table. The query has no ORDER BY, and inserting each row at
     * index 0 reverses the order in which rows come back, which matches the front insertions of
     * addAssessHistory. The list is wrapped with Collections.synchronizedList.
     */
    public synchronized List<AssessHistoryInfo> getAssessHistory() {
        if (assessHistoryInfo_ == null) {
            assessHistoryInfo_ = Collections.synchronizedList(new ArrayList<AssessHistoryInfo>());

            String[] columns = new String[]{"assDate", "city", "regDate", "id", "mileStr",
                    "modelId", "seriesId", "seriesName", "title", "price", "brandId",
                    "dealerPrice", "assessType"};
            Cursor c = dbHelper_.query("assess_history", columns, null, null, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                AssessHistoryInfo ahi = new AssessHistoryInfo();
                ahi.setAssDate(c.getString(0));
                ahi.setCity(c.getString(1));
                ahi.setRegDate(CommonUtils.parseDate(c.getString(2)));
                ahi.setId(c.getLong(3));
                ahi.setMileStr(c.getString(4));
                ahi.setModelId(c.getInt(5));
                ahi.setSeriesId(c.getInt(6));
                ahi.setSeriesName(c.getString(7));
                ahi.setTitle(c.getString(8));
                ahi.setPrice(c.getString(9));
                ahi.setBrandId(c.getInt(10));
                ahi.setDealerPrice(c.getString(11));
                ahi.setType(c.getString(12));

                assessHistoryInfo_.add(0, ahi);
                c.moveToNext();
            }
            c.close();
        }

        return assessHistoryInfo_;
    }

    public String getAssessResultCity() {
        String city = load(context_, "AssessResultActivityCity", null);
        return city;
    }

    /**
     * Builds host plus slash plus requestCode, with no ROOT_PATH. The result starts with http, so
     * doPost and getGetUrl keep it and only add the shared fields.
     */
    public HTTPResult getBaseResult(String requestCode, Map<String, String> params,
                                    boolean isPostMethod) {

        String getPostUrl = getServerURL() + "/" + requestCode;
        if (isPostMethod) {
            return doPost(getPostUrl, params);
        } else {
            return doGet(getPostUrl);
        }
    }

    public List<String> getBrandInitials() {
        return brandInitials_;
    }

    /**
     * Asks the server which of the saved ids still exist. When the request fails, the local
     * browse_history table is returned instead, still marked as success, so the flag does not tell
     * the two sources apart.
     */
    public RestResult getBrowseHistory() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        String carIds = load(context_, "browseCarIds", "");
        if (!CommonUtils.hasValue(carIds)) {
            result.setSuccess(true);
            result.setData(new ArrayList<CarInfo>());
            return result;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("carIds", carIds);
        HTTPResult response = doPost("util/car/view_history_cars", params);
        if (response.success) {
            try {
                List<CarInfo> list = new ArrayList<CarInfo>();
                if (!response.data.equals("[]")) {
                    JSONArray array = new JSONArray(response.data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        list.add(DataUtil.getCarInfoFromJson(object));
                    }
                }

                // With no car left, the saved ids are cleared, and the next call returns an empty
                // list without a request.
                if (list.size() == 0)
                    save(context_, "browseCarIds", "");

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");

            }
        } else {
            result.setData(getDataBrowseHistory());
            result.setSuccess(true);
        }

        return result;
    }

    /**
     * Reloads while null or empty; the body is one object, converted by
     * DataUtil.convertLimitCityInfo.
     */
    public synchronized RestResult getBuyEnabledCityList() {
        RestResult result = new RestResult();

        if (buyEnabledCityList_ == null || buyEnabledCityList_.size() == 0) {
            result.setSuccess(false);
            HTTPResult response = doGet("util/city/list_buy_city");
            if (response.success) {
                try {
                    buyEnabledCityList_ = DataUtil.convertLimitCityInfo(new JSONObject(response.data));
                    result.setData(buyEnabledCityList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(buyEnabledCityList_);

        return result;
    }

    /**
     * Defaults to the fixed city when nothing has been saved for this screen.
     */
    public String getCarBasicInfoCity() {
        String cityName = load(context_, "CarBasicInfoActivityCity", "南京");
        return cityName;
    }

    // 获取所有汽车品牌
    public synchronized List<BrandInfo> getCarBrandList() {
        // Not cached: each call posts again and rebuilds brandInitials_. Brands are flattened in
        // the order of the initial array, each tagged with its initial, so for initials [A, B] all
        // A brands come before the B brands. A parse error is logged, and the method returns the
        // brands read so far, with brandInitials_ holding the initials reached.
        List<BrandInfo> bis = new ArrayList<BrandInfo>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("unlimited", "1");
        HTTPResult response = doPost("util/brand/list", params);

        if (response.success) {
            try {
                brandInitials_ = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject(response.data);
                JSONArray initials = jsonObject.getJSONArray("initial");
                JSONObject jsonBis = jsonObject.getJSONObject("data");

                for (int i = 0; i < initials.length(); i++) {
                    String initial = initials.getString(i);
                    brandInitials_.add(initial);

                    JSONArray array = jsonBis.getJSONArray(initial);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject json = array.getJSONObject(j);
                        BrandInfo brandInfo = new BrandInfo();
                        brandInfo.setId(json.optInt("id"));
                        brandInfo.setName(json.getString("name"));
                        brandInfo.setInitial(initial);
                        bis.add(brandInfo);
                    }
                }

            } catch (Exception e) {
                Log.e("DataLoader", "Can't get brand list", e);
            }
        } else {
            Log.e("DataLoader", "Can't get brand list");
        }

        return bis;
    }

    /**
     * Falls back to the located city, then to the nationwide label.
     */
    public String getCarCity() {
        String cityName = load(context_, "CarFragmentCity", null);
        if (!CommonUtils.hasValue(cityName)) {
            cityName = getInitCity();
            if (CommonUtils.hasValue(cityName)) {
                return cityName;
            }
            cityName = "全国";
        }
        return cityName;
    }

    /**
     * Passes the caller's CarInfo list to DataUtil.convertCarCmpInfo together with the parsed JSON
     * object.
     */
    public RestResult getCarCmpResult(String carIds, List<CarInfo> carInfos) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("carIds", carIds);
        HTTPResult response = doPost("util/car/compare_cars", params);
        if (response.success) {
            try {
                CarCmpInfo carCmpInfo = DataUtil.convertCarCmpInfo(new JSONObject(response.data),
                        carInfos);

                result.setData(carCmpInfo);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    public RestResult getCarColorBySeries(int seriesId) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("series", String.valueOf(seriesId));
        HTTPResult response = doPost("util/car_color/color_factor_by_series", params);
        if (response.success) {
            try {
                JSONObject carCmpInfo = new JSONObject(response.data);
                List<CarColor> list = DataUtil.convertCarColorToJava(carCmpInfo);

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * The lists are attached to info before they are filled, so the returned object holds the
     * parsed URLs in server order. Both bigImgs and thumbs must be present.
     */
    public RestResult getCarImgs(String carId, String source) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("car_id", carId);
        params.put("car_source", source);
        HTTPResult response = doPost("util/car/get_car_imgs", params);
        if (response.success) {
            try {
                CarImagesInfo info = new CarImagesInfo();
                List<String> bigImgs = new ArrayList<String>();
                List<String> thumbs = new ArrayList<String>();
                info.setBigImgs(bigImgs);
                info.setThumbs(thumbs);
                JSONObject jsonObject = new JSONObject(response.data);
                JSONArray bigImgsArray = jsonObject.getJSONArray("bigImgs");
                for (int i = 0; i < bigImgsArray.length(); i++) {
                    String img = bigImgsArray.getString(i);
                    bigImgs.add(img);
                }
                JSONArray thumbsArray = jsonObject.getJSONArray("thumbs");
                for (int i = 0; i < thumbsArray.length(); i++) {
                    String img = thumbsArray.getString(i);
                    thumbs.add(img);
                }
                result.setSuccess(true);
                result.setData(info);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * A missing city or prov is written into the caller's map as 0 before posting. An empty body
     * counts as failure with the network message, while an empty array is a success with an empty
     * list.
     */
    public RestResult getCarList(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (!CommonUtils.hasValue(params.get("city")))
            params.put("city", "0");
        if (!CommonUtils.hasValue(params.get("prov")))
            params.put("prov", "0");

        HTTPResult response = doPost("car/car_list", params);
        if (response.success) {
            try {
                if (response.data.equals("")) {
                    result.setMessage("网络开小差了，请检查网络！");
                    return result;
                }

                JSONArray array = new JSONArray(response.data);
                result.setSuccess(true);

                List<CarInfo> list = new ArrayList<CarInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(DataUtil.getCarInfoFromJson(object));
                }
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    // 获取汽车的型号
    public ModelListInfo getCarModelList(int brandId) {
        // The id is both the cache key and the value sent as series. Only a successful parse is
        // cached, so a failure returns null and is retried on the next call.
        if (carModels_ != null && carModels_.get(brandId) != null) {
            return carModels_.get(brandId);
        }

        ModelListInfo result = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("series", String.valueOf(brandId));
        params.put("unlimited", "0");
        HTTPResult response = doPost("util/series/find_model_by_series", params);

        if (response.success) {
            try {
                result = DataUtil.convertCarsDetailsToJava(response.data);
                carModels_.put(brandId, result);
            } catch (Exception e) {
                Log.e("DataLoader", "Can't get model list by " + brandId, e);
            }
        } else {
            Log.e("DataLoader", "Can't get model list by " + brandId);
        }

        return result;
    }

    // 获取汽车品牌下的车系
    public List<SeriesInfo> getCarSeriesList(int brandId) {
        // Returns the cached list for the brand when present; a failed request or parse returns
        // null without caching.
        if (carSeries_ != null && carSeries_.get(brandId) != null) {
            return carSeries_.get(brandId);
        }

        List<SeriesInfo> result = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("brand", String.valueOf(brandId));
        params.put("unlimited", "0");
        HTTPResult response = doPost("util/brand/find_series_by_brand", params);

        if (response.success) {
            try {
                result = DataUtil.convertCarsForBrandToJava(response.data);
                carSeries_.put(brandId, result);
            } catch (Exception e) {
                Log.e("DataLoader", "Can't get list for brand " + brandId, e);
            }
        } else {
            Log.e("DataLoader", "Can't get list for brand " + brandId);
        }

        return result;
    }

    /**
     * Loaded once. A failed request leaves the field null for the next call to retry, but a parse
     * error after the list is created keeps whatever entries were already added. Only a need_login
     * value of 1 marks an entry as needing login.
     */
    public List<Navigation> getCollaborationInfos() {
        if (collaborationInfos_ == null) {
            HTTPResult response = doGet("util/tools");
            if (response.success) {
                try {
                    JSONArray dataArray = new JSONArray(response.data);
                    JSONObject data;
                    Navigation navigation;

                    collaborationInfos_ = new ArrayList<Navigation>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        data = dataArray.getJSONObject(i);
                        navigation = new Navigation();
                        navigation.setTitle(data.getString("title"));
                        navigation.setImage(data.getString("image"));
                        navigation.setUrl(data.getString("protocol"));
                        navigation.setEventId(data.getString("event_id"));
                        if (data.getInt("need_login") == 1) {
                            navigation.setNeedLogin(true);
                        } else {
                            navigation.setNeedLogin(false);
                        }

                        collaborationInfos_.add(navigation);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return collaborationInfos_;
    }

    public Context getContext() {
        return context_;
    }

    /**
     * The city filter is added only for a non-empty id other than 0, so 0 asks for the default
     * cover. The cover object must have android_link, tuiguang_not_4s and title; ad_monitor_url
     * may be missing.
     */
    public RestResult getCover(String cityId) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        String url = "activity";
        if (!CommonUtils.isEmptyString(cityId) && !cityId.equalsIgnoreCase("0")) {
            url += "?city=" + cityId;
        }
        HTTPResult response = doGet(url);
        if (response.success) {
            try {
                JSONObject jsonObject = new JSONObject(response.data);
                JSONObject cover = jsonObject.getJSONObject("cover");

                CoverInfo coverInfo = new CoverInfo();
                coverInfo.setUrl(cover.getString("android_link"));
                coverInfo.setPicUrl(cover.getString("tuiguang_not_4s"));
                coverInfo.setTitle(cover.getString("title"));
                coverInfo.setAd_monitor_url(cover.optString("ad_monitor_url"));

                result.setSuccess(true);
                result.setData(coverInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Reads rows newest insert first. Any exception, such as a non-numeric vpr or an updateTime
     * shorter than ten characters, drops and recreates browse_history and returns the cars read
     * before the failure.
     */
    public List<CarInfo> getDataBrowseHistory() {
        List<CarInfo> carInfos = new ArrayList<CarInfo>();
        Cursor c = null;
        try {
            String[] columns = new String[]{"id", "title", "regDate", "miles", "city", "price",
                    "vpr", "picUrl", "sellerType", "qa", "inspect", "tag", "tagColor", "postTime",
                    "priceReduce", "sourceName","updateTime"};
            c = dbHelper_.query("browse_history", columns, null, null, null, null,
                    "rowid desc");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CarInfo carInfo = new CarInfo();
                carInfo.setCarID(c.getString(0));
                carInfo.setTitle(c.getString(1));
                carInfo.setRegisterDate(c.getString(2));

                carInfo.setMiles(c.getString(3));
                carInfo.setCarCity(c.getString(4));
                carInfo.setCarPrice(c.getString(5));

                // vpr乘以100存入数据库
                carInfo.setVpr(HtmlCacheManager.formatMegabytes(Float.parseFloat(c
                        .getString(6))));
                carInfo.setPicURL(c.getString(7));
                carInfo.setSellerType(c.getInt(8));
                carInfo.setQa(c.getInt(9));
                carInfo.setInspected(c.getInt(10));
                carInfo.setTag(c.getString(11));
                carInfo.setTagColor(c.getString(12));
                carInfo.setPostTime(c.getString(13));
                carInfo.setPrice_reduce_offset(c.getString(14));
                carInfo.setSource_name(c.getString(15));
                // Characters 5 to 9 are kept; for a yyyy-MM-dd string that is the MM-dd part.
                carInfo.setUpdateTime(c.getString(16).substring(5,10));
                // Every locally stored entry is given status 1.
                carInfo.setCarStatus("1");
                carInfos.add(carInfo);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            dbHelper_.dropTable(dbHelper_.getWritableDatabase(), "browse_history");
            dbHelper_.createTable(dbHelper_.getWritableDatabase(), "browse_history");
        }
        return carInfos;
    }

    /**
     * page is sent as decimal text, and each element is converted by
     * DataUtil.getCloudDetectionHistoryInfoFromJson.
     */
    public RestResult getDetectionHistory(int page) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(page));
        HTTPResult response = doPost("Inspect_authorized/inspect_report", params);

        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<CloudDetectionHistoryInfo> list = new ArrayList<CloudDetectionHistoryInfo>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(DataUtil.getCloudDetectionHistoryInfoFromJson(object));
                }

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * This path is one of the two that getGetUrl places under the host root instead of ROOT_PATH.
     */
    public RestResult getEvalCount() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doGet("api/lib/home/total_eval");
        if (response.success) {
            try {
                JSONObject more = new JSONObject(response.data);
                result.setSuccess(true);
                result.setData(more);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Only page 1 is requested. A data value that prints as [] is skipped before getJSONArray,
     * giving an empty list.
     */
    public RestResult getFavoriteIDs() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doGet("favorite_authorized/list?page=1");
        if (response.success) {
            try {
                List<String> list = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject(response.data);
                if (!jsonObject.getString("data").equals("[]")) {
                    JSONArray array = jsonObject.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        list.add(object.getString("id"));
                    }
                }

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Picks one sort key by fixed priority: vprSort, priceSort, regDateSort, mileSort,
     * postDateSort, then reduceRate. The winning key's value is carried in the local regDate and
     * sent as order. For {priceSort: desc} the path becomes
     * favorite_authorized/list?page=1&sort=price&order=desc. With none of them set, no sort
     * parameters are added.
     */
    public RestResult getFavorites(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        String vpr = params.get("vprSort");
        String price = null, regDate = null, mile = null, postDate = null, reduceRate, sort = "";
        StringBuilder url = new StringBuilder("favorite_authorized/list?page=1");
        if (CommonUtils.hasValue(vpr)) {
            regDate = vpr;
            sort = "vpr";
        } else {
            price = params.get("priceSort");
            if (CommonUtils.hasValue(price)) {
                regDate = price;
                sort = "price";
            } else {
                regDate = params.get("regDateSort");
                if (CommonUtils.hasValue(regDate)) {
                    sort = "register_date";
                } else {
                    mile = params.get("mileSort");
                    if (CommonUtils.hasValue(mile)) {
                        regDate = mile;
                        sort = "mile_age";
                    } else {
                        postDate = params.get("postDateSort");
                        if (CommonUtils.hasValue(postDate)) {
                            regDate = postDate;
                            sort = "update_time";
                        } else {
                            reduceRate = params.get("reduceRate");
                            if (CommonUtils.hasValue(reduceRate)) {
                                regDate = reduceRate;
                                sort = "price_reduce_rate";
                            }
                        }
                    }
                }
            }
        }

        if (CommonUtils.hasValue(sort)) {
            addHTTPGetParameter(url, "sort", sort);
            addHTTPGetParameter(url, "order", regDate);
        }

        HTTPResult response = doGet(url.toString());
        if (response.success) {
            try {
                JSONObject jsonObject = new JSONObject(response.data);
                List<CarInfo> carInfoList = new ArrayList<CarInfo>();

                if (!jsonObject.getString("data").equals("[]")) {
                    JSONArray array = jsonObject.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        carInfoList.add(DataUtil.getCarInfoFromJson(object));
                    }
                }

                result.setSuccess(true);
                result.setData(carInfoList);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * keyword is percent-encoded here and again in the POST body. hierarchy goes out as type and
     * brandId as status, each only when present.
     */
    public RestResult getFuzzyList(String keyword, String hierarchy, String brandId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("string", keyword);
        if (CommonUtils.hasValue(hierarchy)) {
            params.put("type", hierarchy);
        }
        if (CommonUtils.hasValue(brandId)) {
            params.put("status", brandId);
        }

        HTTPResult response = doPost("util/fuzzy/brand_or_series", params);
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<CarSearchInfo> list = DataUtil.convertSearchInfoToJava(array);

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Relative paths get the host plus ROOT_PATH, except the two listed api/lib paths, which get
     * the host plus a slash; absolute URLs are kept. A question mark is then added when missing,
     * and the shared fields are appended raw, each with a leading ampersand. A bare path such as
     * html with no saved tel therefore ends in ?&device_id=.
     */
    public String getGetUrl(String url) {
        load(context_, "Longitude", "0");
        load(context_, "Latitude", "0");
        String urlroot = getServerURL();
        if (!url.startsWith("http")) {
            if (url.equals("api/lib/util/city/list_loan_city") || url.equals("api/lib/home/total_eval")) {

            } else {
                url = urlroot + ROOT_PATH + url;
            }
        }
        if (!url.startsWith("http")) {
            if (url.equals("api/lib/util/city/list_loan_city") || url.equals("api/lib/home/total_eval")) {
                url = urlroot + "/" + url;
            }
        }
        StringBuilder sUrl = new StringBuilder(url);
        if (!url.contains("?")) {
            sUrl.append("?");
        }
        // A tel already in the query wins; otherwise the saved username is added when present.
        if (!url.contains("?tel=") && !url.contains("&tel=")) {
            String tel = load(context_, "username", "");
            if (CommonUtils.hasValue(tel)) {
                sUrl.append("&tel=");
                sUrl.append(tel);
            }
        }
        String deviceID = CommonUtils.getInfoByType(2, context_);
        // device_id is skipped if the caller put one in the path, but the signature below still
        // uses this device's id.
        if (!url.contains("device_id=")) {
            sUrl.append("&device_id=");
            sUrl.append(deviceID);
        }

        sUrl.append("&app_channel=").append(CommonUtils.getChannel(context_))
                .append("&version=").append("2.9.0")
                .append("&platform=android")
                .append("&app_type=android_newcar")
                .append("&prd_version=").append("321")
                .append("&app_version=").append(CommonUtils.getVersionName(context_))
                .append("&api_version=").append("2.8.4");

        // Same seconds timestamp and signed text as doPost, so GET and POST requests carry
        // signatures built the same way.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        sUrl.append("&ts=").append(timeStamp);
        String nonceStr = "device_id" + deviceID + "ts" + timeStamp;
        sUrl.append("&device_crypt_sign=").append(Crypt.getEncryptText(context_, nonceStr));
        return sUrl.toString();
    }

    /**
     * Compares the saved version number with the server's and downloads only when the server's is
     * higher. The version is saved only after unzipping, so a failed download or unzip keeps the
     * old number and the next call tries again. Message code 52 tells the handler the update
     * finished. A non-numeric version falls into the catch, and nothing changes.
     */
    public synchronized void getHTMLs(Handler handler) {
        HTTPResult response = doGet("html");
        if (response.success) {
            try {
                JSONObject jsonObject = new JSONObject(response.data);
                String version = jsonObject.getString("version");
                int localVersion = Integer.parseInt(load(context_, "version", "0"));
                int remoteVersion = Integer.parseInt(version);
                if (localVersion >= remoteVersion) {
                    return;
                }

                String url = jsonObject.getString("url");
                File zipFile = downloadZip(url, handler);
                if (zipFile == null) {
                    return;
                }

                HtmlCacheManager.unzipHtml(new FileInputStream(zipFile));
                zipFile.delete();
                save(context_, "version", version);

                if (handler != null) {
                    handler.sendEmptyMessage(52);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * isUrban is parsed as an integer outside the try block, so a non-numeric value throws to the
     * caller, and only positive values are sent as city. Gson fills HomeInfo from the whole
     * object, then the navigation, tools, article and both banner lists are replaced with DataUtil
     * conversions. A missing key fails the call with the network message.
     */
    public RestResult getHomeInfo(String isUrban) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        if (!CommonUtils.isEmptyString(isUrban)) {
            if (Integer.parseInt(isUrban) > 0) {
                params.put("city", isUrban);
            }
        }

        HTTPResult response = doPost("home/lister_data", params);

        try {
            if (response.success) {
                Gson gson = new Gson();

                JSONObject jsonObject = new JSONObject(response.data);
                HomeInfo homeInfo = (HomeInfo) gson.fromJson(jsonObject.toString(),
                        new TypeToken<HomeInfo>() {
                        }.getType());

                JSONArray array = jsonObject.getJSONArray("navigation");
                homeInfo.setNavigationList(DataUtil.convertNavigations(array));
                array = jsonObject.getJSONArray("tools");
                homeInfo.setToolList(DataUtil.convertNavigations(array));
                array = jsonObject.getJSONArray("article");
                homeInfo.setArticleList(DataUtil.convertArticles(array));

                String activity = jsonObject.getString("activity");
                homeInfo.setCenterBanner(DataUtil.convertActivities(activity, context_));
                activity = jsonObject.getString("top_activity");
                homeInfo.setTopBanner(DataUtil.convertActivities(activity, context_));

                result.setData(homeInfo);
                result.setSuccess(true);
            } else {
                result.setMessage(response.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setMessage("网络开小差了，请检查网络！");
        }

        return result;
    }

    public String getHomeLeftTopCity() {
        String contentMap = load(context_, "HomeLeftTopCityName", "");
        return contentMap;
    }

    /**
     * Kept once parsed; a failed request or parse leaves the field null so the next call tries
     * again.
     */
    public synchronized List<BrandInfo> getHotBrandInfos() {
        if (hotBrandInfos_ == null) {
            HTTPResult response = doGet("util/brand/hot_brand_list");
            if (response.success) {
                try {
                    hotBrandInfos_ = DataUtil.convertHotBrandToJava(response.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return hotBrandInfos_;
    }

    /**
     * Builds a map from province name to its cities, each city needing name, carorg, engineno,
     * frameno, lsnum and lsprefix. The map is a HashMap, so its iteration order does not follow
     * the server's.
     */
    public RestResult getIllegalQueryInfo() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doGet("util/illegal_query_authorized/get_all_carorg");
        if (response.success) {
            try {
                JSONObject jsonObject = new JSONObject(response.data);
                jsonObject = jsonObject.getJSONObject("provinces");

                Map<String, List<IllegalQueryInfo>> map = new HashMap<String, List<IllegalQueryInfo>>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String provName = iterator.next();

                    List<IllegalQueryInfo> list = new ArrayList<IllegalQueryInfo>();
                    JSONArray array = jsonObject.getJSONArray(provName);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject cityObject = array.getJSONObject(i);

                        IllegalQueryInfo info = new IllegalQueryInfo();
                        info.setProvName(provName);
                        info.setCityName(cityObject.getString("name"));
                        info.setCarorg(cityObject.getString("carorg"));
                        info.setEngineNo(cityObject.getInt("engineno"));
                        info.setFrameNo(cityObject.getInt("frameno"));
                        info.setIsNum(cityObject.getString("lsnum"));
                        info.setIsPrefix(cityObject.getString("lsprefix"));
                        list.add(info);
                    }

                    map.put(provName, list);
                }

                result.setData(map);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * City saved by saveInitCity; an empty string when nothing was saved.
     */
    public String getInitCity() {
        String initCity = load(context_, "city", "");
        return initCity;
    }

    public String getInitProv() {
        String initProv = load(context_, "prov", "");
        return initProv;
    }

    /**
     * No caller, the home screen or the mine screen use the home header city. The car detail
     * screen uses its saved city, and any other name gets an empty string.
     */
    public String getInspectCarCity(String className) {
        boolean isNullClass = !CommonUtils.hasValue(className)
                || className.equals("HomeFragment")
                || className.equals("MineFragment");
        if (isNullClass) {
            String map = getHomeLeftTopCity();
            return map;
        } else {
            if (className.equals("CarBasicInfoActivity")) {
                return getCarBasicInfoCity();
            }
        }
        return "";
    }

    public RestResult getInspectFee() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doGet("inspect/fee");
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<InspectFeeInfo> list = new ArrayList<InspectFeeInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    InspectFeeInfo info = new InspectFeeInfo();
                    info.setFee(jsonObject.getString("fee"));
                    info.setUnit(jsonObject.getString("unit"));
                    info.setLabel(jsonObject.getString("label"));

                    list.add(info);
                }

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Returns the close field of the JSON body as text, or an empty string on any failure, which
     * callers cannot tell apart from an empty field.
     */
    public String getIsHideHomeFragmentLoanPic() {
        String isHide = "";
        HTTPResult response = doGet("home/close_loan");
        if (!response.success) {
            Log.e("hideframgnetpic", response.msg);
        } else {
            try {
                JSONObject obj = new JSONObject(response.data);
                isHide = obj.optString("close");
            } catch (Exception e) {
                Log.e("hideframgnetpic", "error:", e);
            }
        }
        return isHide;
    }

    /**
     * For the home screen or no caller, the nationwide label is replaced by the located city, and
     * any other header city is returned as saved.
     */
    public String getLoanCity(String className) {
        boolean isNullClass = !CommonUtils.hasValue(className)
                || ("HomeFragment").equals(className);
        if (!isNullClass) {
            if ("AssessResultActivity".equals(className)) {
                return getAssessResultCity();
            } else {
                return "";
            }
        } else {
            if (getHomeLeftTopCity().equals("全国")) {
                return getInitCity();
            }
            return getHomeLeftTopCity();
        }
    }

    /**
     * No caller, or the home screen, uses the located city directly. Two named screens use their
     * saved cities, and other names get an empty string.
     */
    public String getLoanConsumptionCity(String className) {
        boolean isNullClass = !CommonUtils.hasValue(className)
                || className.equals("HomeFragment");
        if (!isNullClass) {
            if (className.equals("AssessResultActivity")) {
                return getAssessResultCity();
            } else if (className.equals("CarBasicInfoActivity")) {
                return getCarBasicInfoCity();
            } else {
                return "";
            }
        } else {
            return getInitCity();
        }
    }

    /**
     * Cached after the first successful parse, even when the list is empty. This path is the
     * second one that getGetUrl places under the host root.
     */
    public synchronized RestResult getLoanEnabledCityList() {
        RestResult result = new RestResult();

        if (loanCityList_ == null) {
            result.setSuccess(false);
            HTTPResult response = doGet("api/lib/util/city/list_loan_city");
            if (response.success) {
                try {
                    loanCityList_ = DataUtil.convertLimitCityInfo(new JSONObject(response.data));
                    result.setData(loanCityList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(loanCityList_);
        return result;
    }

    /**
     * city is sent as decimal text, and each entry needs alias_name, choose_times, channel_desc
     * and channel_name.
     */
    public RestResult getLoanList(int city) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", "" + city);
        HTTPResult response = doPost("loan_channel/find_by_city", params);
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<LoanInfo> list = new ArrayList<LoanInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    LoanInfo info = new LoanInfo();
                    info.setName(jsonObject.getString("alias_name"));
                    info.setCount(jsonObject.getString("choose_times"));
                    info.setDesc(jsonObject.getString("channel_desc"));
                    info.setChannel_name(jsonObject.getString("channel_name"));
                    list.add(info);
                }

                result.setData(list);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * In the callback given to PermissionRequest, it starts location, then polls on a new thread
     * every 10 ms until the client stops, which the listener in setBaiduLocation does after its
     * first callback. Five seconds without a stop ends the wait: the client is stopped and
     * GET_LOCATION_FAIL goes out with a message. Otherwise GET_LOCATION_SUCCESS carries the city
     * read by getInitCity.
     */
    public void getLocationCity(final Activity activity, final Handler handler) {
        PermissionRequest.of(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
                .start(() -> {
                    setBaiduLocation(activity);
                    new Thread(() -> {
                        RestResult result = new RestResult();
                        result.setSuccess(false);
                        long startTime = System.currentTimeMillis();
                        while (mLocationClient.isStarted()) {
                            if ((System.currentTimeMillis() - startTime) > (1000 * 5)) {
                                mLocationClient.stop();
                                result.setSuccess(false);
                                result.setMessage("未获取到定位城市，请确认网络连接良好");
                                handler.obtainMessage(DataLoader.GET_LOCATION_FAIL, result.getMessage())
                                        .sendToTarget();
                                return;
                            } else {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        result.setSuccess(true);
                        result.setData(getInitCity());
                        handler.obtainMessage(DataLoader.GET_LOCATION_SUCCESS, result.getData())
                                .sendToTarget();
                    }).start();
                });

    }

    /**
     * Same request as getVerificationCode plus type=2; MessageFormat inserts the tel into the path
     * without URL encoding.
     */
    public RestResult getLoginCodeByVoice(String tel, boolean isMust) {
        String url = MessageFormat.format("util/verifycode/get?tel={0}&check={1}&type=2", tel,
                isMust ? "1" : "0");

        RestResult result = new RestResult();

        HTTPResult response = doGet(url);
        if (response.success) {
            result.setSuccess(true);
        } else {
            Log.e("DataLoader", "Can't get verification code with " + tel);
            result.setSuccess(false);
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * The class name itself is the preference key. It falls back to the located city, then to the
     * fixed default city.
     */
    public String getMarketOrHotCity(String classname) {
        String cityName = load(context_, classname, null);
        if (!CommonUtils.hasValue(cityName)) {
            cityName = getInitCity();
            if (CommonUtils.hasValue(cityName)) {
                return cityName;
            }
            cityName = "南京";
        }
        return cityName;
    }

    /**
     * Reuses getCarModelList, so a lookup may trigger a network request. It returns null when the
     * list cannot be loaded or when no model has the id.
     */
    public ModelInfo getModelInfo(int seriesId, int modelId) {
        ModelListInfo modelList = getCarModelList(seriesId);
        if (modelList == null)
            return null;
        List<ModelInfo> mis = modelList.getModelInfos();
        if (mis == null)
            return null;

        for (ModelInfo mi : mis) {
            if (mi.getId() == modelId) {
                return mi;
            }
        }

        return null;
    }

    /**
     * A missing city is taken from the located city through Data.getCityID and written into the
     * caller's map, and a missing prov is derived from that city. cityId must then parse as an
     * integer, or parseInt throws.
     */
    public RestResult getNearCarList(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        String cityId = params.get("city");
        if (!CommonUtils.hasValue(cityId)) {
            cityId = String.valueOf(Data.getCityID(getInitCity()));
            params.put("city", cityId);
        }
        if (!CommonUtils.hasValue(params.get("prov"))) {
            params.put("prov",
                    String.valueOf(Data.getCityProvinceID(Integer.parseInt(cityId))));
        }
        HTTPResult response = doPost("util/car/find_recommend_car_by_city", params);
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<NearCarInfo> list = new ArrayList<NearCarInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(DataUtil.getNearCarInfoFromJson(object));
                }
                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * A fresh NewBrandInfo replaces the cache before the request, so a failure leaves an object
     * with no data and the next call retries. Hot brands are read from brand and title, while the
     * lettered list uses id and name.
     */
    public synchronized NewBrandInfo getNewCarBrandList() {
        if (newCarBrands == null
                || newCarBrands.getData() == null
                || newCarBrands.getData().size() < 1) {
            newCarBrands = new NewBrandInfo();
            Map<String, String> params = new HashMap<String, String>();
            HTTPResult response = doPost("util/brand/online_brand_list", params);
            if (response.success) {
                try {
                    List<BrandInfo> _brands = new ArrayList<BrandInfo>();
                    List<String> _brandInitials = new ArrayList<String>();
                    List<BrandInfo> _hot_brand_list = new ArrayList<BrandInfo>();

                    JSONObject jsonObject = new JSONObject(response.data);
                    JSONArray initials = jsonObject.getJSONArray("initial");
                    JSONObject jsonBis = jsonObject.getJSONObject("data");

                    // 热门品牌列表
                    JSONArray hot_brand_list = jsonObject
                            .getJSONArray("hot_brand_list");
                    for (int i = 0; i < hot_brand_list.length(); i++) {
                        JSONObject json = hot_brand_list.getJSONObject(i);
                        BrandInfo brandInfo = new BrandInfo();
                        brandInfo.setId(json.optInt("brand"));
                        brandInfo.setName(json.getString("title"));
                        _hot_brand_list.add(brandInfo);
                    }

                    for (int i = 0; i < initials.length(); i++) {
                        String initial = initials.getString(i);
                        _brandInitials.add(initial);

                        JSONArray array = jsonBis.getJSONArray(initial);
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject json = array.getJSONObject(j);
                            BrandInfo brandInfo = new BrandInfo();
                            brandInfo.setId(json.optInt("id"));
                            brandInfo.setName(json.getString("name"));
                            brandInfo.setInitial(initial);
                            _brands.add(brandInfo);
                        }
                    }
                    // The hot-section label goes before all the letters, so the initials list has
                    // one more entry than the lettered sections, with the hot list first.
                    _brandInitials.add(0, "热门");

                    newCarBrands.setData(_brands);
                    newCarBrands.setInitial(_brandInitials);
                    newCarBrands.setHot_brand_list(_hot_brand_list);
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get brand list", e);
                }
            } else {
                Log.e("DataLoader", "Can't get brand list");
            }
        }

        return newCarBrands;
    }

    // 获取汽车新车品牌下的车系
    public List<SeriesInfo> getNewCarSeriesList(int brandId) {
        // Unlike getCarSeriesList, it sends no unlimited flag and caches into newCarSeries_;
        // failures return null without caching.
        if (newCarSeries_ != null && newCarSeries_.get(brandId) != null) {
            return newCarSeries_.get(brandId);
        }
        List<SeriesInfo> result = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("brand", String.valueOf(brandId));
        HTTPResult response = doPost("util/brand/find_online_series_by_brand",
                params);

        if (response.success) {
            try {
                result = DataUtil.convertCarsForBrandToJava(response.data);
                newCarSeries_.put(brandId, result);
            } catch (Exception e) {
                Log.e("DataLoader", "Can't get list for brand " + brandId, e);
            }
        } else {
            Log.e("DataLoader", "Can't get list for brand " + brandId);
        }

        return result;
    }

    /**
     * update_time comes from the top level, and every key inside data becomes a fuel type entry
     * with its price text.
     */
    public RestResult getOilPriceByProv(String prov) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("prov_name", prov);
        HTTPResult response = doPost("oil/get_oil_by_prov", params);

        if (response.success) {
            try {
                OilPriceInfo oilPriceInfo = new OilPriceInfo();
                JSONObject tmpObject = new JSONObject(response.data);

                oilPriceInfo.setUpdateTime(tmpObject.getString("update_time"));

                tmpObject = tmpObject.getJSONObject("data");

                Map<String, String> priceMap = new HashMap<String, String>();
                Iterator<String> iter = tmpObject.keys();
                while (iter.hasNext()) {
                    String type = iter.next();
                    priceMap.put(type, tmpObject.getString(type));
                }
                oilPriceInfo.setPriceMap(priceMap);
                result.setSuccess(true);
                result.setData(oilPriceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Falls back from the saved province to the located one, then to a fixed province name.
     */
    public String getOilPriceProv() {
        String prov = load(context_, "OilPriceActivity", null);
        if (!CommonUtils.hasValue(prov)) {
            prov = getInitProv();
            if (!CommonUtils.hasValue(prov)) {
                prov = "江苏";
            }
        }
        return prov;
    }

    /**
     * Cached once parsed; a failure leaves null so a later call can retry.
     */
    public synchronized List<NewCarSearchInfo> getPopSearch() {
        if (popSearchInfos_ == null) {
            HTTPResult response = doGet("util/brand/hot_search_list");
            if (response.success) {
                try {
                    popSearchInfos_ = DataUtil.convertNewSearchInfoToJava(new JSONArray(response.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return popSearchInfos_;
    }

    /**
     * Builds the registration fields for the Http builder in registerDevice, separate from the
     * fields doPost adds. device_token receives BaseApplication.getCityName(). The signed text
     * joins device id, app type, version and platform with no separators.
     */
    @NonNull
    public Map<String, String> getRegisterDevicesParams(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", CommonUtils.getInfoByType(2, context));
        params.put("app_channel", CommonUtils.getChannel(context));
        params.put("app_type", "android_newcar");
        params.put("version", "2.9.0");
        params.put("platform", "android");
        params.put("app_version", CommonUtils.getVersionName(context));
        params.put("device_token", BaseApplication.getCityName());
        params.put("api_version", "2.8.4");

        String nonceStr = params.get("device_id") + params.get("app_type")
                + params.get("version") + params.get("platform");
        params.put("device_sign", Crypt.getEncryptText(context, nonceStr));
        return params;
    }

    /**
     * Both group titles come from string resources and double as the type values expected from the
     * server, so both keys are present even when empty. Elements of any other type are skipped. A
     * failed request or malformed JSON throws DataException instead of returning a result.
     */
    public Map<String, List<SaleRateInfo>> getSaleRateList() throws DataException {
        String activeTitle = context_.getResources().getString(R.string.sale_rate_active);
        String finishedTitle = context_.getResources().getString(R.string.sale_rate_finished);
        Map<String, List<SaleRateInfo>> result = new HashMap<String, List<SaleRateInfo>>();
        List<SaleRateInfo> active = new ArrayList<SaleRateInfo>();
        List<SaleRateInfo> finished = new ArrayList<SaleRateInfo>();
        result.put(activeTitle, active);
        result.put(finishedTitle, finished);

        HTTPResult response = doGet("sale_rate_authorized/list");
        try {
            if (response.success) {
                List<SaleRateInfo> saleRateInfos;
                JSONArray saleRateStatusList = new JSONArray(response.data);
                JSONObject dataObject;
                String status;
                for (int i = 0; i < saleRateStatusList.length(); i++) {
                    dataObject = (JSONObject) saleRateStatusList.get(i);
                    status = dataObject.getString("type");

                    if (status.equals(activeTitle)) {
                        saleRateInfos = active;
                    } else if (status.equals(finishedTitle)) {
                        saleRateInfos = finished;
                    } else {
                        continue;
                    }

                    String data = dataObject.getString("data");
                    if (!data.equals("[]")) {
                        JSONArray saleRateList = new JSONArray(data);

                        for (int j = 0; j < saleRateList.length(); j++) {
                            dataObject = saleRateList.getJSONObject(j);

                            SaleRateInfo saleRateInfo = new SaleRateInfo();
                            saleRateInfo.setId(dataObject.getLong("id"));
                            saleRateInfo.setBrandId(dataObject.getInt("brandId"));
                            saleRateInfo.setSeriesId(dataObject.getInt("seriesId"));
                            saleRateInfo.setModelName(dataObject.getString("modelName"));
                            saleRateInfo.setModelId(dataObject.getInt("modelId"));
                            saleRateInfo.setRegDate(dataObject.getString("regDate"));
                            saleRateInfo.setMileAge(dataObject.getString("mileAge"));
                            saleRateInfo.setPrePrice(dataObject.getString("prePrice"));
                            saleRateInfo.setProvinceId(dataObject.getInt("provId"));
                            saleRateInfo.setCityName(dataObject.getString("cityName"));
                            saleRateInfo.setCityId(dataObject.getInt("cityId"));
                            saleRateInfo.setSaleRate(dataObject.getString("saleRate"));
                            saleRateInfo.setSaleDateRange(dataObject.getString("saleDateRange"));
                            saleRateInfo.setMinYear(dataObject.getInt("minYear"));
                            saleRateInfo.setMaxYear(dataObject.getInt("maxYear"));
                            saleRateInfo.setUpdateDate(dataObject.getString("update_date"));
                            saleRateInfo.setColor(dataObject.getString("color"));

                            saleRateInfos.add(saleRateInfo);
                        }
                    }
                }
            } else {
                throw new DataException(response.msg);
            }
        } catch (JSONException e) {
            throw new DataException("网络开小差了，请检查网络！", e);
        }

        return result;
    }

    /**
     * Loads a category's rows once; later calls return the same list object that addSearchInfo and
     * clearSearchInfo change. Inserting each row at index 0 reverses the query order, so the last
     * stored row comes first.
     */
    public synchronized List<CarSearchInfo> getSearchInfo(String category) {
        List<CarSearchInfo> searchInfos;

        if (CommonUtils.isEmptyString(category))
            category = "default";

        if (carSearchInfoMap_ == null) {
            carSearchInfoMap_ = Collections.synchronizedMap(new HashMap<String, List<CarSearchInfo>>());
        }

        searchInfos = carSearchInfoMap_.get(category);
        if (searchInfos == null) {
            searchInfos = new ArrayList<CarSearchInfo>();
            carSearchInfoMap_.put(category, searchInfos);

            String[] columns = new String[]{"brandId", "seriesId", "category", "title"};
            Cursor c = dbHelper_.query("search_history", columns, "category=?", new String[]{category}, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CarSearchInfo si = new CarSearchInfo();
                si.setBrandId(c.getString(0));
                si.setSeriesId(c.getString(1));
                si.setCategory(c.getString(2));
                si.setTitle(c.getString(3));

                searchInfos.add(0, si);
                c.moveToNext();
            }

            c.close();
        }

        return searchInfos;
    }

    /**
     * Caches the banners once parsed; an empty array is cached as an empty list.
     */
    public synchronized RestResult getSellCarBannerList() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        if (bannerPicInfoList_ == null) {
            HTTPResult response = doGet("ads/sale_page_banner");
            if (response.success) {
                try {
                    JSONArray array = new JSONArray(response.data);

                    bannerPicInfoList_ = new ArrayList<BannerPicInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        BannerPicInfo info = new BannerPicInfo();
                        info.setImage(jsonObject.getString("image"));
                        info.setUrl(jsonObject.getString("url"));
                        bannerPicInfoList_.add(info);
                    }

                    result.setData(bannerPicInfoList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(bannerPicInfoList_);
        return result;
    }

    /**
     * A parse failure here reports a channel-specific message instead of the generic network text.
     */
    public RestResult getSellCarChannel(String city) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        HTTPResult response = doPost("sale_car_channel/find_by_city", params);

        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);

                List<SellCarChannelInfo> list = new ArrayList<SellCarChannelInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    SellCarChannelInfo info = new SellCarChannelInfo();
                    info.setChannelName(jsonObject.getString("channel_name"));
                    info.setAlias(jsonObject.getString("alias_name"));
                    info.setChannelDesc(jsonObject.getString("channel_desc"));
                    info.setPlatformDesc(jsonObject.getString("platform_desc"));

                    info.setChooseTimes(jsonObject.getString("choose_times"));
                    info.setReturnCash(jsonObject.getString("cash_return"));
                    info.setChannelType(jsonObject.getString("channel_type"));
                    info.setCarMile(jsonObject.getString("car_mile"));
                    info.setCarAge(jsonObject.getString("car_age"));
                    info.setSpecialTags(jsonObject.getString("special_tags_str"));
                    info.setLogo(jsonObject.getString("logo"));
                    list.add(info);
                }

                result.setData(list);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("卖车平台获取失败，请重试");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * A city on the given car wins. Otherwise the sell screen's saved city is used, then the
     * located city, which may be empty.
     */
    public String getSellCarCity(SellCarInfo carInfo) {
        String cityName;
        if (carInfo != null && CommonUtils.hasValue(carInfo.getCityName())) {
            cityName = carInfo.getCityName();
        } else {
            cityName = load(context_, "SellCarFragment", null);
            if (!CommonUtils.hasValue(cityName)) {
                cityName = getInitCity();
            }
        }
        return cityName;
    }


    /**
     * jsonObject is reused for each entry once the data array has been taken from it. channels may
     * be missing, which gives an empty list.
     */
    public RestResult getSellCarListByTel() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doGet("sale_car_authorized/sale_car_history");
        if (response.success) {
            try {
                List<SellCarHistoryInfo> list = new ArrayList<SellCarHistoryInfo>();
                JSONObject jsonObject = new JSONObject(response.data);
                if (!jsonObject.getString("data").equals("[]")) {

                    JSONArray array = jsonObject.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        SellCarHistoryInfo info = new SellCarHistoryInfo();

                        jsonObject = array.getJSONObject(i);
                        info.setLabel(jsonObject.getString("label"));
                        info.setCity(jsonObject.getString("city_name"));
                        info.setAddTime(jsonObject.getString("add_time"));

                        JSONArray infoJsonArray = jsonObject.optJSONArray("channels");
                        List<String> channels = new ArrayList<String>();
                        if (infoJsonArray != null) {
                            for (int j = 0; j < infoJsonArray.length(); j++) {
                                channels.add(infoJsonArray.getString(j));
                            }
                        }
                        info.setChannels(channels);
                        list.add(info);
                    }
                }

                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Cached after the first successful parse, even when empty.
     */
    public synchronized RestResult getSellEnabledCityList() {
        RestResult result = new RestResult();

        if (sellEnabledCityList_ == null) {
            result.setSuccess(false);
            HTTPResult response = doGet("util/city/list_sale_city");
            if (response.success) {
                try {
                    sellEnabledCityList_ = DataUtil.convertLimitCityInfo(new JSONObject(response.data));
                    result.setData(sellEnabledCityList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(sellEnabledCityList_);
        return result;
    }

    /**
     * addSubscription and deleteSubscription also call this to return the current list after a
     * change.
     */
    public RestResult getSubScriptionsFromWeb() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult response = doGet("subscribe_authorized/list");
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<SubscribeInfo> list = new ArrayList<SubscribeInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(DataUtil.getSubscribeInfoFromJson(object));
                }
                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Any non-null map, whatever it holds, yields the car screen city.
     */
    public String getSubscriptionCity(Map<String, String> bundle) {
        if (bundle != null) {
            return getCarCity();
        } else {
            return "";
        }
    }

    /**
     * Loads the persisted map on first use; an unknown key returns null.
     */
    public synchronized String getTempCity(String key) {
        if (tempCityMap_ == null) {
            tempCityMap_ = loadMap(CITY_MAP_KEY);
        }

        return tempCityMap_.get(key);
    }

    /**
     * Loads the inspection city list and caches it after the first successful parse.
     */
    public synchronized RestResult getTestCity() {
        RestResult result = new RestResult();

        if (inspectEnabledCityList_ == null) {
            result.setSuccess(false);
            HTTPResult response = doGet("util/city/list_inspect_city");
            if (response.success) {
                try {
                    inspectEnabledCityList_ = DataUtil.convertLimitCityInfo(new JSONObject(response.data));
                    result.setData(inspectEnabledCityList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(inspectEnabledCityList_);
        return result;
    }

    /**
     * doPost turns the null map into a new one that carries only the shared fields. Gson
     * exceptions are caught the same way as JSON errors.
     */
    public RestResult getUserInfo() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doPost("util/user_authorized/user_info", null);
        if (response.success) {
            try {
                Gson gson = new Gson();
                UserInfo userInfo = (UserInfo) gson.fromJson(response.data, UserInfo.class);

                result.setData(userInfo);
                result.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * msg first takes the HTTP result's message, which is empty on success. A non-empty error
     * field in a JSON body then overrides it, on success or failure.
     */
    public Result getVerificationCode(String tel, boolean isMust) {
        String url = MessageFormat.format("util/verifycode/get?tel={0}&check={1}", tel,
                isMust ? "1" : "0");

        Result result = new Result();

        HTTPResult response = doGet(url);
        if (response.success) {
            result.success = true;
            result.msg = response.msg;
        } else {
            Log.e("DataLoader", "Can't get verification code with " + tel);
            result.success = false;
            result.msg = response.msg;
        }

        try {
            JSONObject jo = new JSONObject(response.data);
            String message = jo.optString("error");
            if (message != null && !CommonUtils.isEmptyString(message))
                result.msg = message;
        } catch (Exception e) {
            // 响应不是JSON时保留原消息
        }

        return result;
    }

    /**
     * The car screen and the car detail screen use their saved cities. No caller, or the home
     * screen, uses the located city with the fixed default city as fallback, and other names get
     * an empty string.
     */
    public String getVipBookCarCity(String className) {
        boolean isNullClass = !CommonUtils.hasValue(className)
                || ("HomeFragment").equals(className);
        String cityName;
        if (!isNullClass) {
            if ("CarFragment".equals(className)) {
                cityName = getCarCity();
            } else if ("CarBasicInfoActivity".equals(className)) {
                cityName = getCarBasicInfoCity();
            } else {
                cityName = "";
            }
        } else {
            cityName = getInitCity();
            if (!CommonUtils.hasValue(cityName))
                cityName = "南京";
        }
        return cityName;
    }

    /**
     * The data is the list built by DataUtil.convertCarModelInfoToJava from the response array.
     */
    public RestResult identifyModelByVin(String vin) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("vin", vin);

        HTTPResult response = doPost("util/vin", params);
        if (response.success) {
            try {
                JSONArray array = new JSONArray(response.data);
                List<CarModelInfo> list = DataUtil.convertCarModelInfoToJava(array);
                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * On a parse failure, a fresh bean replaces the partly filled one, so success reverts to its
     * default and only the message is set.
     */
    public GetFavoriteResultBean is_collected(String carId) {
        GetFavoriteResultBean resultBean = new GetFavoriteResultBean();
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        HTTPResult response = doPost("Favorite_authorized/is_collected", params);
        if (response.success) {
            try {
                resultBean.setSuccess(true);
                GetFavoriteResultBean parsedBean = (GetFavoriteResultBean) JsonUtils.parseObject(response.data, GetFavoriteResultBean.class);
                resultBean.setExist(parsedBean.getExist());
            } catch (Exception e) {
                e.printStackTrace();
                resultBean = new GetFavoriteResultBean();
                resultBean.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            resultBean.setMessage(response.msg);
        }

        return resultBean;
    }

    /**
     * Every preference in this class lives in the private share file, stored as a string.
     */
    public String load(Context context, String key, String defaultVal) {
        SharedPreferences prefs = context.getSharedPreferences("share",
                Activity.MODE_PRIVATE);
        String value = prefs.getString(key, defaultVal);
        return value;
    }

    /**
     * Each colour string from the array becomes a TwoInfo marked no_check. It is cached once
     * loaded; a failure returns the exception text and leaves the cache null.
     */
    public RestResult loadCarColor() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (carColors_ == null) {
            Map<String, String> params = new HashMap<String, String>();
            HTTPResult response = doPost("util/car/car_color", params);
            try {
                if (response.success) {
                    JSONArray array = new JSONArray(response.data);
                    carColors_ = new ArrayList<TwoInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        TwoInfo info = new TwoInfo();
                        info.setMain((String) array.get(i));
                        info.setOther("no_check");
                        carColors_.add(info);
                    }

                    result.setSuccess(true);
                    result.setData(carColors_);
                } else {
                    result.setMessage(response.msg);
                }
            } catch (Exception e) {
                result.setMessage(e.getMessage());
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(carColors_);
        return result;
    }

    /**
     * Each level keeps name as the main text and id as the attachment, both empty when missing.
     */
    public RestResult loadCarLevel() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (carLevels_ == null) {
            HTTPResult response = doGet("util/series/all_series_level");
            try {
                if (response.success) {
                    JSONArray array = new JSONArray(response.data);
                    carLevels_ = new ArrayList<TwoInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        TwoInfo info = new TwoInfo();
                        JSONObject jsonObject = array.getJSONObject(i);
                        info.setMain(jsonObject.optString("name"));
                        info.setAttach(jsonObject.optString("id"));
                        info.setOther("no_check");
                        carLevels_.add(info);
                    }

                    result.setSuccess(true);
                    result.setData(carLevels_);
                } else {
                    result.setMessage(response.msg);
                }
            } catch (Exception e) {
                result.setMessage(e.getMessage());
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(carLevels_);
        return result;
    }

    /**
     * Not cached; each element pairs its count with its type.
     */
    public RestResult loadCarNumber(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doPost("util/car/mixed_car_count", params);

        try {
            if (response.success) {
                JSONArray array = new JSONArray(response.data);
                List<TwoInfo> list = new ArrayList<TwoInfo>();
                for (int i = 0; i < array.length(); i++) {
                    TwoInfo info = new TwoInfo();
                    JSONObject object = array.getJSONObject(i);
                    info.setMain(object.optString("count"));
                    info.setAttach(object.optString("type"));
                    list.add(info);
                }

                result.setSuccess(true);
                result.setData(list);
            } else {
                result.setMessage(response.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Each source keeps source_name as the main text and car_source as the attachment, and the
     * list is cached after the first success.
     */
    public RestResult loadCarSource() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (carSources == null) {
            Map<String, String> params = new HashMap<String, String>();
            HTTPResult response = doPost("util/car/car_source", params);
            try {
                if (response.success) {
                    JSONArray array = new JSONArray(response.data);
                    carSources = new ArrayList<TwoInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        TwoInfo info = new TwoInfo();
                        JSONObject jsonObject = array.getJSONObject(i);
                        info.setMain(jsonObject.optString("source_name"));
                        info.setAttach(jsonObject.optString("car_source"));
                        info.setOther("no_check");
                        carSources.add(info);
                    }

                    result.setSuccess(true);
                    result.setData(carSources);
                } else {
                    result.setMessage(response.msg);
                }
            } catch (Exception e) {
                result.setMessage(e.getMessage());
            }

            return result;
        }

        result.setSuccess(true);
        result.setData(carSources);
        return result;
    }

    /**
     * Reloads while the list is null or empty.
     */
    public RestResult loadInstlmentCity() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        if (consumptionEnabledCityList_ == null || consumptionEnabledCityList_.size() == 0) {
            HTTPResult response = doGet("util/city/list_consumption_loan_city");
            if (response.success) {
                try {
                    consumptionEnabledCityList_ = DataUtil.convertLimitCityInfo(new JSONObject(
                            response.data));
                    result.setData(consumptionEnabledCityList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(response.msg);
            }

            return result;
        }

        result.setData(consumptionEnabledCityList_);
        result.setSuccess(true);
        return result;
    }

    /**
     * The body is parsed before the success check, so a non-JSON body goes to the catch and
     * reports the HTTP message without a refund flag. On success, status 1 carries the detail list
     * and status 2 a message, while other statuses carry only the status. RestResult success
     * follows the HTTP result, and the data always holds a MaintenanceQueryResult.
     */
    public RestResult loadMaintenanceHistory(String vin) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order", vin);

        HTTPResult response = doPost("maintenance_query/maintenance_query_authorized/start_query", params);
        MaintenanceQueryResult queryResult = new MaintenanceQueryResult();

        try {
            JSONObject jsonObject = new JSONObject(response.data);

            if (response.success) {
                queryResult.setSucceed(true);
                int status = jsonObject.getInt("status");
                queryResult.setStatus(status);

                if (status == 1) {
                    queryResult.setInfos(DataUtil.convertMaintenanceDetailInfosFromJson(jsonObject.getJSONArray("data")));
                } else if (status == 2) {
                    queryResult.setMsg(jsonObject.getString("msg"));
                }

                result.setData(queryResult);
                result.setSuccess(true);
            } else {
                queryResult.setSucceed(false);
                queryResult.setMsg(response.msg);
                queryResult.setShowRefund(jsonObject.optBoolean("refund", false));
                result.setData(queryResult);
            }
        } catch (Exception e) {
            queryResult.setSucceed(false);
            queryResult.setMsg(response.msg);
            queryResult.setShowRefund(false);
            result.setData(queryResult);
        }

        return result;
    }

    /**
     * Reads a JSON object saved by saveMap into a new map. A missing value gives an empty map, and
     * bad JSON keeps any pairs read before the error.
     */
    public Map<String, String> loadMap(String key) {
        String info = load(context_, key, "");

        Map<String, String> map = new HashMap<String, String>();
        if (!CommonUtils.hasValue(info)) {
            return map;
        }

        try {
            JSONObject jo = new JSONObject(info);
            Iterator<String> itr = jo.keys();
            String k;
            while (itr.hasNext()) {
                k = itr.next();
                map.put(k, jo.getString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Creates an order for the VIN and converts the JSON object with
     * DataUtil.covertPayInfoFromJson.
     */
    public RestResult loadOrder(String vin) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vin", vin);

        HTTPResult response = doPost("maintenance_query/maintenance_query_authorized/maintenance_order_create", params);

        try {
            if (response.success) {
                JSONObject object = new JSONObject(response.data);
                result.setSuccess(true);
                result.setData(DataUtil.covertPayInfoFromJson(object));
            } else {
                result.setMessage(response.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Posts with an empty map, so the shared fields are the only parameters.
     */
    public RestResult loadOrderHistory() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doPost("maintenance_query/maintenance_query_authorized/maintenance_order_list", new HashMap<String, String>());
        try {
            if (response.success) {
                JSONArray array = new JSONArray(response.data);
                result.setSuccess(true);
                result.setData(DataUtil.covertMaintenanceOrderInfosFromJson(array));
            } else {
                result.setMessage(response.msg);
            }
        }catch (Exception e){
            result.setMessage(e.getMessage());
        }

        return result;
    }

    public RestResult loadSellUseNumber() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult response = doGet("sale_car/total_count");

        try {
            if (response.success) {
                JSONObject object = new JSONObject(response.data);
                result.setSuccess(true);
                result.setData(object);
            } else {
                result.setMessage(response.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Registers through doPost and stores true only when the body's status field is true. Every
     * other path, including a failed request, stores false, so registerDevice will try again.
     */
    public boolean logDevice() {
        HTTPResult response = doPost("util/device/register_device", new HashMap<String, String>());
        if (!response.success) {
            Log.e("DataLoader", response.msg);
        } else {
            try {
                JSONObject object = new JSONObject(response.data);
                if (object.optBoolean("status")) {
                    save(context_, "isRegisterDeviceId", "true");
                    return true;
                }

                String message = object.optString("failed");
                if (CommonUtils.hasValue(message))
                    Log.e("DataLoader", message);
            } catch (Exception e) {
                Log.e("DataLoader", "Can't logDevice", e);

            }
        }

        save(context_, "isRegisterDeviceId", "false");
        return false;
    }

    public DataLoader.Result loginByCode(String tel, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", tel);
        params.put("code", code);
        HTTPResult response = doPost("util/user/login_by_code", params);
        DataLoader.Result result = handleLoginHTTPResult(response);

        return result;
    }

    /**
     * The response is ignored, and nothing is cleared locally here.
     */
    public void logout() {
        doGet("util/user/user_log_out");
    }

    /**
     * Hands the readable database to the helper's onUpgrade with the given versions.
     */
    public void onUpgradeDb(int oldVer, int newVer) {
        dbHelper_.onUpgrade(dbHelper_.getReadableDatabase(), oldVer, newVer);
    }

    public RestResult orderCar(String tel, String carId) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("contact_tel", tel);
        params.put("car_id", carId);
        HTTPResult response = doPost("buy_car_authorized/order", params);
        result = handleHTTPResult(response);
        return result;
    }

    /**
     * Skips the request when registration is already stored as true, and reports true at once.
     * Otherwise the stored flag and the callback both get the status from the response; a null
     * response or a failure stores false.
     */
    public void registerDevice(final Activity activity, final RegisterCallBack callBack) {
        String isRegisterDeviceId = load(context_, "isRegisterDeviceId", "false");
        if ("true".equals(isRegisterDeviceId)) {
            if (callBack != null)
                callBack.onResult(true);

            return;
        }

        registerDevice(activity, new Http.ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                if (response != null) {
                    callBack(response.get("status").getAsBoolean());
                } else {
                    callBack(false);
                }
            }

            @Override
            public void onFailed(String message) {
                callBack(false);
            }

            private void callBack(boolean result) {
                save(context_, "isRegisterDeviceId", String.valueOf(result));
                if (callBack != null)
                    callBack.onResult(result);
            }
        });
    }

    /**
     * Parameters come from getRegisterDevicesParams instead of the doPost fields, and the callback
     * is handed straight to the builder.
     */
    public void registerDevice(Activity activity, Http.ResultCallback<JsonObject> callback) {
        Http.RequestBuilder builder = Http.with(activity);
        builder.addParams(getRegisterDevicesParams(activity));
        builder.url("util/device/register_device");
        builder.post(callback);
    }

    /**
     * Removes the entries from the cache, which getAssessHistory must already have loaded, then
     * deletes their rows with one IN clause of numeric ids; for ids 4 and 9 the clause is id IN
     * (4,9).
     */
    public void removeAssessHistories(List<AssessHistoryInfo> ahis) {
        for (AssessHistoryInfo info : ahis) {
            if (assessHistoryInfo_.contains(info)) {
                assessHistoryInfo_.remove(info);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        int count = ahis.size();
        for (int i = 0; i < count; i++) {
            stringBuilder.append(String.valueOf(ahis.get(i).getId()));
            if (i < count - 1) {
                stringBuilder.append(",");
            }
        }
        dbHelper_.delete("assess_history", MessageFormat.format("id IN ({0})", stringBuilder.toString()), (String[]) null);
    }

    /**
     * Needs the cache loaded first. Only the first entry with the id is removed from the list and
     * the table, and the loop stops before iterating the changed list.
     */
    public void removeAssessHistory(long id) {
        for (AssessHistoryInfo hi : assessHistoryInfo_) {
            if (hi.getId() == id) {
                assessHistoryInfo_.remove(hi);
                dbHelper_.delete("assess_history", "id=?",
                        new String[]{String.valueOf(hi.getId())});
                break;
            }
        }
    }

    public void removeBrowseHistory(String carId) {
        removeBrowseHistory(Collections.singletonList(carId));
    }

    /**
     * Rebuilds the saved id list without the given ids and skips empty pieces: for saved 5,7,3 and
     * ids [7] it becomes 5,3. The matching browse_history rows are deleted with one placeholder
     * per id.
     */
    public void removeBrowseHistory(List<String> carIds) {
        String browseCarIds = load(context_, "browseCarIds", "");
        StringBuilder sb = new StringBuilder();
        for (String id : browseCarIds.split(",")) {
            if (id.length() == 0 || carIds.contains(id)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        browseCarIds = sb.toString();
        save(context_, "browseCarIds", browseCarIds);
        dbHelper_.delete("browse_history", MessageFormat.format("id IN ({0})", getDeleteString(carIds)),
                carIds.toArray(new String[0]));
    }

    public RestResult saleRateSubscribe() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        HTTPResult response = doPost("sale_rate_authorized/sub", params);
        result = handleHTTPResult(response);
        return result;
    }

    /**
     * A null value removes the key. Anything else is saved as its toString text; a double
     * latitude, for example, is stored as its decimal string. commit writes synchronously before
     * returning.
     */
    public void save(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences("share",
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public void saveCity(String className, String cityName) {
        save(context_, className, cityName);
    }

    /**
     * A name that Data.getCityID maps to 0 is saved as an empty string, so getInitCity returns
     * either a recognised city or empty.
     */
    public void saveInitCity(String initCity) {
        if (Data.getCityID(initCity) == 0) {
            initCity = "";
        }
        save(context_, "city", initCity);
    }

    public void saveInitProv(String initProv) {
        save(context_, "prov", initProv);
    }

    /**
     * Puts each pair into a JSON object and saves it as one string under key, for loadMap to read
     * back.
     */
    public void saveMap(String key, Map<String, String> map) {
        JSONObject jo = new JSONObject();

        for (String k : map.keySet()) {
            String v = map.get(k);
            try {
                jo.put(k, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        save(context_, key, jo.toString());
    }

    /**
     * Goes to the open-platform host directly, since the URL starts with http. Success needs the
     * exact text "code":2000 in the body, so a space after the colon counts as failure. The
     * message then comes from response.msg, which is empty when the HTTP call itself succeeded.
     */
    public RestResult sendFeedBack(String message, String tel) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        String url = DataLoader.getOpenURL() + "api/app/feedback";
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", message);
        params.put("version", CommonUtils.getVersionName(getContext()));
        if (CommonUtils.hasValue(tel)) {
            params.put("tel", tel);
        }

        HTTPResult response = doPost(url, params);
        if (response.success && response.data.contains("\"code\":2000")) {
            result.setSuccess(true);
        } else {
            result.setMessage(response.msg);
        }

        return result;
    }

    /**
     * Formats the lead with HTML line breaks, percent-encodes it once before the body encoding,
     * and posts without reading the reply.
     */
    public void sendSellNotificationMail(SellCarInfo sellCarInfo, String contactTel) {
        String MSG_FORMAT = "帮卖需求：{0}<br>地区：{1}<br>联系方式：{2}<br>";
        String message = MessageFormat.format(MSG_FORMAT,
                sellCarInfo.getModelName(), sellCarInfo.getCityName(), contactTel);

        try {
            message = URLEncoder.encode(message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("detail", message);
        params.put("sell_channels", sellCarInfo.getServerName());
        params.put("from", "che300_app");

        doPost("sale_car/send_mail", params);
    }

    /**
     * Creates the client once with a listener and options, then starts it; later calls only start
     * it again. The listener handles a single fix: it saves the coordinates, saves city and
     * province through ThreadUtils.execute, posts the city as a CityInfo on EventBus and stops the
     * client, which ends the wait in getLocationCity.
     */
    public synchronized void setBaiduLocation(Context context) {
        final Context applicationContext = context.getApplicationContext();
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(applicationContext);
            BDLocationListener myListener = bdLocation -> {
                long startPrintTime = System.currentTimeMillis();
                String cityName = "";
                if (bdLocation != null) {
                    cityName = bdLocation.getCity();
                    // Longitude and latitude are doubles, saved in their text form.
                    save(applicationContext, "Longitude", bdLocation.getLongitude());
                    save(applicationContext, "Latitude", bdLocation.getLatitude());
                    if (cityName == null) {
                        cityName = "";
                    } else if (cityName.contains("市")) {
                        cityName = cityName.substring(0, cityName.length() - 1);
                    }
                    Log.i("LoadingDialog", "------定位逻辑获得城市-----------");
                }
                String finalCityName = cityName;
                ThreadUtils.execute(() -> {
                    saveInitCity(finalCityName + "");

                });
                String initProv = "";
                // The province is looked up from the trimmed city name; when Data.getProvince
                // returns null, an empty province is saved.
                ProvinceInfo provinceInfo = Data.getProvince(Data
                        .getCityProvinceID(Data.getCityID(cityName)));
                if (provinceInfo != null) {
                    initProv = provinceInfo.getProvinceName();
                }
                String finalInitProv = initProv;
                ThreadUtils.execute(() -> {
                    saveInitProv(finalInitProv);

                });

                Log.d("MainActivity", "Locate city costs " + (System.currentTimeMillis() - startPrintTime));

                CityInfo cityInfo = new CityInfo();
                cityInfo.setCityName(cityName);
                EventBus.getDefault().post(cityInfo);
                mLocationClient.stop();
            };
            mLocationClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("gcj02");
            // Asks for a fix every 5000 ms, though the listener stops the client after the first
            // one.
            option.setScanSpan(5000);
            option.setIsNeedAddress(true);// 设置是否需要地址信息
            option.setProdName(context.getString(R.string.app_name));
            mLocationClient.setLocOption(option);
            mLocationClient.start();

        } else {
            mLocationClient.start();
        }
    }

    /**
     * Writes through: the whole map is saved back to preferences on every change.
     */
    public synchronized void setTempCity(String key, String value) {
        if (tempCityMap_ == null) {
            tempCityMap_ = loadMap(CITY_MAP_KEY);
        }

        tempCityMap_.put(key, value);
        saveMap(CITY_MAP_KEY, tempCityMap_);
    }

    /**
     * Puts the id first, then shares the field mapping with addSaleRate.
     */
    public RestResult updateSaleRate(SaleRateInfo saleRateInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(saleRateInfo.getId()));

        return addOrUpdateSaleRate("sale_rate_authorized/update", saleRateInfo, params);
    }

    /**
     * Raw outcome of doRequest. data and msg start as empty strings, so callers can call equals or
     * contains on them without a null check; success starts false.
     */
    public static class HTTPResult {
        public boolean success;
        public String data = "";
        public String msg = "";
    }

    /**
     * Login-style outcome filled by handleLoginHTTPResult and getVerificationCode; this class
     * never sets userName.
     */
    public static class Result {
        public boolean success;
        public String userName;
        public int userId;
        public String msg = "";
        public String zhuge_id;
    }

    /**
     * Receives the stored registration result from registerDevice, either at once when already
     * registered or after the request completes.
     */
    public interface RegisterCallBack {

        void onResult(boolean result);
    }
}
