/*
 * Translates each AdNetwork value into the AppsFlyer MediationNetwork constant of the same name,
 * one to one.
 */
package analytics

import com.appsflyer.MediationNetwork
import revenue.AdNetwork

/**
 * Maps the application's [AdNetwork] to AppsFlyer's [MediationNetwork].
 */
fun AdNetwork.toMediationNetwork(): MediationNetwork {
    // The when is the return value and has no else branch, so the compiler demands a case for
    // every AdNetwork value; adding a value without a line here fails the build.
    return when (this) {
        AdNetwork.IRONSOURCE -> MediationNetwork.IRONSOURCE
        AdNetwork.APPLOVIN_MAX -> MediationNetwork.APPLOVIN_MAX
        AdNetwork.GOOGLE_ADMOB -> MediationNetwork.GOOGLE_ADMOB
        AdNetwork.FYBER -> MediationNetwork.FYBER
        AdNetwork.APPODEAL -> MediationNetwork.APPODEAL
        AdNetwork.ADMOST -> MediationNetwork.ADMOST
        AdNetwork.TOPON -> MediationNetwork.TOPON
        AdNetwork.TRADPLUS -> MediationNetwork.TRADPLUS
        AdNetwork.YANDEX -> MediationNetwork.YANDEX
        AdNetwork.CHARTBOOST -> MediationNetwork.CHARTBOOST
        AdNetwork.UNITY -> MediationNetwork.UNITY
        AdNetwork.TOPON_PTE -> MediationNetwork.TOPON_PTE
        AdNetwork.CUSTOM_MEDIATION -> MediationNetwork.CUSTOM_MEDIATION
        AdNetwork.DIRECT_MONETIZATION_NETWORK -> MediationNetwork.DIRECT_MONETIZATION_NETWORK
    }
}
