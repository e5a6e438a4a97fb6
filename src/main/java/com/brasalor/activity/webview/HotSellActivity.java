/*
 * Shows the local hotsell.html page titled with the city name plus "热销车系排行榜". loadCityData passes
 * the city id, city name and server URL to the page's showSeriesEvalCount function as quoted
 * strings.
 */
package com.brasalor.activity.webview;

import android.os.Bundle;

import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;

public class HotSellActivity extends CityWebViewActivity {

    @Override
    protected String getPageTitle() {
        return cityName + "热销车系排行榜";
    }

    @Override
    protected void loadCityData() {
        // The numeric id is turned into a string and quoted, so the page gets it as a string
        // literal rather than a number.
        final String cityId = String.valueOf(Data.getCityID(cityName));
        webView.loadUrl(MessageFormat.format("javascript:showSeriesEvalCount({0},{1},{2})", CommonUtils.quoteString(cityId),
                CommonUtils.quoteString(cityName), CommonUtils.quoteString(DataLoader.getServerURL())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = "hotsell.html";
        loadLocalFile(url, false);
    }
}
