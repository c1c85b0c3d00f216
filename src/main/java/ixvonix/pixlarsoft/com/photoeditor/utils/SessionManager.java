/*
 * Wraps one preferences file and the connectivity service behind the application context. The
 * context-taking constructor also records that context in a static field, which the no-argument
 * constructor reuses.
 */
package ixvonix.pixlarsoft.com.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The session kept in the app's preferences: the signed-in user's email, and whether the device is
 * online.
 */
public class SessionManager {

    private static final String PREF_NAME = "PixlarsoftSession";
    private static final String KEY_USER_EMAIL_ID = "UserEmailId";

    /** The application's context, for a SessionManager made before its owner has one. */
    private static Context appContext;

    private final Context context;

    public SessionManager() {
        // Uses the context recorded by the last context-taking constructor; before any such call
        // it is null, and this constructor throws.
        this(appContext);
    }

    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
        appContext = this.context;
    }

    /** The signed-in user's email, or null while nobody has signed in. */
    public String getKey_UserEmailid() {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_USER_EMAIL_ID, null);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return info != null && info.isConnected();
    }
}
