package app.splash

/**
 * The ad a splash screen shows before it moves on, as read from its "splash_*_ads_type" config
 * value; an unknown value shows none.
 */
enum class SplashAdType(val code: Int) {
    NONE(0),
    INTER(1),
    OPEN(2),
    OPEN_OR_INTER(3),
    BANNER(4);

    fun isBanner(): Boolean = this == BANNER

    // Only the banner sits inside the splash container with a margin around it.
    fun hasMarginAds(): Boolean = isBanner()

    companion object {
        fun of(code: Int): SplashAdType = entries.firstOrNull { it.code == code } ?: NONE
    }
}
