package app.onboarding2

/**
 * The language screen's config, handed on to ApplyLanguageActivity, which opens its target.
 */
object StartFlowHolder {
    private var config: LanguageUiConfig? = null

    @JvmStatic
    fun getConfig(): LanguageUiConfig? = config

    @JvmStatic
    fun setConfig(config: LanguageUiConfig?) {
        this.config = config
    }
}
