// Stand-in for Baidu location's client (com.baidu.location, native liblocSDK, served by no registry).
// There is no positioning here: once started it gives no fix, unless a setting gives one. The setting is
// the system properties stub.location.city, stub.location.latitude and stub.location.longitude (city set);
// then start() hands that fix to each registered listener on the main looper, as the SDK answers
// asynchronously. Only the members the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        String city = System.getProperty("stub.location.city");
        if (city == null) {
            return;
        }
        final BDLocation location = new BDLocation(city,
                Double.parseDouble(System.getProperty("stub.location.latitude", "0")),
                Double.parseDouble(System.getProperty("stub.location.longitude", "0")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
