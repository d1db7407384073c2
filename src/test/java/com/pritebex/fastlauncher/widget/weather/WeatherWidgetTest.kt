/*
 * Uses a bare Activity and a directly built SmallWeatherWidget. The first tap must request
 * location with code 101. Once fine and coarse location are granted, a second tap must start
 * SplashWeatherDetailActivity.
 */
package com.pritebex.fastlauncher.widget.weather

import android.Manifest
import android.app.Activity
import com.pritebex.fastlauncher.feature.weather.SplashWeatherDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A weather widget with no forecast yet: a tap asks for location (code 101); with it, the tap opens the weather screen's splash. */
@RunWith(RobolectricTestRunner::class)
class WeatherWidgetTest {
    @Test
    fun aTapAsksForLocationThenOpensTheWeatherScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val widget = SmallWeatherWidget(activity, null)
        activity.setContentView(widget)

        widget.performClick()
        assertEquals(101, shadowOf(activity).lastRequestedPermission.requestCode)

        // The grant goes straight to the shadow, so no permission result reaches the widget. The
        // next tap sees the permission already held.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        widget.performClick()
        assertEquals(SplashWeatherDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
