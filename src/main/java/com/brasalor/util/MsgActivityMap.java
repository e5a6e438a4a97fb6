/*
 * Maps push-message tags to the activity class each should open, using a fixed table filled once
 * when the class loads.
 */
package com.brasalor.util;

import android.app.Activity;

import com.brasalor.activity.BookingCarActivity;
import com.brasalor.activity.HistoryAssessOrderActivity;
import com.brasalor.activity.MaintenanceQueryHistoryActivity;
import com.brasalor.activity.MyCouponActivity;
import com.brasalor.activity.SellCarActivity;

import java.util.HashMap;
import java.util.Map;

public class MsgActivityMap {

    /**
     * Several tags may share one target; both query-history tags open the same page.
     */
    private static Map<String, Class<? extends Activity>> targets = new HashMap<>();
    static {
        //推送消息类型与要打开的页面
        targets.put("C2C_MTA_QUERY_HIS_OUT", MaintenanceQueryHistoryActivity.class);
        targets.put("C2C_MTA_QUERY_HIS_FAIL", MaintenanceQueryHistoryActivity.class);
        targets.put("C2C_VH_HIS_OUT", HistoryAssessOrderActivity.class);
        targets.put("C2C_VH_HIS_FAIL", HistoryAssessOrderActivity.class);
        targets.put("C2C_FAVOR_CAR_EVAL_MSG", SellCarActivity.class);
        targets.put("C2C_BUY_CAR_EVAL_MSG", BookingCarActivity.class);
        targets.put("USER_COUPON", MyCouponActivity.class);
    }

    /**
     * Exact, case-sensitive lookup; an unknown or null tag returns null, which NotificationRouter
     * treats as nothing to open.
     */
    public static Class<? extends Activity> getTargetActivity(String tag) {
        return targets.get(tag);
    }
}
