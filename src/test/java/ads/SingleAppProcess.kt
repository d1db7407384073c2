package ads

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.BaseAdsApplication

/**
 * The process lifecycle outlives each test's application, and every earlier test's application still observes it
 * (BaseAdsApplication.registerProcessObserver), so each return to the app reached the resume-ad manager once per
 * earlier test. This drops those applications' observers, leaving [app] alone as in a process of its own.
 */
fun dropEarlierAppsFromProcessLifecycle(app: BaseAdsApplication) {
    val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    @Suppress("UNCHECKED_CAST")
    val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(lifecycle) as Iterable<Map.Entry<LifecycleObserver, *>>
    observers.map { it.key }.filter { it is BaseAdsApplication && it !== app }.forEach(lifecycle::removeObserver)
}
