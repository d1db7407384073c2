/*
 * Appends the MobileAds.b() value and then appId to sb, after any text already there, and passes
 * adType and the full builder text to adManager.a.
 */
package app.ads.listeners;

import com.google.android.gms.ads.MobileAds;

import tech.jalvalor.core_sdk.core.y1_2;

public abstract class AdsIdLogger {
    public static void log(StringBuilder sb, String appId, y1_2 adManager, String adType) {
        sb.append(MobileAds.b());
        sb.append(appId);
        adManager.a(adType, sb.toString());
    }
}
