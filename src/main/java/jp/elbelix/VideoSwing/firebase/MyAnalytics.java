/*
 * Wraps FirebaseAnalytics in a single object that getInstance creates on first use, and exposes
 * two calls: setting a user property and logging an event by name with no parameters.
 */
package jp.elbelix.VideoSwing.firebase;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyAnalytics {
    private static MyAnalytics _instance;
    /**
     * Static and assigned in the constructor, so it always holds the FirebaseAnalytics obtained by
     * the most recent construction.
     */
    private static FirebaseAnalytics _analytics;

    public static MyAnalytics getInstance(Context context) {
        if (_instance != null) return _instance;

        _instance = new MyAnalytics(context);
        return _instance;
    }

    public MyAnalytics(Context context) {
        _analytics = FirebaseAnalytics.getInstance(context);
    }

    public void sendUserProperty(String key, String value) {
        _analytics.setUserProperty(key, value);
    }

    public void sendEvent(String EVENT_NAME) {
        // Passing null as the Bundle logs the event with no parameters attached.
        _analytics.logEvent(EVENT_NAME, null);
    }
}
