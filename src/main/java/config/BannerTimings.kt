package config

/** Auto-scroll of the banner carousels at the top of the theme and wallpaper lists. */
object BannerTimings {
    /** One step of the carousel every 3 s. */
    fun autoScrollIntervalMs(): Long = 3000L

    /** After a drag, the carousel waits 5 s before it steps again. */
    fun scrollResumeDelayMs(): Long = 5000L

    fun scrollIntervalMs(): Long = autoScrollIntervalMs()

    fun resumeDelayMs(): Long = scrollResumeDelayMs()
}

/** The same timings under the names that the theme list's banner reads. */
object BannerSettings {
    fun scrollDelay(): Long = BannerTimings.autoScrollIntervalMs()

    fun resumeDelay(): Long = BannerTimings.scrollResumeDelayMs()
}
