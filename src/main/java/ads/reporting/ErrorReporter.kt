package ads.reporting

/** Render errors of the RTB banner's web view; a failing error means the ad cannot be shown. */
interface ErrorReporter {
    fun onRenderError(errMsg: String, isFailingError: Boolean)
}
