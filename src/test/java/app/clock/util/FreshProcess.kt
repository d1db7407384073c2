package app.clock.util

import alarms.AlarmRepository
import android.app.Activity
import app.gallery.repository.GalleryRepository
import app.timer.TimerRepository
import com.lanrivio.clockios.lib.common.data.ClockDatabase
import com.lanrivio.clockios.lib.world_clock.data.WorldClockRepository
import com.lanrivio.weather.WeatherRepository
import org.junit.rules.ExternalResource
import org.robolectric.android.controller.ActivityController
import photos.PhotoLoader

/**
 * Each test runs as a process of its own would: the app's process-wide repositories and the clock database,
 * which keep the application they were first made with, are made anew for the test's application, and the
 * activities that the test opens are closed after it (else receivers and listeners that they leave in
 * process-wide registers keep them, and later tests reach them).
 */
class FreshProcess : ExternalResource() {
    private val opened = mutableListOf<ActivityController<*>>()

    /** Opens the activity (created, started, resumed, visible) and closes it after the test. */
    fun <T : Activity> open(controller: ActivityController<T>): T = controller.setup().also { opened += it }.get()

    override fun after() = opened.forEach { it.pause().stop().destroy() }

    override fun before() {
        (field(ClockDatabase::class.java, "instance").get(null) as ClockDatabase?)?.close()
        listOf(ClockDatabase::class.java to "instance", AlarmRepository::class.java to "instance", TimerRepository::class.java to "instance",
            WorldClockRepository::class.java to "INSTANCE", GalleryRepository::class.java to "instance", PhotoLoader::class.java to "instance",
            WeatherRepository::class.java to "instance").forEach { (type, name) -> field(type, name).set(null, null) }
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
}
