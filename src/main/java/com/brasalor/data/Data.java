/*
 * Process-wide static registry of provinces and cities, plus two small fixed tables for gear and
 * engine types. updateCityData replaces the province and city lists and rebuilds the id and name
 * maps from them. The lookup methods then read those maps, returning 0, "0", null or an empty
 * string when a key is missing. init only fills the gear and engine tables and is guarded so
 * repeated calls do nothing. Until updateCityData has run, every city and province lookup misses.
 */
package com.brasalor.data;

import androidx.annotation.Nullable;

import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
    /**
     * Province lookups by numeric id and by name; both are rebuilt together from provinceList_ in
     * updateCityData.
     */
    private static       Map<Integer, ProvinceInfo>   provinceIDInfo     = new HashMap<>();
    private static       Map<String, ProvinceInfo>    provinceInfo       = new HashMap<>();
    /**
     * City lookups by name and by id, rebuilt from cityList_; when two cities share a name, the
     * name map keeps the last one in the list.
     */
    private static       Map<String, CityInfo>        cityMap_           = new HashMap<>();
    private static       Map<Integer, CityInfo>       cityIDMap_         = new HashMap<>();
    private static       Map<String, String>          gearTypeMap_       = new HashMap<>();
    private static       Map<String, String>          engineTypeMap_     = new HashMap<>();
    private static       List<ProvinceInfo>           provinceList_      = new ArrayList<>();
    private static       List<CityInfo>               cityList_          = new ArrayList<>();
    /**
     * Set once init has run, so the gear and engine tables are never filled twice.
     */
    private static       boolean                      inited_;
    
    /**
     * Returns the live static list, so callers see later updateCityData changes and share the same
     * list object.
     */
    public static List<CityInfo> getCities(){
        return cityList_;
    }
    
    /**
     * Resolves a name to a province id (main) and a city id (attach), both as strings starting at
     * "0". A city match fills both, using the city's id to find its province; failing that, a
     * province match sets only main. Example: a city with id 12 in province 3 yields main "3" and
     * attach "12"; a province-only name with id 3 yields main "3" and attach "0"; an empty or
     * unknown name yields "0" and "0".
     */
    public static TwoInfo getCityAndProvId(String cityName) {
        TwoInfo info = new TwoInfo();
        info.setAttach("0");
        info.setMain("0");

        if(CommonUtils.isEmptyString(cityName)) {
            return info;
        }

        CityInfo cityInfo = cityMap_.get(cityName);
        if(cityInfo != null) {
            info.setAttach("" + cityInfo.getId());
            info.setMain("" + Data.getCityProvinceID(cityInfo.getId()));
            return info;
        }

        ProvinceInfo provInfo = Data.provinceInfo.get(cityName);
        if(provInfo != null) {
            info.setMain("" + provInfo.getProvinceId());
            info.setAttach("0");
        }

        return info;
    }
    
    /**
     * Returns 0 for unknown names. The one bare name checked here is first rewritten to its
     * suffixed form, so it resolves to the city entry stored under that key.
     */
    public static int getCityID(String cityName){
        if("吉林".equals(cityName)) {
            cityName = "吉林市";
        }

        CityInfo cityInfo = cityMap_.get(cityName);
        if(cityInfo == null) {
            return 0;
        }
        return cityInfo.getId();
    }
    
    @Nullable
    public static CityInfo getCityInfo(String cityName) {
        if(cityName == null) {
            return null;
        }
        
        CityInfo cityInfo = cityMap_.get(cityName);
        if(cityInfo != null) {
            return cityInfo;
        }
        
        for(CityInfo city : cityList_) {
            if(cityName.equals(city.getCityName())) {
                return city;
            }
        }
        
        return null;
    }
    
    public static String getCityName(int cityId){
        CityInfo info = cityIDMap_.get(cityId);
        if(info == null){
            return null;
        }
        return info.getCityName();
    }
    
    /**
     * Falls back in three steps: the city's name if the id is known and the name has a value, else
     * the province's name, else the fixed nationwide label.
     */
    public static String getCityName(int provinceId, int cityId) {
        final String n = getCityName(cityId);
        if(CommonUtils.hasValue(n)) {
            return n;
        }
        
        ProvinceInfo info = Data.getProvince(provinceId);
        if(info != null) {
            return info.getProvinceName();
        }
        
        return "全国";
    }
    
    /**
     * Returns 0 rather than throwing when the city id is not registered.
     */
    public static int getCityProvinceID(int cityId){
        CityInfo info = cityIDMap_.get(cityId);
        if(info == null){
            return 0;
        }
        return info.getProvinceId();
    }
    
    public static String getCityProvinceName(int cityId){
        CityInfo info = cityIDMap_.get(cityId);
        if(info == null){
            return null;
        }
        return info.getProvinceName();
    }
    
    public static Map<String, String> getEngineTypeMap() {
        return engineTypeMap_;
    }
    
    public static Map<String, String> getGearTypeMap() {
        return gearTypeMap_;
    }
    
    public static ProvinceInfo getProvince(int id){
        return provinceIDInfo.get(id);
    }
    
    /**
     * Unknown or unregistered names give "0" rather than failing.
     */
    public static String getProvinceIdBasedOnProvinceName(String name){
        ProvinceInfo provInfo = Data.provinceInfo.get(name);
        if(provInfo != null) {
            return "" + provInfo.getProvinceId();
        }
        
        return "0";
    }
    
    /**
     * Unlike getProvinceIdBasedOnProvinceName, this has no missing-name check, so an unknown name
     * throws NullPointerException; callers must pass a registered province name.
     */
    public static String getProvinceIdByProvinceName(String name) {
        return "" + Data.provinceInfo.get(name).getProvinceId();
    }
    
    /**
     * Returns an empty string for unknown ids, whereas getCityName returns null in the same case.
     */
    public static String getProvinceName(int id){
        String          name     = "";
        ProvinceInfo    provInfo = Data.provinceIDInfo.get(id);
        if(provInfo != null) {
            name = provInfo.getProvinceName();
        }
        
        return name;
    }

    public static List<ProvinceInfo> getProvinces(){
        return provinceList_;
    }
    
    /**
     * Synchronized and idempotent; it touches only the gear and engine tables, so city data still
     * depends on updateCityData.
     */
    public static synchronized void init(){
        if(inited_){
            return;
        }
        
        gearTypeMap_.put("1", "手动");
        gearTypeMap_.put("2", "自动");

        engineTypeMap_.put("0", "自然吸气");
        engineTypeMap_.put("1", "涡轮增压");

        inited_ = true;
    }

    /**
     * Clears and refills each list before rebuilding its maps from the stored list, so after a
     * successful call the maps match the lists. A null argument makes addAll throw after the
     * earlier steps have already cleared data.
     */
    public static synchronized void updateCityData(List<ProvinceInfo> provinceList, List<CityInfo> cityList) {
        Data.provinceList_.clear();
        Data.provinceList_.addAll(provinceList);
        Data.provinceIDInfo.clear();
        Data.provinceInfo.clear();

        for (ProvinceInfo p : Data.provinceList_) {
            Data.provinceIDInfo.put(p.getProvinceId(), p);
            Data.provinceInfo.put(p.getProvinceName(), p);
        }

        Data.cityList_.clear();
        Data.cityList_.addAll(cityList);
        Data.cityIDMap_.clear();
        Data.cityMap_.clear();

        // A repeated city name overwrites the earlier entry in cityMap_, while cityList_ keeps
        // every entry.
        for (CityInfo info : Data.cityList_) {
            Data.cityIDMap_.put(info.getId(), info);
            Data.cityMap_.put(info.getCityName(), info);
        }
    }
}
