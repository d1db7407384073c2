package ads.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

internal object ActivityAdViewRegistry {
    val viewsByKey = ConcurrentHashMap<Any, ActivityAdViewState>()
    /**
     * Views added before this key is replaced are grouped under this initial value.
     */
    val currentKey = AtomicReference<Any>("crackle")

    fun addAdView(any: Any) {
        try {
            // Registering a view that is already present resets its state to false.
            viewsByKey.getOrPut(currentKey.get()) { ActivityAdViewState() }.adViews[any] = false
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "ADD_ACTIVITY_AD_VIEW_EXCEPTION")
        }
    }

    /** Returns the stored state of [any] in the first registry that knows it, or true if none does. */
    fun getAdViewState(any: Any): Boolean {
        try {
            // Searches every key, not only the current one. An unknown view or an exception gives
            // true.
            for ((_, state) in viewsByKey) {
                state.adViews[any]?.let { return it }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "GET_ACTIVITY_AD_VIEW_EXCEPTION")
        }
        return true
    }

    fun removeAdView(any: Any) {
        try {
            for ((_, state) in viewsByKey) {
                state.adViews.remove(any)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "REMOVE_ACTIVITY_AD_VIEW_EXCEPTION")
        }
    }
}
