// Stand-in for Firebase Remote Config (not served): com.google.firebase.remoteconfig.FirebaseRemoteConfig.
// Nothing is fetched: getters answer a value a test set (setTestValue), else the app's defaults
// (setDefaultsAsync), else the static defaults (false, 0, ""). Tasks complete at once with success.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> TEST_VALUES = new ConcurrentHashMap<>();

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** One stand-in instance serves every app. */
    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /** Test hook of the stand-in (not in the real SDK): {@code key} answers {@code value} until cleared. */
    public static void setTestValue(String key, Object value) {
        if (value == null) TEST_VALUES.remove(key);
        else TEST_VALUES.put(key, String.valueOf(value));
    }

    /** Test hook of the stand-in (not in the real SDK): forgets every test value. */
    public static void clearTestValues() {
        TEST_VALUES.clear();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        if (defaults != null) {
            for (Map.Entry<String, Object> e : defaults.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) this.defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** Nothing is fetched, so nothing new is activated: completes with false. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    private String raw(String key) {
        String v = TEST_VALUES.get(key);
        return v != null ? v : defaults.get(key);
    }

    public String getString(String key) {
        String v = raw(key);
        return v != null ? v : "";
    }

    public boolean getBoolean(String key) {
        String v = raw(key);
        if (v == null) return false;
        switch (v.trim().toLowerCase(Locale.ROOT)) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }

    public long getLong(String key) {
        String v = raw(key);
        if (v == null) return 0L;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        String v = raw(key);
        if (v == null) return 0.0;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
