/*
 * Wraps the shared FirebaseRemoteConfig in a single object that getInstance creates on first use.
 * Construction sets the fetch interval and starts a fetch-and-activate, and after that getString
 * reads values by key.
 */
package jp.elbelix.VideoSwing.firebase;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MyRemoteConfig {
    private static MyRemoteConfig _instance;
    private static FirebaseRemoteConfig _remoteConfig;

    public static MyRemoteConfig getInstance(Context context) {
        if (_instance != null) return _instance;

        _instance = new MyRemoteConfig(context);
        return _instance;
    }

    public MyRemoteConfig(Context context) {
        _remoteConfig = FirebaseRemoteConfig.getInstance();

        // 3600 seconds is one hour; fetches requested within that interval of the last fetch are
        // served from the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();

        _remoteConfig.setConfigSettingsAsync(configSettings);
        // Runs in the background and nothing waits for it, so getString calls made before it
        // completes return the previously activated values or the defaults.
        _remoteConfig.fetchAndActivate();
    }

    public String getString(String key) {
        return _remoteConfig.getString(key);
    }
}
