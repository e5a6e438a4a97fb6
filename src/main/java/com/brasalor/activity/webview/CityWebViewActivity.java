/*
 * Base for city-scoped WebView pages: onCreate loads the stored city, sets the title and installs
 * its own WebView client, which after each page finish clears history, asks for the page height
 * and calls loadCityData(). Choosing a new city through GetCityActivity (request 6000) stores it
 * per subclass and refreshes the title and data. The page reports its height through
 * PageHeightInterface, and heightHandler applies it on the main thread.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.GetCityActivity;
import com.brasalor.data.Data;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.CommonUtils;

import java.net.URLDecoder;

/**
 * 与城市相关的WebView页面基类
 */
public abstract class CityWebViewActivity extends BaseWebViewActivity {
	private int pageHeight;
    protected String cityName;
    /**
     * Message 0 sets #container to the last reported height; e.g. 640 gives a height of 640px.
     */
    private Handler heightHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) return;
            if (msg.what == 0) {
                webView.loadUrl("javascript:$('#container').css('height', " + pageHeight + "+'px')");
            }
        }
    };

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK) return;
        if(requestCode == 6000) {
            cityName = data.getStringExtra("city");
            if (cityName == null) return;
            // The city is saved under the subclass's simple name, so each page type keeps its own
            // choice.
            dataLoader.saveCity(getClass().getSimpleName(), cityName);
            setTitleText(getPageTitle());
            loadCityData();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_webview);
		// cityName is set before getPageTitle() and loadCityData() are first called, so both can
		// read it.
		cityName = dataLoader.getMarketOrHotCity(getClass().getSimpleName());
        setTitleText(getPageTitle());
		initWebView();

		webView.addJavascriptInterface(new PageHeightInterface(), "pageHeight");
		// A plain WebViewClient replaces BaseWebViewClient here, so that class's bridge injection,
		// error hint and SSL handling do not apply to these pages.
		webView.setWebViewClient(new WebViewClient() {

			@Override public void onPageFinished(WebView view, String url) {
				view.clearHistory();
				view.loadUrl("javascript:window.pageHeight.setPageHeight($('#containerHeight').val());");
				view.loadUrl("javascript:$('#platform').val('android')");

				loadCityData();
			}

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.equals("che300://changeLocation")) {
                    Intent intent = new Intent();
					intent.setClass(CityWebViewActivity.this, GetCityActivity.class);
					startActivityForResult(intent, 6000);
				} else if(url.startsWith("che300://open/native/car_list/")) {
					// 30 is the length of the car_list prefix, and the rest must hold four
					// segments: brandID/brandName/seriesID/seriesName; e.g. 1/A%20B/22/C gives
					// brandName "A B".
					String[] param = url.substring(30).split("/");
					String brandID = param[0];
					String brandName = URLDecoder.decode(param[1]);
					String seriesID = param[2];
					String seriesName = URLDecoder.decode(param[3]);
					SubscribeInfo subscribeInfo = new SubscribeInfo();
					// City and province IDs come from the current cityName, not from the URL.
					int cityId = Data.getCityID(cityName);
					subscribeInfo.setCityId(Integer.toString(cityId));
					subscribeInfo.setProvId(Integer.toString(Data.getCityProvinceID(cityId)));
					subscribeInfo.setBrandId(brandID);
					subscribeInfo.setBrandName(brandName);
					subscribeInfo.setSeriesId(seriesID);
					subscribeInfo.setSeriesName(seriesName);
					Intent intent = new Intent(CityWebViewActivity.this, FilterCarListActivity.class);
					intent.putExtra("subscribeInfo", subscribeInfo);
					intent.putExtra("flag", "city_relative_web");
					startActivity(intent);
				}
				// Every URL returns true, so no link loads inside the WebView and unmatched ones
				// are dropped.
				return true;
			}

		});
	}

	private class PageHeightInterface {
		@JavascriptInterface
		public void setPageHeight(String str) {
			int temppageHeight = CommonUtils.toInt((Object) str);
            // A result of 0 is ignored and the previous height is kept; a new height is stored
            // before the message is posted, so the handler reads it on the main thread.
            if (temppageHeight == 0) return;
            pageHeight = temppageHeight;
            heightHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Used for the title in onCreate and again after a city change.
	 */
	protected abstract String getPageTitle();

	/**
	 * Called after every page finish and after each city change.
	 */
	protected abstract void loadCityData();

}
