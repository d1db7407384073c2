/*
 * Holds defaulted button names for tracking an action page; the three getters simply return the
 * matching constructor values.
 */
package app.onboarding2

data class ActionPageTrackingConfig(
    val btnDoneName: String = "done",
    val btnSkipName: String = "skip",
    val btnDiscoveryName: String = "discovery",
) {
    val nextButtonName get() = btnDoneName
    val skipButtonName get() = btnSkipName
    val discoveryButtonName get() = btnDiscoveryName
}
