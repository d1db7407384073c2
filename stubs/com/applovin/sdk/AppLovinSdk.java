// Stand-in for the AppLovin SDK (not served): com.applovin.sdk.AppLovinSdk. The project only reads its
// VERSION field and getVersion() by reflection; the stand-in has no SDK, so both answer null.
package com.applovin.sdk;

public final class AppLovinSdk {
    public static final String VERSION = null;

    private AppLovinSdk() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
