/*
 * Receives navigation requests from a car report page. gotoAction takes an action label and a JSON
 * string, parses the JSON into a CarHistoryReportGoToBean and starts the sell, buy or loan screen
 * with values copied from it. The activity given to the constructor is used to start every screen.
 */
package com.brasalor.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.brasalor.activity.CarUserLoanActivity;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.SellCarActivity;
import com.brasalor.data.CarHistoryReportGoToBean;
import com.brasalor.data.SellCarInfo;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.JsonUtils;

public class CarReportJsBridge {

    /**
     * Held for the bridge's whole lifetime so it can start activities.
     */
    private Activity activity;

    /**
     * Package-private, so only classes in this package can create the bridge.
     */
    CarReportJsBridge(Activity activity) {
        this.activity = activity;
    }
    /**
     * Runs on the WebView's JavaScript bridge thread; an action matching none of the three labels
     * does nothing.
     */
    @JavascriptInterface
    public void gotoAction(String action,String data){
        //接收跳转要求
        CarHistoryReportGoToBean goToBean = (CarHistoryReportGoToBean) JsonUtils.parseObject(data, CarHistoryReportGoToBean.class);
        switch (action){

            //我要卖车跳转
            case "我要卖车":
                // IDs and years arrive as strings and are parsed to int here; a missing or
                // non-numeric value throws NumberFormatException, and no screen opens.
                SellCarInfo sellCarInfo = new SellCarInfo();
                sellCarInfo.setBrandId(Integer.parseInt(goToBean.getBrandID()));
                sellCarInfo.setCityId(Integer.parseInt(goToBean.getCityID()));
                sellCarInfo.setCityName(goToBean.getCityName());
                sellCarInfo.setMileAge(goToBean.getMiles());
                sellCarInfo.setModelName(goToBean.getModelName());
                sellCarInfo.setModelId(Integer.parseInt(goToBean.getModelID()));
                sellCarInfo.setRegDate(goToBean.getRegisterDate());
                sellCarInfo.setSeriesId(Integer.parseInt(goToBean.getSeriesID()));
                sellCarInfo.setMinRegYear(Integer.parseInt(goToBean.getMinRegYear()));
                sellCarInfo.setMaxRegYear(Integer.parseInt(goToBean.getMaxRegYear()));
                Intent intent = new Intent();
                intent.putExtra("sellCarInfo",sellCarInfo);
                intent.setClass(activity,SellCarActivity.class);
                intent.putExtra("eval",true);
                activity.startActivity(intent);
                AnalyticsReporter.getInstance().enterSellCarPage("车史定价报告页");
                break;

            //我要买车跳转
            case "我要买车":
                // Unlike the sell branch, the IDs are passed on as strings without parsing.
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(goToBean.getBrandID());
                subscribeInfo.setSeriesId(goToBean.getSeriesID());
                subscribeInfo.setBrandName(goToBean.getBrandName());
                subscribeInfo.setSeriesName(goToBean.getSeriesName());
                subscribeInfo.setProvId(goToBean.getProvID());
                subscribeInfo.setCityId(goToBean.getCityID());
                Intent intent1 = new Intent(activity, FilterCarListActivity.class);
                intent1.putExtra("subscribeInfo", subscribeInfo);
                intent1.putExtra("flag", "carHisReport");
                activity.startActivity(intent1);
                break;

            //抵押贷款跳转
            case "抵押贷款":
                // Only the city name is taken from the report data.
                Intent intent2 = new Intent();
                intent2.setClass(activity, CarUserLoanActivity.class);
                intent2.putExtra("source", "android_vh_his");
                intent2.putExtra("cityName",goToBean.getCityName());
                activity.startActivity(intent2);
                break;

        }
    }
}
