package com.brasalor.testing;

import android.app.Application;
import android.content.Context;

import app.cache.CacheHelper;

/**
 * The app's own province/city list, loaded the way the app loads it at start: with no city JSON cached in prefs
 * car300_sp_cache ("city_json"), CacheHelper.init reads the bundled res/raw/city.json. JSON is a server's city-list
 * answer in the same form, with the bundled ids: 江苏(11): 南京(11), 苏州(125); 北京(1): 北京(1).
 */
public final class CityData {
    public static final String JSON = "{\"initial\":[\"B\",\"J\"],\"provinces\":{"
            + "\"B\":[{\"prov_id\":1,\"prov_name\":\"北京\",\"initial\":\"B\",\"city_list\":[{\"city_id\":1,\"city_name\":\"北京\",\"initial\":\"B\",\"all_plate_prefix\":\"京\"}]}],"
            + "\"J\":[{\"prov_id\":11,\"prov_name\":\"江苏\",\"initial\":\"J\",\"city_list\":["
            + "{\"city_id\":11,\"city_name\":\"南京\",\"initial\":\"N\",\"all_plate_prefix\":\"苏A\"},"
            + "{\"city_id\":125,\"city_name\":\"苏州\",\"initial\":\"S\",\"all_plate_prefix\":\"苏E\"}]}]}}";

    private CityData() {
    }

    public static void load(Application app) {
        app.getSharedPreferences("car300_sp_cache", Context.MODE_PRIVATE).edit().remove("city_json").commit();
        CacheHelper.INSTANCE.init(app);
    }
}
