/*
 * Shows a city picker sheet and writes the picked city into one slot of a clock widget's stored
 * clock list. The slot index and widget id come from the launching intent, and the list is loaded,
 * patched and saved through ClockRepository inside the sheet's lifecycle scope. Every path through
 * the pick handler ends by dismissing the sheet, and the dismiss handler finishes the activity.
 */
package com.pritebex.fastlauncher.widget.clock.setting

import app.analytics3.ScreenTracker
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.worldclock.city.CitySelectBottomSheet
import com.pritebex.fastlauncher.feature.clock.ClockItem
import com.pritebex.fastlauncher.feature.clock.ClockRepository
import kotlinx.coroutines.launch

class TimeZonePickerActivity : AppCompatActivity(), ScreenTracker {
    override fun getContext(): Context = this
    override fun getScreen(): String = "timer_zone_widget_picker"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackScreen()
        val sheet = CitySelectBottomSheet()

        sheet.onCityPicked {
            sheet.lifecycleScope.launch {
                // A missing slot extra gives -1, so nothing is saved and the sheet just closes.
                val carouselPos = intent.getIntExtra("extra_clock_pos", -1)
                if (carouselPos < 0) {
                    sheet.dismiss()
                    return@launch
                }
                // The id may arrive as a String or an Int extra; an absent Int becomes the string
                // "-1".
                val widgetId = intent.getStringExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)
                    ?: intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1).toString()
                val repo = ClockRepository.getInstance(this@TimeZonePickerActivity)
                val current = repo.loadWidgetData(widgetId)
                // A slot past the end of the stored list is ignored instead of appended.
                if (carouselPos < current.size) {
                    // Only the picked slot is replaced; the rest keep their order. For example,
                    // slot 1 of three clocks changes only the middle entry.
                    val updated = current.mapIndexed { idx, item ->
                        if (idx == carouselPos) ClockItem(it.country, it.timezone, it.city)
                        else item
                    }
                    repo.saveWidgetData(widgetId, updated, true)
                }
                sheet.dismiss()
            }

        }
        // Dismissal, whether from a pick or from the user, closes this activity.
        sheet.onDismiss { finish() }
        sheet.show(supportFragmentManager, "CityBottomSheetDialogFragment")
    }

    /** Logs this screen's impression. */
    private fun trackScreen() = trackImpression()
}
