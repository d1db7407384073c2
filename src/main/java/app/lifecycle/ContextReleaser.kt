package app.lifecycle

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Lets go of a closed screen: the input method manager keeps the last views it served, and with
 * them their activity, until another window takes the keyboard.
 */
object ContextReleaser {
    fun release(context: Context) {
        val imm = context.getSystemService(InputMethodManager::class.java) ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            try {
                InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(imm, null)
            } catch (e: ReflectiveOperationException) {
                // Not held under this name on this platform version.
            }
        }
    }
}
