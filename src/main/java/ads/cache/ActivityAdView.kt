/*
 * Holds a concurrent map keyed by any object, plus an atomic first-time flag that starts true.
 */
package ads.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal data class ActivityAdView(
    val adViewMap: ConcurrentHashMap<Any, Boolean> = ConcurrentHashMap<Any, Boolean>(),
    val isFirstTime: AtomicBoolean = AtomicBoolean(true)
)
