/*
 * Static pass-throughs to AdClient for adding signed parameters and reporting ad counts, with
 * three AdClient constants offered again under this class's names.
 */
package app.remote.network;

import android.content.Context;

import java.util.HashMap;

import app.network.AdClient;

/**
 * 发现页广告用到的 AdClient 功能。
 */
public class HttpRequestUtil4SpecialUse {

    public static final String TYPE_SIGNED = AdClient.TYPE_SIGNED;
    public static final String LINK_TYPE_IMPR_URL = AdClient.title;
    public static final String LINK_TYPE_CLICK_URL = AdClient.osType;

    public static void addSignedParams(HashMap<String, String> params, String type) {
        AdClient.addSignedParams(params, type);
    }

    public static void reportAdCount(Context context, String id, String status, String type, String position) {
        AdClient.reportAdCount(context, id, status, type, position);
    }
}
