package com.brasalor.data;

import analytics.event.tracker.sdk.EventTracker;

import com.brasalor.application.Car300Application;

/**
 * The tracking event a home button carries (parsed from the home data): its name is sent once
 * when the button is tapped.
 */
public class HomeZhugeEvent {
    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void oneZhugeTrack() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), event);
    }
}
