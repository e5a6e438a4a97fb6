/*
 * Turns API JSON into the app's data beans in two ways: hand-written loops that walk org.json
 * objects and call setters key by key, and one shared Gson instance that fills beans by
 * reflection. The hand-written parsers differ in strictness: opt* reads yield blanks or zeros for
 * missing keys, while get* reads throw JSONException and no result is returned. The Gson path
 * first writes a JSONObject or JSONArray back to text. Every method is static, and the Gson
 * instance is the only state kept.
 */
package com.brasalor.data;

import android.content.Context;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把接口返回的 JSON 转成数据对象。
 * Beans whose fields end in an underscore (vpr_, title_) are read from the key without it.
 */
public class DataUtil {

    /**
     * Built once and reused by every Gson-based method below; a Gson instance can be shared across
     * threads. The naming strategy decides which JSON key each bean field is read from.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    String name = f.getName();
                    // Only one trailing underscore is dropped. A field vpr_ reads key "vpr", a
                    // field a__ reads key "a_", and a field price reads "price" unchanged.
                    return name.endsWith("_") ? name.substring(0, name.length() - 1) : name;
                }
            })
            .create();

    /**
     * The Type comes from a TypeToken for generic lists or from a Class for single beans; Gson
     * throws JsonSyntaxException when the text does not fit that type.
     */
    private static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 城市列表：initial 为首字母数组，provinces 中每个首字母对应省份数组，省份下 city_list 为城市
     */
    public static List<CityInfo> convertLimitCityInfo(JSONObject json) {
        List<CityInfo> cities = new ArrayList<>();
        JSONArray initial = json.optJSONArray("initial");
        JSONObject provinces = json.optJSONObject("provinces");
        // Returns an empty list rather than null when either top-level key is missing.
        if (initial == null || provinces == null) {
            return cities;
        }
        // Output order follows initial first, then each letter's provinces, then each province's
        // city_list. Example: initial ["A"] with provinces
        // {"A":[{"prov_id":3,"prov_name":"P","city_list":[{"city_id":7,"city_name":" X "}]}]}
        // yields one city with id 7, name "X", provinceId 3 and provinceName "P".
        for (int i = 0; i < initial.length(); i++) {
            // A letter with no matching array in provinces is skipped, not treated as an error.
            JSONArray provinceList = provinces.optJSONArray(initial.optString(i));
            if (provinceList == null) {
                continue;
            }
            for (int j = 0; j < provinceList.length(); j++) {
                JSONObject province = provinceList.optJSONObject(j);
                JSONArray cityList = province.optJSONArray("city_list");
                if (cityList == null) {
                    continue;
                }
                for (int k = 0; k < cityList.length(); k++) {
                    JSONObject cityJson = cityList.optJSONObject(k);
                    CityInfo city = new CityInfo();
                    // optInt gives 0 and optString gives an empty string for a missing key, so the
                    // trim() calls below always have a string to work on.
                    city.setId(cityJson.optInt("city_id"));
                    city.setCityName(cityJson.optString("city_name").trim());
                    city.setInitial(cityJson.optString("initial").trim());
                    city.setPlate_prefix(cityJson.optString("all_plate_prefix").trim());
                    // The province id and name are copied onto every city, so each CityInfo stands
                    // alone once the nesting is flattened.
                    city.setProvinceId(province.optInt("prov_id"));
                    city.setProvinceName(province.optString("prov_name").trim());
                    cities.add(city);
                }
            }
        }
        return cities;
    }

    /**
     * 可预约城市，格式同 {@link #convertLimitCityInfo(JSONObject)}
     */
    public static List<CityInfo> appointmentLimitCityInfo(JSONObject json) {
        // Delegates entirely, so the same missing-key and ordering rules apply to the appointment
        // city list.
        return convertLimitCityInfo(json);
    }

