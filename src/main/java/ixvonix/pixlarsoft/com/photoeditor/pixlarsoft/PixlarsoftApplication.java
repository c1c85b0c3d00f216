/*
 * Runs once per process, before any activity: it reads the upload prefix, registers the
 * application context with SessionManager and initialises Parse from string resources. A tracker
 * is created on first request and cached per TrackerName.
 */
package ixvonix.pixlarsoft.com.photoeditor.pixlarsoft;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import java.util.HashMap;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.utils.SessionManager;

/**
 * Sets up Parse from the settings, keeps the analytics trackers and the upload address.
 */
public class PixlarsoftApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /** Where MainActivity.upload sends the saved images (the setting cloudinary_upload_prefix). */
    public static String uploadPrefix;

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        uploadPrefix = getString(R.string.cloudinary_upload_prefix);
        // the editor's SessionManager() is made before it has a context: it reads this one
        new SessionManager(this);
        // Parse is initialised before onCreate returns, so activities started afterwards can query
        // it.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    /**
     * Synchronized so that two threads asking at once still share one tracker; every TrackerName
     * gets a tracker with the same tracking id.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(trackerId);
    }
}
