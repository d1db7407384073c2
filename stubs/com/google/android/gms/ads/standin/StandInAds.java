// Stand-in for Google Mobile Ads (not served): the stand-in's own ad service (no class of the real SDK).
// Loads answer on the main looper with a plain test ad built from the request, or with the error that a
// test set for the format through MobileAds.setTestLoadError. Paid events always report a value of 0.
package com.google.android.gms.ads.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInAds {
    public static final String FORMAT_BANNER = "banner";
    public static final String FORMAT_NATIVE = "native";
    public static final String FORMAT_INTERSTITIAL = "interstitial";
    public static final String FORMAT_REWARDED = "rewarded";
    public static final String FORMAT_REWARDED_INTERSTITIAL = "rewarded_interstitial";
    public static final String FORMAT_APP_OPEN = "app_open";

    /** The error domain of the SDK's own errors. */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    /** The adapter that the test ads report as their source. */
    public static final String TEST_ADAPTER_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static final Map<String, Integer> LOAD_ERRORS = new ConcurrentHashMap<>();
    private static final AtomicLong RESPONSE_COUNTER = new AtomicLong();
    private static volatile boolean initialized;

    private StandInAds() {
    }

    /** Loads of {@code format} fail with {@code errorCode} from now on; a negative code fills again. */
    public static void setLoadError(String format, int errorCode) {
        if (errorCode < 0) LOAD_ERRORS.remove(format);
        else LOAD_ERRORS.put(format, errorCode);
    }

    public static void clearLoadErrors() {
        LOAD_ERRORS.clear();
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The error a load of {@code format} answers with, or null when it is filled. */
    public static LoadAdError loadErrorFor(String format) {
        Integer code = LOAD_ERRORS.get(format);
        if (code == null) return null;
        ResponseInfo info = new ResponseInfo(null, null, Collections.emptyList(), null);
        return new LoadAdError(code, messageFor(code), ERROR_DOMAIN, null, info);
    }

    static String messageFor(int code) {
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: return "Internal error.";
            case AdRequest.ERROR_CODE_INVALID_REQUEST: return "Invalid request.";
            case AdRequest.ERROR_CODE_NETWORK_ERROR: return "Network error.";
            case AdRequest.ERROR_CODE_NO_FILL: return "No fill.";
            default: return "Error " + code + ".";
        }
    }

    /** The response info of a test ad for {@code adUnitId}. */
    public static ResponseInfo testResponseInfo(String adUnitId, String format) {
        String responseId = "standin-" + format + "-" + RESPONSE_COUNTER.incrementAndGet();
        Bundle credentials = new Bundle();
        credentials.putString("ad_unit_id", adUnitId);
        AdapterResponseInfo adapter = new AdapterResponseInfo(TEST_ADAPTER_CLASS_NAME, 0L, null, "Test ads", credentials);
        return new ResponseInfo(responseId, TEST_ADAPTER_CLASS_NAME, Collections.singletonList(adapter), adapter);
    }

    /** A paid event of the stand-in: no revenue. */
    public static AdValue zeroValue() {
        return new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0L);
    }

    public static InitializationStatus initializationStatus() {
        Map<String, AdapterStatus> map = new HashMap<>();
        map.put(TEST_ADAPTER_CLASS_NAME, new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "Stand-in: ready";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        });
        return () -> Collections.unmodifiableMap(map);
    }
}
