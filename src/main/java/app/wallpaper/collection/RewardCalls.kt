/*
 * Exposes the config's reward-theme switch as a plain top-level function.
 */
package app.wallpaper.collection

import ads.provider.AppConfig
import app.config2.isRewardThemeDisabled

fun isRewardThemeDisabled(config: AppConfig): Boolean = config.isRewardThemeDisabled()
