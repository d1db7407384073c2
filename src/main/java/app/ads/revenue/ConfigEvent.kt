package app.ads.revenue

/**
 * Builds the error_show event: the error, the screen and the action offered (retry or none).
 */
class ConfigEvent {
    private var errorType: String? = null
    private var screenName: String? = null
    private var action: String? = null

    fun setErrorType(errorType: String) = apply { this.errorType = errorType }

    fun setScreenName(screenName: String) = apply { this.screenName = screenName }

    fun setAction(action: String) = apply { this.action = action }

    fun build(): ErrorShowEvent = ErrorShowEvent(errorType, screenName, action)
}
