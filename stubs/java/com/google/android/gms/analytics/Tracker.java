/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): each hit is logged, with the
 * screen name set last, under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new TreeMap<>(hit);
        if (screenName != null) {
            logged.put("screen", screenName);
        }
        Log.i("GoogleAnalytics", trackingId + " " + logged);
    }
}
