/*
 * Collects string properties for one custom event in a JSONObject and sends them, under a given
 * name, through the shared EventTracker with the application's context.
 */
package app.analytics;

import analytics.event.tracker.sdk.EventTracker;

import com.brasalor.application.Car300Application;

import org.json.JSONObject;

/**
 * One custom event: properties are collected with put, then the event is sent under its name.
 */
public class Analytics {
    private final JSONObject properties = new JSONObject();

    public Analytics put(String key, String value) {
        // A null value removes the key in JSONObject, and any exception from put is ignored, so
        // chaining always continues.
        try {
            properties.put(key, value);
        } catch (Exception e) {
        }
        return this;
    }

    public Analytics putParam(String key, String value) {
        return put(key, value);
    }

    /**
     * The same properties object is sent on each call, so properties put after one send also go
     * out with later sends.
     */
    public void track(String eventName) {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), eventName, properties);
    }

    public void event(String eventName) {
        track(eventName);
    }

    public void send(String eventName) {
        track(eventName);
    }

    public void report(String eventName) {
        track(eventName);
    }

    public void trackEvent(String eventName) {
        track(eventName);
    }
}
