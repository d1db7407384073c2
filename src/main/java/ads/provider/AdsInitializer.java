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
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(context);

        if (intervalMillis > 0)
            AppConfig.getInstance().initWithFetchInterval(firebaseApp, intervalMillis);
        else
            AppConfig.getInstance().init(firebaseApp);
    }

    public static void initAdsWithConfig(Context context, AdRequestConfig requestConfig, long intervalMillis) {
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(context);
        // The app's own FirebaseApp is created only when none comes from the resources.
        if (firebaseApp == null) firebaseApp = FirebaseApp.initializeApp(context, requestConfig.getOptions());

        if (intervalMillis > 0)
            AppConfig.getInstance().initWithFetchInterval(firebaseApp, intervalMillis);
        else
            AppConfig.getInstance().init(firebaseApp);
    }
}
