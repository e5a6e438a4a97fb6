package analytics.event.tracker.sdk;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

/**
 * The app's one event tracker: every custom event (AnalyticsReporter, Analytics, the web pages'
 * zhugeTrack bridge) is sent through here to the Zhuge analytics SDK.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String eventName) {
        ZhugeSDK.getInstance().track(context, eventName);
    }

    public void onEvent(Context context, String eventName, JSONObject properties) {
        ZhugeSDK.getInstance().track(context, eventName, properties);
    }
}
