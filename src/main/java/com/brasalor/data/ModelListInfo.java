/*
 * Pairs a list of ModelInfo entries with a map from string keys to string lists, both starting as
 * empty collections so the getters return non-null until a setter passes null.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelListInfo {

    private Map<String, List<String>> gearMap = new HashMap<>();

    private List<ModelInfo> modelInfos = new ArrayList<>();

    /**
     * Returns the live map, not a copy, so changes made by a caller show up in this object.
     */
    public Map<String, List<String>> getGearMap() {
        return gearMap;
    }

    public List<ModelInfo> getModelInfos() {
        return modelInfos;
    }

    public void setGearMap(Map<String, List<String>> gearMap) {
        this.gearMap = gearMap;
    }

    public void setModelInfos(List<ModelInfo> modelInfos) {
        this.modelInfos = modelInfos;
    }
}
