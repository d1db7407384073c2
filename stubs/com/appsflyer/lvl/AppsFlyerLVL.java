// Stand-in for AppsFlyer's licence-verification module com.appsflyer:lvl (not served), which the served
// af-android-sdk 6.13.0 calls as AppsFlyerLVL.checkLicense(timestamp, context, listener) at start. The
// stand-in has no licence service: every check fails (onLvlFailure), so no licence is ever reported valid.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long timestamp, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence check not available"));
    }
}
