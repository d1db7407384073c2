/*
 * Records ad lifecycle and revenue analytics through static helpers that take a Context, ad
 * objects, ad unit ids and placements. Click, completion and request events go through
 * EventFactory builders, with the network name read from the ad's ResponseInfo. Load times go
 * straight to Firebase Analytics and AnalyticsCore. A paid event goes three ways: a lazy debug log
 * line, an AdRevenue passed to the shared revenueTracker, and a RevenueData sent to each listener
 * held by AdManagerProvider. initialize or initTracker must run first, or the revenueTracker step
 * does nothing. Most steps catch and log their own exceptions, but paid-event errors are rethrown
 * when AdManagerProvider reports debug mode.
 */
package app.ads;

import ads.open.FullScreenAd;
import ads.provider.AdLogger;
import ads.provider.AdManagerProvider;
import revenue.AdNetwork;
import revenue.RevenueData;
import revenue.RevenueTracker;

import app.ads.revenue.AdImpressionEvent;
import app.ads.revenue.AdNetworkInfo;
import app.ads.revenue.AdRevenue;
import app.ads.revenue.RevenueListener;
import app.analytics3.AnalyticsCore;
import app.analytics4.EventFactory;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public abstract class AdRevenueLogger {
    /**
     * Set by initTracker and read by reportAdRevenue; while it is null, revenue reports are still
     * built but are dropped.
     */
    private static RevenueListener revenueTracker;

    /**
     * The value is printed with no decimals. A null countryCode is shown as "Admob".
     */
    private static String formatPaidEvent(double value, int precisionType, String adUnitId, String adNetwork, String countryCode, String adType) {
        return String.format(Locale.US, "Paid event: %.0f microcents, precision=%s, adUnit=%s, network=%s, source=%s, format=%s", Double.valueOf(value), Integer.valueOf(precisionType), adUnitId, adNetwork, countryCode == null ? "Admob" : countryCode, adType);
    }

    /**
     * Keeps listeners apart: an exception from one is logged as a warning, and the loop in
     * logPaidAdEvent moves on to the next listener.
     */
    private static void notifyRevenueListener(RevenueData event, RevenueTracker listener) {
        try {
            listener.logRevenue(event);
        } catch (Exception e) {
            Log.w("AdsLogEvent", "logEventWithAds: ", e);
        }
    }

    /**
     * Returns the mediation adapter class name from the ad's ResponseInfo. It falls back to
     * "Admob" when the ad is null, is not a type that resolveResponseInfo knows, has no
     * ResponseInfo, or throws while it is read.
     */
    public static String getNetworkName(Object ad) {
        if (ad == null) {
            return "Admob";
        }

        try {
            ResponseInfo responseInfo = resolveResponseInfo(ad);
            if (responseInfo != null) {
                return responseInfo.getMediationAdapterClassName();
            }
        } catch (Exception ignored) {
        }

        return "Admob";
    }

    /**
     * Checks the supported ad classes in turn and returns null for any other type or when a getter
     * throws, so callers only have to handle null.
     */
    private static ResponseInfo resolveResponseInfo(Object ad) {
        try {
            if (ad instanceof AdView) {
                return ((AdView) ad).getResponseInfo();
            } else if (ad instanceof InterstitialAd) {
                return ((InterstitialAd) ad).getResponseInfo();
            } else if (ad instanceof NativeAd) {
                return ((NativeAd) ad).getResponseInfo();
            } else if (ad instanceof RewardedAd) {
                return ((RewardedAd) ad).getResponseInfo();
            } else if (ad instanceof AppOpenAd) {
                return ((AppOpenAd) ad).getResponseInfo();
            } else if (ad instanceof FullScreenAd) {
                return ((FullScreenAd) ad).getResponseInfo();
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Reads the adapter that actually loaded the ad. The result is null when either the
     * ResponseInfo or its loaded adapter info is absent, which is always the case on the
     * logPaidAdEvent path because that path passes null.
     */
    public static String getAdapterClassName(ResponseInfo responseInfo) {
        if (responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null) {
            return responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName();
        }
        return null;
    }

    /**
     * Only the first call creates the tracker; later calls keep the existing instance, even when
     * they pass a different app name. The tracker receives the application context rather than the
     * context that was passed in.
     */
    public static void initTracker(Context context, String sAppNameForLogger) {
        if (revenueTracker == null) {
            revenueTracker = new app.ads.revenue.AdRevenueLogger(context.getApplicationContext(), sAppNameForLogger);
        }
    }

    /**
     * Normalises ad type strings for revenue reports. Matching is exact and case-sensitive, so
     * both "Banner" and null give "Unknown_Type". Two names change: "rewarded_video" becomes
     * "rewarded" and "app_open" becomes "openAd"; the other known names pass through unchanged.
     */
    public static String getAdTypeName(String adType) {
        if (adType == null) {
            return "Unknown_Type";
        } else {
            switch (adType) {
                case "banner":
                    return "banner";
                case "rewarded_inter":
                    return "rewarded_inter";
                case "rewarded_video":
                    return "rewarded";
                case "collapsible":
                    return "collapsible";
                case "native":
                    return "native";
                case "mrec":
                    return "mrec";
                case "audio":
                    return "audio";
                case "interstitial":
                    return "interstitial";
                case "app_open":
                    return "openAd";
                default:
                    return "Unknown_Type";
            }
        }
    }

    public static void logAdLoadTime(Context context, String adType, long loadTime) {
        try {
            Bundle params = new Bundle();
            params.putString("ad_type", adType);
            // Integer division truncates, so a loadTime of 2999 is sent as "2", and any value
            // under 1000 is sent as "0".
            params.putString("ad_time", String.valueOf(loadTime / 1000));
            FirebaseAnalytics.getInstance(context).logEvent("ad_load_time", params);
            // Runs after the Firebase call inside the same try, so if Firebase throws, the
            // AnalyticsCore listeners are not notified either.
            AnalyticsCore.getInstance().notifyListeners(context, "ad_load_time", params);

        } catch (Exception ignored) {
        }
    }

    /**
     * Sends an "ad_click_db" event with the platform fixed to "Admob Sdk"; failures are reported
     * through AdLogger instead of being thrown.
     */
    public static void logAdClick(Context context, String adFormat, Object ad, String adUnitId,
                                  String placement, long duration) {
        try {
            EventFactory.createEventParams("ad_click_db").
                    setPlacement(placement).
                    setAdFormat(adFormat).
                    setPlatform("Admob Sdk").
                    setAdNetwork(getNetworkName(ad)).
                    setAdUnitId(adUnitId).
                    setDuration(duration).send(context);
        } catch (Exception e) {
            AdLogger.logError("AdsLogEvent", "onAdLogClick " + e.getMessage());
        }
    }

    public static void logAdComplete(Context context, String adFormat, Object ad, String adUnitId,
                                     String placement, long duration, String type) {
        try {
            AdImpressionEvent impressionEventParams = EventFactory.createEventParams("ad_complete").
                    setPlacement(placement).
                    setAdFormat(adFormat).
                    setPlatform("Admob Sdk").
                    setAdNetwork(getNetworkName(ad)).
                    setAdUnitId(adUnitId).
                    setDuration(duration);

            // The end type is set only when one is given, so a null type leaves the event without
            // an end type.
            if (type != null) {
                impressionEventParams.setEndType(type);
            }
            impressionEventParams.send(context);
        } catch (Exception e) {
            AdLogger.logError("AdsLogEvent", "onAdLogComplete " + e.getMessage());
        }
    }

    /**
     * success and gap fill the loaded flag and the load time of the "ad_request" event; unlike the
     * click and complete events, this event sets no placement.
     */
    public static void logAdRequest(Context context, String adFormat, Object ad, String adUnitId,
                                    boolean success, long gap) {
        try {
            EventFactory.createEventParams("ad_request").
                    setAdFormat(adFormat).
                    setPlatform("Admob Sdk").
                    setAdNetwork(getNetworkName(ad)).
                    setAdUnitId(adUnitId).
                    setLoaded(success).
                    setLoadTime(gap).send(context);
        } catch (Exception e) {
            AdLogger.logError("AdsLogEvent", "onAdLogRequest " + e.getMessage());
        }
    }

    /**
     * Overload for amounts given in micros as a long; widening to double keeps the value exact up
     * to 2^53.
     */
    public static void logPaidAdEvent(Context context, long valueMicros, int precisionType, String adUnitId,
                                      String adNetwork, String adType, String adPlace, String countryCode) {
        logPaidAdEvent(context, (double) valueMicros, precisionType, adUnitId, adNetwork, adType, adPlace, countryCode);
    }

    /**
     * value must be in micros, because reportAdRevenue and the RevenueData below each divide it by
     * 1,000,000. The listener step sits outside the try, so listeners still get the event when the
     * revenue report fails, unless debug mode has already rethrown.
     */
    public static void logPaidAdEvent(Context context, double value, int precisionType, String adUnitId,
                                      String adNetwork, String adType, String adPlace, String countryCode) {
        try {
            // The formatting is passed as a lambda, so the String.format work runs only if
            // AdLogger calls it.
            AdLogger.logDebugLazy("AdsLogEvent", () -> {
                return formatPaidEvent(value, precisionType, adUnitId, adNetwork, countryCode, adType);
            });
            // "USD" is reportAdRevenue's currency.
            reportAdRevenue(value, "USD", precisionType, adUnitId, adNetwork, adType, adPlace, null);
        } catch (Exception e) {
            // In debug mode the failure reaches the caller, and the listener step below is
            // skipped.
            if (AdManagerProvider.getInstance().isDebugMode()) {
                throw e;
            }
            Log.e("AdsLogEvent", "logEventWithAds: ", e);
        }

        // Converts micros to whole units, for example 1500000 becomes 1.5. A null countryCode is
        // sent as "unknown".
        RevenueData adEvent = new RevenueData(value / 1000000.0d, "USD", countryCode != null ? countryCode : "unknown",
                AdNetwork.GOOGLE_ADMOB, adUnitId, adPlace, adType);

        // Each listener is cast to RevenueTracker, so every registered listener must implement
        // that type; a listener that fails inside logRevenue does not stop the others.
        AdManagerProvider.getInstance().getListeners().forEach(listener -> {
            notifyRevenueListener(adEvent, (RevenueTracker) listener);
        });
    }


    /**
     * Takes value in micros and reports value / 1,000,000; for example, 250000 becomes 0.25 in the
     * given currency. Unboxing value means a null Double throws inside the try, where it is only
     * logged. The network info combines the network name, the adapter class name from
     * responseInfo, and the ad unit.
     */
    public static void reportAdRevenue(Double value,
                                       String currency,
                                       int precision,
                                       String adUnit,
                                       String network,
                                       String adType,
                                       String adPlace, ResponseInfo responseInfo) {
        try {
            AdRevenue revenue = new AdRevenue.Builder()
                    .setValue(value / 1000000.0)
                    .setCurrency(currency)
                    .setPrecision(precision)
                    .setAdUnitId(adUnit)
                    .setAdType(AdRevenueLogger.getAdTypeName(adType))
                    .setAdPlatformType("Admob Sdk")
                    .setAdPlace(adPlace)
                    .setNetwork(new AdNetworkInfo(network, getAdapterClassName(responseInfo), adUnit))
                    .build();
            // Read once into a local, so the null check and the call use the same reference.
            @Nullable RevenueListener tracker = AdRevenueLogger.revenueTracker;
            if (tracker != null) {
                tracker.onRevenue(revenue);
            }
        } catch (Exception e) {
            Log.e("AdsLogEvent", "onAdLogRevenue: ", e);
        }
    }

    /**
     * A null app name falls back to "ad_revenue_sdk"; as with initTracker, only the first call
     * that creates the tracker has any effect.
     */
    public static void initialize(@NonNull Application application, @Nullable String sAppNameForLogger) {
        if (sAppNameForLogger == null) sAppNameForLogger = "ad_revenue_sdk";
        initTracker(application.getApplicationContext(), sAppNameForLogger);
    }
}
