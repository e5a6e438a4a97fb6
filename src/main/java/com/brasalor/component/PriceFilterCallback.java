/*
 * Listener for price filter events: a chosen range string, a parameter map, or the popup opening.
 */
package com.brasalor.component;

import java.io.Serializable;
import java.util.Map;

public interface PriceFilterCallback {
    void onParamsSelected(Map<String, Serializable> params);

    void onRangeSelected(String range);

    void onOpened();
}
