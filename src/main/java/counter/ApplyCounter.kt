/*
 * Reports that a theme, icon, wallpaper or widget was applied by sending the type string and id to
 * a ThemeApi in a background coroutine. The request, the response and any failure are logged, and
 * bad ids are dropped before any call.
 */
package counter

import android.util.Log
import app.ralvetra.api.ThemeApi
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ApplyCounter {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val tracker: ThemeApi by lazy { ThemeApi.createApi() }

    fun countApply(type: ApplyType, id: Int?) {
        // Null, zero or negative ids are logged and skipped; for example, id=0 never reaches the
        // tracker.
        if (id == null || id <= 0) {
            Log.d("ApplyCounter", "countApply skipped: type=${type.value}, id=$id")
            return
        }

        // Exceptions thrown by applyTheme are logged here instead of reaching the default handler.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e("ApplyCounter", "countApply failed: type=${type.value}, id=$id", throwable)
        }
        scope.launch(exceptionHandler) {
            Log.d("ApplyCounter", "countApply request: type=${type.value}, id=$id")
            val response = tracker.applyTheme(type.value, id)
            Log.d("ApplyCounter", "countApply response: type=${type.value}, id=$id, status=${response?.status}, message=${response?.message}")
        }
    }

    enum class ApplyType(val value: String) {
        THEME("theme"),
        ICON("icon"),
        WALLPAPER("wallpaper"),
        WIDGET("widget")
    }
}
