package tech.jalvalor.core_sdk.core

/**
 * The mediation network and its adapter version under which an SSP's SDK is also running,
 * recorded by CrackleMediationAdapter (AdManager.putMediationData).
 */
data class MediationData(val network: MediationNetwork, val version: String)

enum class MediationNetwork {
    AdMob
}
