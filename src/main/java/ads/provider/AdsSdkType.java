/*
 * Lists the ad SDKs by constant. injectCurrentAds compares a remote number with these ordinals, so
 * reordering the constants changes which number selects which SDK.
 */
package ads.provider;

public enum AdsSdkType {
    ADMOB,
    ADX,
    YANDEX,
    APPLOVIN,
    MINTEGRAL,
    IRONSOURCE
}
