package app.ralvetra.wallpaper

import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel

/** The theme being applied, and its wallpaper's address (null without one). */
internal val ThemeApplyViewModel.themeResponse get() = theme
internal val ThemeApplyViewModel.wallpaperUrl get() = theme?.wallpaper?.url
