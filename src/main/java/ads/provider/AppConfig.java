/*
 * Wraps Firebase Remote Config with typed getters that catch every exception and return a default
 * instead. Each getter first checks the override map, but only while AnalyticsCore reports active,
 * then reads the remote value. A getter called before setup hits a null remoteConfig, which also
 * falls to the default. init and initWithFetchInterval create the instance and start a
 * fetch-and-activate; fetch does the same and runs an 8-second timer around its callback.
 */
package ads.provider;

import app.ads.callback.AdCallback2;

import com.google.firebase.FirebaseApp;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.hk.draberex.ads.provider.common.TimeoutTimer;

import java.util.HashMap;
import java.util.Map;

import app.analytics3.AnalyticsCore;

public class AppConfig {
    private static volatile AppConfig instance;
    private Map overrides = new HashMap<>();
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Static and in milliseconds; it is turned into whole seconds for Firebase, so 3600000 gives
     * 3600 and values under 1000 give 0.
     */
    private static long fetchIntervalMillis = 3600000L;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * A null app uses the default Firebase instance. The interval comes from fetchIntervalMillis,
     * so initWithFetchInterval sets that field first.
     */
    private void initRemoteConfig(FirebaseApp pid) {
        if (pid != null) {
            remoteConfig = FirebaseRemoteConfig.getInstance(pid);
        } else {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchIntervalMillis / 1000)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    public boolean hasOverride(String key) {
        return overrides.containsKey(key);
    }

    /**
     * Initialises without a FirebaseApp if no init ran first. The completion listener runs on
     * success and failure alike.
     */
    public void fetch(AdCallback2 callback) {
        // Created before the try so the catch can complete it.
        TimeoutTimer timer = new TimeoutTimer(8000L, callback);
        try {
            if (remoteConfig == null) {
                initRemoteConfig(null);
            }

            // Started only once remoteConfig exists; onFetchComplete completes it on success and
            // failure alike and never reads the task result.
            timer.start();

            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> AppConfig.onFetchComplete(timer, task));
        } catch (Exception e) {
            Log.i("AppConfig", "fetch data: ", e);
            // Completes the timer at once when setup throws, so the callback still runs.
            timer.complete();
        }
    }

    private static void onFetchComplete(TimeoutTimer timer, Task task) {
        timer.complete();
    }

    public boolean getBoolean(String name) {
        try {
            // Overrides are ignored unless AnalyticsCore is active; a non-Boolean override fails
            // the cast and the catch returns false.
            if (AnalyticsCore.getInstance().isActive() && overrides.containsKey(name))
                return (boolean) overrides.get(name);

            return remoteConfig.getBoolean(name);
        } catch (Exception e) {
            return false;
        }
    }

    public float getFloat(String name, float defaultValue) {
        try {
            if (AnalyticsCore.getInstance().isActive() && overrides.containsKey(name))
                return (float) overrides.getOrDefault(name, defaultValue);

            double light = remoteConfig.getDouble(name);
            // A remote 0.0 counts as unset: with default 1.5 a remote 0 returns 1.5, so 0 itself
            // can't be configured.
            return light != 0 ? (float) light : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(String name, long defaultValue) {
        try {
            if (AnalyticsCore.getInstance().isActive() && overrides.containsKey(name))
                return (long) overrides.getOrDefault(name, defaultValue);

            long interCappingTime = remoteConfig.getLong(name);
            // A remote 0 counts as unset and returns defaultValue, as in getFloat.
            return interCappingTime != 0 ? interCappingTime : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(String name) {
        try {
            if (AnalyticsCore.getInstance().isActive() && overrides.containsKey(name))
                return (String) overrides.get(name);

            return remoteConfig.getString(name);
        } catch (Exception e) {
            return "";
        }
    }

    public String getStringOr(String name, String defaultValue) {
        try {
            if (AnalyticsCore.getInstance().isActive() && overrides.containsKey(name))
                return (String) overrides.getOrDefault(name, defaultValue);

            String value = remoteConfig.getString(name);
            // An empty remote value counts as unset and returns defaultValue.
            return !"".equals(value) ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void initWithMinFetchInterval(long minimumFetchInterval) {
        try {
            // Always uses the default Firebase instance and leaves fetchIntervalMillis unchanged.
            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(minimumFetchInterval / 1000)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate();
        } catch (Exception e) {
            Log.i("AppConfig", "init: ", e);
        }
    }

    public void init(FirebaseApp pid) {
        // One hour in milliseconds, the same as the field's starting value.
        initWithFetchInterval(pid, 3600000L);
    }

    public void initWithFetchInterval(FirebaseApp pid, long intervalMillis) {
        try {
            fetchIntervalMillis = intervalMillis;

            initRemoteConfig(pid);
            // Not awaited; until it completes, getters return whatever values were last activated.
            remoteConfig.fetchAndActivate();
        } catch (Exception e) {
            Log.i("AppConfig", "init: ", e);
        }
    }

    public void setOverrides(Map overrides) {
        // Keeps the caller's own map, so later changes the caller makes to it show through.
        this.overrides = overrides;
    }
}
