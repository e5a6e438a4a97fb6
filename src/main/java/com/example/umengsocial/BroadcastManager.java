/*
 * Registers broadcast receivers by action on one app-wide Context and sends broadcasts limited to
 * this app's own package. A caller first gets the singleton and then calls addAction. Each action
 * is recorded in receiverMap so that destroy can later find its receiver and unregister it. Every
 * sendBroadcast overload puts its payload under the extra key "result", so a receiver reads that
 * key with the getter that matches the overload used.
 */
package com.example.umengsocial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BroadcastManager {
    public final static String WX_PAY_RESULT_ACTION = "WX_PAY_RESULT_ACTION";
    public final static String PAY_RESULT = "PAY_RESULT";

    /*
     * 上下文
     */
    private Context mContext;

    /*
     * Action-Receiver
     */
    private Map<String, BroadcastReceiver> receiverMap;

    /*构造方法*/

    private BroadcastManager(Context mContext) {
        // The Context given here is used for every later registration and send.
        this.mContext = mContext;
        receiverMap = new HashMap<String, BroadcastReceiver>();
    }

    /*实例管理所*/
    private static BroadcastManager instance;


    /*单例*/
    public static BroadcastManager getInstance(Context mContext) {
        // Only the first call creates the instance, so later calls ignore their Context argument.
        if (null == instance) {
            instance = new BroadcastManager(mContext);
        }
        return instance;
    }

    /*为广播添加一个动作*/
    public void addAction(String action, BroadcastReceiver broadcast) {
        // A later addAction for the same action replaces its map entry, so destroy reaches only
        // the receiver given last.
        try {
            // 动作
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(action);
            // 注册广播接收
            registerLocalReceiver(broadcast, localIntentFilter);
            // 加入Action-Receiver Map
            receiverMap.put(action, broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*为广播添加一个动作*/
    public void addAction(String[] action, BroadcastReceiver broadcast) {
        try {
            // 动作
            IntentFilter localIntentFilter = new IntentFilter();
            // One filter holds every action, so the receiver is registered once and each action
            // maps to that same receiver.
            for (String temp : action) {
                localIntentFilter.addAction(temp);
            }
            // 注册广播接收
            registerLocalReceiver(broadcast, localIntentFilter);
            // 加入Action-Receiver Map
            for (String temp : action) {
                // For example, after addAction({"A","B"}, r), destroy("A") unregisters r for both
                // actions while "B" stays in the map. A later destroy("B") drops that entry, and
                // its unregister fails quietly.
                receiverMap.put(temp, broadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregistering a receiver twice throws IllegalArgumentException. It is swallowed here, and
     * the rest of the actions in that call are still processed.
     */
    public void destroy(String... actions) {
        try {
            if (receiverMap != null) {
                for (String action : actions) {
                    BroadcastReceiver broadcastReceiver = receiverMap.get(action);
                    if (broadcastReceiver != null) {
                        // The entry is removed before unregistering, so the action leaves the map
                        // even if the unregister fails.
                        receiverMap.remove(action);
                        try {
                            mContext.unregisterReceiver(broadcastReceiver);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public void sendBroadcast(String action, Object v) {
        // A null value also fails instanceof, so a null or non-Serializable value is dropped
        // without any error.
        if (!(v instanceof Serializable))
            return;
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("result", (Serializable) v);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, String v) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("result", v);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, JSONObject v) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(mContext.getPackageName());
            // The object is sent as a string, so receivers use getStringExtra and parse it again.
            // A null v throws, the exception is printed, and nothing is sent.
            intent.putExtra("result", v.toString());
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, int v) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("result", v);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, ArrayList v) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(mContext.getPackageName());
            // The raw list is stored as a string list, so receivers read it with
            // getStringArrayListExtra.
            intent.putStringArrayListExtra("result", v);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
