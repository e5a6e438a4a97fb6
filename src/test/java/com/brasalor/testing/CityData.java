package com.brasalor.testing;

import android.app.Application;
import android.content.Context;

import app.cache.CacheHelper;

/**
 * Gives the app a small province/city list the way it loads one at start: the city JSON cached in prefs
 * car300_sp_cache ("city_json"), read by CacheHelper.init (the bundled res/raw/city.json is empty).
 * 江苏(10): 南京(100), 苏州(101); 北京(20): 北京(200).
 */
public final class CityData {
    public static final String JSON = "{\"initial\":[\"B\",\"J\"],\"provinces\":{"
            + "\"B\":[{\"prov_id\":20,\"prov_name\":\"北京\",\"initial\":\"B\",\"city_list\":[{\"city_id\":200,\"city_name\":\"北京\",\"initial\":\"B\",\"all_plate_prefix\":\"京\"}]}],"
            + "\"J\":[{\"prov_id\":10,\"prov_name\":\"江苏\",\"initial\":\"J\",\"city_list\":["
            + "{\"city_id\":100,\"city_name\":\"南京\",\"initial\":\"N\",\"all_plate_prefix\":\"苏A\"},"
            + "{\"city_id\":101,\"city_name\":\"苏州\",\"initial\":\"S\",\"all_plate_prefix\":\"苏E\"}]}]}}";

    private CityData() {
    }

    public static void load(Application app) {
        app.getSharedPreferences("car300_sp_cache", Context.MODE_PRIVATE).edit().putString("city_json", JSON).commit();
        CacheHelper.INSTANCE.init(app);
    }
}
