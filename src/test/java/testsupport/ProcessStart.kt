package testsupport

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import app.theme.ThemePreferences
import org.robolectric.Robolectric
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * What the platform does at process start through the manifest's androidx.startup provider: ProcessLifecycleOwner
 * follows [app]'s activities. Robolectric creates no provider, and the initializer registry is a process singleton
 * that outlives each test's app.
 */
fun startProcessLifecycle(app: Application) {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.pritebex.fastlauncher.androidx-startup")
    ProcessLifecycleInitializer().create(app)
}

/**
 * Each test's application starts as in a process of its own. Process-wide registers outlive each test's app:
 * the process lifecycle kept the earlier tests' activity counts and state (resumed, so the next app's observer was
 * started at once) and their apps as observers (so each return to the app reached the resume-ad manager once per
 * earlier test), AppCompat's list of live activities kept theirs (a night mode change recreated them), and the click debounces kept
 * the last accepted tap (a new process starts at 0).
 * Robolectric runs this before it creates each test's application (META-INF/services in src/test/resources).
 */
class SingleAppProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (Looper.getMainLooper() == null) return // the first test of its sandbox: no earlier app
        val owner = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        val lifecycle = owner.lifecycle as LifecycleRegistry
        @Suppress("UNCHECKED_CAST")
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(lifecycle) as Iterable<Map.Entry<LifecycleObserver, *>>
        observers.map { it.key }.forEach(lifecycle::removeObserver)
        lifecycle.currentState = Lifecycle.State.CREATED
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // The click debounces keep the last accepted click per process (a new process starts at 0).
        for (debounce in listOf("com.lanrivio.ralvetra.view.ViewUtilsKtKt", "app.ui.ViewExtensionsKt")) {
            Class.forName(debounce).getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        }
        // The theme preferences singleton keeps the first test's app (its prefs lack a later test's "theme_api_url"); a new process builds it anew.
        ThemePreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The usage times read per package (kept two minutes: an earlier test's apps, unused, kept a later test's use at 0).
        app.suggest.UsageSuggestionData.clearCache()
        // The search history store keeps the first test's app's preferences (an earlier test's tapped app stayed in a later one's history).
        com.pritebex.smartsearch.utils.SearchHistoryStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The icon config store and its database keep the first test's app's database (an earlier test's hidden app stayed hidden).
        app.iconconfig.IconConfigRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        com.lanrivio.ralvetra.iconconfig.room.CustomConfigDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // The ad SDK's process-wide state: the registry of ad managers (with the ads they loaded, the revenue listeners and the
        // SDK type that an earlier test wired), the pool of loaded inters, and the scenarios fetched (an earlier test's
        // "native full after the splash inter" kept the splash waiting on a native full screen). A new process has none.
        ads.provider.AdManagerProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (ads.interstitial.InterAdPool::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        for (field in ads.scenario.manager.AdsScenarioManager::class.java.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) }) {
            when (val value = field.apply { isAccessible = true }.get(null)) {
                is scenario.handler.ScenarioHandler<*> -> value.loadScenarios(emptyList())
                is MutableList<*> -> value.clear()
                is Boolean -> field.setBoolean(null, false)
            }
        }
    }
}
