/*
 * Reads the is_tablet boolean resource and forwards the large-screen check to its Context
 * extension.
 */
package app.ui

import android.content.Context
import com.pritebex.fastlauncher.R

fun Context.isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

fun isLargeScreen(context: Context): Boolean = context.isLargeScreen()
