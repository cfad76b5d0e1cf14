// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config). The console is
// replaced by a local Java properties file (UTF-8, key=value lines) whose path the Java system property
// "firebase.remoteconfig.file" names, e.g. -Dfirebase.remoteconfig.file=/path/to/remote_config.properties.
// fetchAndActivate reads that file and makes its values active; as in the SDK, a fetch inside the minimum fetch
// interval reuses the last fetched values (unless the property now names another file), a failed fetch keeps the
// active values, and a key with no value answers "". The fetch is a local file read, so it is done at once and
// the returned Task is already complete. With no file named there are no remote values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String SOURCE_PROPERTY = "firebase.remoteconfig.file";
    private static FirebaseRemoteConfig instance;

    private long minimumFetchIntervalInSeconds = new FirebaseRemoteConfigSettings.Builder().build()
            .getMinimumFetchIntervalInSeconds();
    private Properties fetched;
    private String fetchedFrom;
    private long fetchedAtMillis;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /**
     * Completes with true when the fetched values were activated, false when they were already active.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        String source = System.getProperty(SOURCE_PROPERTY, "");
        long now = System.currentTimeMillis();
        boolean throttled = fetched != null && source.equals(fetchedFrom)
                && now - fetchedAtMillis < minimumFetchIntervalInSeconds * 1000L;
        if (!throttled) {
            try {
                fetched = fetch(source);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            fetchedFrom = source;
            fetchedAtMillis = now;
        }
        if (fetched.equals(active)) return Tasks.forResult(false);
        active = (Properties) fetched.clone();
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    private static Properties fetch(String source) throws IOException {
        Properties values = new Properties();
        if (source.isEmpty()) return values;
        try (InputStream in = Files.newInputStream(Paths.get(source));
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            values.load(reader);
        }
        return values;
    }
}