    /**
     * 轮播图/活动图
     */
    public static List<BannerPicInfo> convertActivities(String json, Context context) throws JSONException {
        // The text must be a JSON array or JSONException is thrown; each element must be an object
        // too, since getJSONObject throws otherwise.
        JSONArray array = new JSONArray(json);
        List<BannerPicInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            BannerPicInfo info = new BannerPicInfo();
            info.setId(object.optString("id"));
            info.setTitle(object.optString("title"));
            info.setImage(object.optString("image"));
            info.setUrl(object.optString("url"));
            // need_login maps to true only when it equals 1; a missing key gives 0 and therefore
            // false.
            info.setNeedLogin(object.optInt("need_login") == 1);
            info.setAndroid_use_sys_browser(object.optString("android_use_sys_browser"));
            list.add(info);
        }
        return list;
    }

    public static List<Article> convertArticles(JSONArray array) throws JSONException {
        List<Article> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Article article = new Article();
            // Every field uses getString, so a single article missing any of these keys throws
            // JSONException and no list is returned, unlike the opt-based parsers above.
            article.setId(object.getString("id"));
            article.setUrl(object.getString("url"));
            article.setTitle(object.getString("title"));
            article.setPicUrl(object.getString("pic_url"));
            article.setPostDate(object.getString("post_date"));
            article.setVisitTimes(object.getString("visit_times"));
            list.add(article);
        }
        return list;
    }

    public static List<Navigation> convertNavigations(JSONArray array) throws JSONException {
        List<Navigation> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            Navigation navigation = new Navigation();
            navigation.setTitle(data.getString("title"));
            navigation.setImage(data.getString("image"));
            // The JSON key protocol is stored as the navigation's url.
            navigation.setUrl(data.getString("protocol"));
            navigation.setEventId(data.getString("event_id"));
            // getInt throws when need_login is missing, and only the value 1 counts as needing
            // login.
            navigation.setNeedLogin(data.getInt("need_login") == 1);
            list.add(navigation);
        }
        return list;
    }

    /**
     * 车辆对比：每辆车以车源 id 为键，值为 分类 -> 参数名 -> 参数值。分类和参数按返回的顺序排列。
     */
    public static CarCmpInfo convertCarCmpInfo(JSONObject json, List<CarInfo> carInfos) throws JSONException {
        // categoryList and paramMap are built across all cars. Each holds the union of names seen,
        // in first-seen order, so comparison rows line up even when cars report different
        // parameters.
        List<String> categoryList = new ArrayList<>();
        Map<String, List<String>> paramMap = new LinkedHashMap<>();
        List<SingleCarCmpInfo> cars = new ArrayList<>();
        // One SingleCarCmpInfo is produced per input CarInfo, in input order. This includes cars
        // absent from json, which keep an empty values map.
        for (CarInfo carInfo : carInfos) {
            SingleCarCmpInfo car = new SingleCarCmpInfo();
            car.setImgUrl(carInfo.getPicURL());
            car.setModelName(carInfo.getTitle());
            Map<String, Map<String, String>> values = new LinkedHashMap<>();
            // Looked up by each car's id; optJSONObject returns null for an unknown id.
            JSONObject carJson = json.optJSONObject(carInfo.getCarID());
            if (carJson != null) {
                Iterator<String> categories = carJson.keys();
                while (categories.hasNext()) {
                    String category = categories.next();
                    // A category gets its parameter list at the moment it is first added, so
                    // paramMap.get below never returns null.
                    if (!categoryList.contains(category)) {
                        categoryList.add(category);
                        paramMap.put(category, new ArrayList<String>());
                    }
                    List<String> params = paramMap.get(category);
                    Map<String, String> valueMap = new LinkedHashMap<>();
                    // getJSONObject and getString throw JSONException if a category is not an
                    // object or a value is missing, which aborts the whole comparison.
                    JSONObject paramJson = carJson.getJSONObject(category);
                    Iterator<String> names = paramJson.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        if (!params.contains(name)) {
                            params.add(name);
                        }
                        // Example: car A gives {"Base":{"Price":"10"}} and car B gives
                        // {"Base":{"Price":"12","Seats":"5"}}. paramMap ends as Base -> [Price,
                        // Seats], while A's own values hold only Price, so readers of a car's map
                        // must expect gaps.
                        valueMap.put(name, paramJson.getString(name));
                    }
                    values.put(category, valueMap);
                }
            }
            car.setValues(values);
            cars.add(car);
        }
        CarCmpInfo info = new CarCmpInfo();
        info.setCategoryList(categoryList);
        info.setParamMap(paramMap);
        info.setCarInfos(cars);
        return info;
    }

    /**
     * 车身颜色列表在 data 下
     */
    public static List<CarColor> convertCarColorToJava(JSONObject json) throws JSONException {
        // getJSONArray throws if data is missing; the array is turned back into text so the shared
        // Gson can map it into CarColor beans.
        return fromJson(json.getJSONArray("data").toString(), new TypeToken<List<CarColor>>() {
        }.getType());
    }

    public static List<CarModelInfo> convertCarModelInfoToJava(JSONArray array) {
        // Same path as above: the array is written back to text, then Gson fills one bean per
        // element.
        return fromJson(array.toString(), new TypeToken<List<CarModelInfo>>() {
        }.getType());
    }

    /**
     * 车系下的车型列表
     */
    public static ModelListInfo convertCarsDetailsToJava(String json) {
        // The Gson list is wrapped in a ModelListInfo; the input string must itself be a JSON
        // array.
        ModelListInfo info = new ModelListInfo();
        List<ModelInfo> models = fromJson(json, new TypeToken<List<ModelInfo>>() {
        }.getType());
        info.setModelInfos(models);
        return info;
    }

    public static List<SeriesInfo> convertCarsForBrandToJava(String json) {
        // Takes raw text, so there is no org.json round trip; the text must be a JSON array.
        return fromJson(json, new TypeToken<List<SeriesInfo>>() {
        }.getType());
    }

    public static List<BrandInfo> convertHotBrandToJava(String json) {
        return fromJson(json, new TypeToken<List<BrandInfo>>() {
        }.getType());
    }

    public static List<MaintenanceDetailInfo> convertMaintenanceDetailInfosFromJson(JSONArray array) {
        // This method and the next two share one pattern: the org.json array is written back to
        // text, and Gson fills one bean per element.
        return fromJson(array.toString(), new TypeToken<List<MaintenanceDetailInfo>>() {
        }.getType());
    }

    public static List<MaintenaceQueryBean> covertMaintenanceOrderInfosFromJson(JSONArray array) {
        return fromJson(array.toString(), new TypeToken<List<MaintenaceQueryBean>>() {
        }.getType());
    }

    public static List<NewCarSearchInfo> convertNewSearchInfoToJava(JSONArray array) {
        return fromJson(array.toString(), new TypeToken<List<NewCarSearchInfo>>() {
        }.getType());
    }

    /**
     * 品牌或车系的模糊搜索结果：brand、series、title
     */
    public static List<CarSearchInfo> convertSearchInfoToJava(JSONArray array) throws JSONException {
        List<CarSearchInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            CarSearchInfo info = new CarSearchInfo();
            // The keys brand and series are stored as ids. Missing keys give empty strings, but an
            // element that is not an object throws.
            info.setBrandId(object.optString("brand"));
            info.setSeriesId(object.optString("series"));
            info.setTitle(object.optString("title"));
            list.add(info);
        }
        return list;
    }

    public static PayInfo covertPayInfoFromJson(JSONObject json) {
        // Skips Gson: the object's full text is handed to the PayInfo constructor.
        return new PayInfo(json.toString());
    }

    public static CarInfo getCarInfoFromJson(JSONObject json) {
        // This and the following single-bean methods write the object back to text and let Gson
        // fill the given class. Unknown keys are ignored, and missing ones leave fields at their
        // defaults.
        return fromJson(json.toString(), CarInfo.class);
    }

    public static CloudDetectionHistoryInfo getCloudDetectionHistoryInfoFromJson(JSONObject json) {
        return fromJson(json.toString(), CloudDetectionHistoryInfo.class);
    }

    public static FavoriteInfo getFavoriteInfoFromJson(JSONObject json) {
        return fromJson(json.toString(), FavoriteInfo.class);
    }

    public static NearCarInfo getNearCarInfoFromJson(JSONObject json) {
        return fromJson(json.toString(), NearCarInfo.class);
    }

    public static SubscribeInfo getSubscribeInfoFromJson(JSONObject json) {
        return fromJson(json.toString(), SubscribeInfo.class);
    }
}
