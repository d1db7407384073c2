package testsupport

import android.app.Application
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric

/**
 * What the platform does at process start through the manifest's androidx.startup provider: ProcessLifecycleOwner
 * follows [app]'s activities. Robolectric creates no provider, and the owner and the initializer registry are process
 * singletons that outlive each test's app, so the owner's activity counts from earlier tests are cleared first.
 */
fun startProcessLifecycle(app: Application) {
    val owner = ProcessLifecycleOwner.get()
    for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)) {
        ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.pritebex.fastlauncher.androidx-startup")
    ProcessLifecycleInitializer().create(app)
}
