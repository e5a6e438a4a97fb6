/*
 * Holds the new-car home section, whose nested filter button keeps a Gson JSON condition and turns
 * it into a flat string map on demand; createList builds twelve filter buttons that carry only
 * titles.
 */
package com.brasalor.data.home;

import com.google.gson.JsonElement;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买新车板块
 */
public class HomeBuyCar extends HomeBaseModel {

    /**
     * 筛选
     */
    public static class HomeFilterButton extends HomeButton {
        /**
         * Raw condition as parsed by Gson; only a JSON object yields a filter map.
         */
        private JsonElement condition;

        public void setCondition(JsonElement condition) {
            this.condition = condition;
        }

        public HomeFilterButton() {
        }

        /**
         * Converts the Gson tree to text and reparses it with org.json to walk its keys; optString
         * turns a value such as 3 into "3", and keys for which it yields null are skipped. Returns
         * null when no object condition is set; on a JSONException it returns the map with
         * whatever entries were added before the failure.
         */
        @Nullable
        public HashMap<String, String> getFilter() {
            if (condition != null && condition.isJsonObject()) {
                HashMap<String, String> map = new HashMap<>();
                String json = this.condition.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = object.optString(key, null);
                        if (value != null) {
                            map.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            } else {
                return null;
            }
        }

        public HomeFilterButton(String title) {
            this.title = title;
        }

        /**
         * Buttons from this list have no condition, so getFilter returns null for each of them.
         */
        public static List<HomeFilterButton> createList() {
            return new ArrayList<HomeFilterButton>() {
                {
                    add(new HomeFilterButton("3万以下"));
                    add(new HomeFilterButton("3-5万"));
                    add(new HomeFilterButton("5-10万"));
                    add(new HomeFilterButton("10-15万"));
                    add(new HomeFilterButton("大众"));
                    add(new HomeFilterButton("丰田"));
                    add(new HomeFilterButton("奥迪"));
                    add(new HomeFilterButton("本田"));
                    add(new HomeFilterButton("示例品牌"));
                    add(new HomeFilterButton("瓜子二手车"));
                    add(new HomeFilterButton("人人车"));
                    add(new HomeFilterButton("二手车之家"));
                }
            };
        }
    }
}
