package ads.provider;

import android.content.Context;

import app.startup.AdRequestConfig;
import app.startup.ProcessHelper;

public abstract class AdsInitializer {

    /**
     * An interval of 0 or less falls back to one hour. A null ProcessHelper makes AppConfig use
     * the default instance.
     */
    public static void initAds(Context context, long intervalMillis) {
        ProcessHelper pid = ProcessHelper.find(context);

        if (intervalMillis > 0)
            AppConfig.getInstance().initWithFetchInterval(pid, intervalMillis);
        else
            AppConfig.getInstance().init(pid);
    }

    public static void initAdsWithConfig(Context context, AdRequestConfig requestConfig, long intervalMillis) {
        ProcessHelper pid = ProcessHelper.find(context);
        // A ProcessHelper is created only when none is found.
        if (pid == null) pid = ProcessHelper.create(context, requestConfig);

        if (intervalMillis > 0)
            AppConfig.getInstance().initWithFetchInterval(pid, intervalMillis);
        else
            AppConfig.getInstance().init(pid);
    }
}
