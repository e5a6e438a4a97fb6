package com.brasalor.application;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.cache.CacheHelper;
import app.cache.DeviceInfo;
import app.cache.UserSession;
import app.event.EventType;
import app.network.ApiClient;
import app.web.route.NativeRoutes;

import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;

import com.brasalor.util.AppManager;
import com.brasalor.util.ImageLoader;

/**
 * The application: sets up the process-wide helpers the rest of the code expects to be ready and
 * answers the login state of the stored user.
 */
public class BaseApplication extends Application {

    /** User agent sent by DataLoader's plain connections; set in onCreate. */
    public static String userAgent;

    /** Token the push service gives this device; no push service registers here, so it stays empty. */
    private static String deviceToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // AppManager first: ImageLoader puts its disk cache in AppManager's cache dir.
        AppManager.init(this);
        CacheHelper.INSTANCE.init(this);
        ImageLoader.init(this);
        Data.init();
        NativeRoutes.INSTANCE.registerAll();
        userAgent = DeviceInfo.INSTANCE.getUserAgent(this);
    }

    /**
     * Sent to the server as "device_token".
     */
    public static String getCityName() {
        return deviceToken;
    }

    public boolean isLoggedIn() {
        return UserSession.INSTANCE.checkLoggedIn(this);
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public String getUsername() {
        return DataLoader.getInstance(this).load(this, "username", null);
    }

    /**
     * The user logs in with the phone number, which is stored as the username.
     */
    public String getUserPhone() {
        return getUsername();
    }

    /**
     * Runs off the UI thread. Asks for the new-message records of the user and posts a sticky
     * STICKY_MESSAGE_RED_POINT whose payload tells whether any is unread.
     */
    public void fetchUnreadMessages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("business_key", "SYSTEM_MSG,PRICE_MSG,C2C_MTA_SUCC_MSG,C2C_MTA_FAIL_MSG,TOPIC_MSG,C2C_VH_HIS_FAIL_MSG,C2C_VH_HIS_SUCC_MSG,C2C_FAVOR_CAR_EVAL_USER,C2C_BUY_CAR_EVAL_USER,USER_COUPON_MSG");
        int unread = 0;
        try {
            JsonObject response = ApiClient.postAdForm(false, ApiClient.TYPE_LEGACY, "api/push/get_new_msg_record", params).toBlocking().first();
            if (!response.has("code") || !"2000".equals(response.get("code").getAsString()) || !response.get("data").isJsonObject()) {
                return;
            }
            for (Map.Entry<String, JsonElement> entry : response.getAsJsonObject("data").entrySet()) {
                if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has("unread_num")) {
                    unread += entry.getValue().getAsJsonObject().get("unread_num").getAsInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        EventType.Event event = EventType.Event.STICKY_MESSAGE_RED_POINT;
        event.setPayload(unread > 0);
        EventBus.getDefault().postSticky(event);
    }
}
