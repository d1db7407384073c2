package ads.reporting

/**
 * What the RTB banner's web view reports: render errors (a failing error means the ad cannot be
 * shown), its first page load and taps on its links.
 */
interface ErrorReporter {
    fun onRenderError(errMsg: String, isFailingError: Boolean)

    fun onAdDisplayed() {}

    fun onAdClicked() {}
}
