package app.ui

import android.content.Context

/** The functions of ViewExtensions.kt in the object form that some screens import. */
object ViewExtensions {
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.isLargeScreen()
}
