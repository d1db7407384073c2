package ads.provider;

import android.content.Context;

import ads.config.AdRequestConfig;

import com.google.firebase.FirebaseApp;

public abstract class AdsInitializer {

    /**
     * An interval of 0 or less falls back to one hour. A null FirebaseApp makes AppConfig use
     * the default instance.
     */
    public static void initAds(Context context, long intervalMillis) {
        FirebaseApp pid = FirebaseApp.initializeApp(context);

        if (intervalMillis > 0)
            AppConfig.getInstance().initWithFetchInterval(pid, intervalMillis);
        else
            AppConfig.getInstance().init(pid);
    }

    public static void initAdsWithConfig(Context context, AdRequestConfig requestConfig, long intervalMillis) {
        FirebaseApp pid = FirebaseApp.initializeApp(context);
        // The app's own FirebaseApp is created only when none comes from the resources.
        if (pid == null) pid = FirebaseApp.initializeApp(context, requestConfig.getOptions());

        if (intervalMillis > 0)
            AppConfig.getInstance().initWithFetchInterval(pid, intervalMillis);
        else
            AppConfig.getInstance().init(pid);
    }
}
