package app.ads

import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.LauncherApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.startProcessLifecycle
import java.time.Duration

/**
 * Wires the real ad managers as the application does when the ad SDK type is set (see ProgramStartTest), with the
 * process lifecycle started, and returns a resumed screen to show ads over. Remote test values are cleared.
 */
fun screenWithWiredAds(): AppCompatActivity {
    val app = RuntimeEnvironment.getApplication() as LauncherApplication
    startProcessLifecycle(app)
    val provider = AdManagerProvider.getInstance()
    FirebaseRemoteConfig.setTestValue("ads_sdk_type", AdsSdkType.YANDEX.ordinal)
    provider.injectCurrentAds(null)
    FirebaseRemoteConfig.clearTestValues()
    app.setupAdManager(provider)
    return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
}

/** Runs the main looper in 100 ms steps (the ads' delays and loads are on it and on worker threads) until [done] or 10 s. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
}
