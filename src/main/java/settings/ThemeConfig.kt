package settings

import paths.BannerPaths

/** The default banner list of the wallpaper list's carousel (the theme list's default). */
object ThemeConfig {
    fun currentTheme(): String = BannerPaths.getPathName()
}
