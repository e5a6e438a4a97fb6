/*
 * Turns a push payload map into navigation: the "t" entry picks the kind of action, "u" holds a
 * URL, "a" a tag looked up in MsgActivityMap, and "c" extra data kept for later. URL kinds open
 * through CommonUtils.openLink, and page kinds start the mapped activity in a new task. Kinds that
 * need login send a logged-out user to LoginActivity with the original type and the whole map
 * instead.
 */
package com.brasalor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brasalor.activity.LoginActivity;
import com.brasalor.data.BuyCarEvalMessBean;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationRouter {

    /**
     * Overwritten on every route call and read by openActivity only for the buy-car message, so it
     * always holds the latest payload's "c" value.
     */
    private static String msgExtra;

    public static void route(Context context, HashMap<String, String> map, boolean isLogin) {
        final String t = map.get("t");
        final String u = map.get("u");
        final String a = map.get("a");
        msgExtra = map.get("c");

        // A t value outside these four leaves -1, so no case below matches and nothing opens.
        int msgType = -1;
        //消息类型;URL：H5页面；OPEN：直接打开页面；OPEN_L：登录后打开页面; URL_L：登录后跳转H5
        switch (t) {
            case "URL":
                msgType = 1;
                break;
            case "OPEN":
                msgType = 3;
                break;
            case "OPEN_L":
                msgType = 2;
                break;
            case "URL_L":
                msgType = 0;
                break;
        }
        switch (msgType) {
            case 0 :
                if(!TextUtils.isEmpty(u)) {
                    if(isLogin) { //已登录，打开H5页面
                        openLoginUrl(context, u);
                    } else { //未登录，带上消息去登录页面
                        // The new-task flag lets this start from a non-Activity context such as a
                        // service or receiver.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("msgType", t);
                        intent.putExtra("map", map);
                        context.startActivity(intent);
                    }
                }
                break;
            case 1 :
                if(!TextUtils.isEmpty(u)) {
                    openUrl(context, u);
                }
                break;
            case 2 :
                if(!TextUtils.isEmpty(a)) {
                    // a is looked up in MsgActivityMap; a tag unknown to it opens nothing.
                    Class<? extends Activity> targetActivity = MsgActivityMap.getTargetActivity(a);
                    if(isLogin) {
                        openActivity(context, a, targetActivity);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("msgType", t);
                        intent.putExtra("map", map);
                        context.startActivity(intent);
                    }
                }
                break;
            case 3 :
                if(!TextUtils.isEmpty(a)) {
                    Class<? extends Activity> targetActivity = MsgActivityMap.getTargetActivity(a);
                    openActivity(context, a, targetActivity);
                }
                break;
        }
    }

    private static void openLoginUrl(Context context, String s) {
        // The two URL paths differ only in the last openLink flag: true here, false for plain URL
        // messages.
        CommonUtils.openLink(s, context,null, true);
    }

    private static void openUrl(Context context, String s) {
        CommonUtils.openLink(s, context, null, false);
    }


    private static void openActivity(Context context, String tag, Class<? extends Activity> to) {
        // A tag with no mapped activity opens nothing.
        if (to == null) {
            return;
        }
        Intent intent = new Intent(context, to);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int type = -1;
        switch (tag) {
            case "C2C_FAVOR_CAR_EVAL_MSG" :
                type = 0;
                break;
            case "C2C_BUY_CAR_EVAL_MSG" :
                type = 1;
                break;
        }
        // Type 0 marks the intent as coming from push; type 1 parses the stored "c" JSON into a
        // bean and copies five of its fields as extras; both report analytics with a fixed source
        // label.
        switch (type) {
            case 0 :
                intent.putExtra("from", "push");
                AnalyticsReporter.getInstance().enterSellCarPage("系统通知栏");
                break;
            case 1 :
                AnalyticsReporter.getInstance().enterBuyHelpService("系统通知栏");
                BuyCarEvalMessBean bean = (BuyCarEvalMessBean) JsonUtils.parseObject(msgExtra, BuyCarEvalMessBean.class);
                intent.putExtra("series_name", bean.getSeries_name());
                intent.putExtra("series_id", bean.getSeries_id());
                intent.putExtra("brand_id", bean.getBrand_id());
                intent.putExtra("city_name", bean.getCity_name());
                intent.putExtra("brand_name", bean.getBrand_name());
                break;

        }
        // Scans a copy of the open-activity list; if none has the local class name "NaviActivity",
        // the intent gets a fromNotify extra.
        ArrayList<Activity> activities = new ArrayList<>(AppManager.getActivities());
        boolean atHome = false;
        for (Activity activity : activities) {
           if (activity.getLocalClassName().equals("NaviActivity")) {
               atHome = true;
               break;
           }
        }
        if (!atHome) {
            intent.putExtra("fromNotify", "notify");
        }
        context.startActivity(intent);
    }
}
