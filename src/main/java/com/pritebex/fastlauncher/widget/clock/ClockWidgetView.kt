package com.pritebex.fastlauncher.widget.clock

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.ColorMatrix
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritebex.fastlauncher.feature.clock.ClockItem
import com.pritebex.fastlauncher.feature.clock.ClockRepository
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView
import com.pritebex.fastlauncher.widget.custom.applyTintToDrawable
import com.pritebex.fastlauncher.widget.custom.isSimpleNonAppColor
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone

/** The clock's city and zone id as the widgets read them ("Now" is the device zone). */
val ClockItem.city: String get() = cityName
val ClockItem.timezone: String get() = timezoneId

/**
 * A world-clock widget: up to four dials, one per clock item that the clock settings store for
 * this widget ("clock_widget_data_<id>"), whose hands turn every second while the widget shows.
 */
abstract class ClockWidgetView(context: Context, attrs: AttributeSet?) : CustomWidgetView(context, attrs), ClockTickListener {

    protected var hourImages: List<ImageView?> = emptyList()
    protected var minImages: List<ImageView?> = emptyList()
    protected var secImages: List<ImageView?> = emptyList()
    protected val clockFaces: MutableList<ImageView?> = mutableListOf()
    protected var clockItems: List<ClockItem> = emptyList()
    protected val colorMatrix = ColorMatrix()

    private val ticker = object : Runnable {
        override fun run() {
            refresh()
            postDelayed(this, 1000L - System.currentTimeMillis() % 1000L)
        }
    }

    private val dataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) == widgetKey()) loadClockItems()
        }
    }

    init {
        onIconModelLoaded = { tintFaces() }
    }

    override fun needsBackgroundUpdate() = true

    /** The key under which the clock settings keep this widget's cities. */
    protected fun widgetKey(): String = (widgetInfo?.id ?: container).toString()

    private fun loadClockItems() {
        scope.launch {
            clockItems = ClockRepository(context.applicationContext).loadWidgetData(widgetKey()).take(4)
            onSizeChanged(width, height)
            refresh()
            updateBackground()
        }
    }

    private fun tintFaces() {
        val model = iconModel ?: return
        if (!isSimpleNonAppColor(model)) return
        (clockFaces + hourImages + minImages + secImages).filterNotNull().forEach {
            it.drawable?.mutate()?.applyTintToDrawable(colorMatrix, model.foreground.fill.color1, model.foreground.fill.opacity)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, IntentFilter("CLOCK_DATA_UPDATE_ACTION"))
        loadClockItems()
        refreshOnVisible(isShown)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isAttachedToWindow) refreshOnVisible(isShown)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChanged(w, h)
    }

    /** Called with the new size, and again when the clock items change. */
    protected open fun onSizeChanged(w: Int, h: Int) {
    }

    /** Starts the second ticker while the widget shows, stops it while hidden. */
    open fun refreshOnVisible(visible: Boolean) {
        removeCallbacks(ticker)
        if (visible) ticker.run()
    }

    /** Turns each dial's hands to the time in its clock item's zone. */
    override fun refresh() {
        for (i in hourImages.indices) {
            val item = clockItems.getOrNull(i)
            rotateHands(secImages.getOrNull(i), minImages.getOrNull(i), hourImages[i], item?.timezone)
        }
    }

    protected fun rotateHands(second: View?, minute: View?, hour: View?, timezone: String?) {
        val zone = if (timezone == null || timezone == "Now") TimeZone.getDefault() else TimeZone.getTimeZone(timezone)
        val now = Calendar.getInstance(zone)
        val s = now.get(Calendar.SECOND)
        val m = now.get(Calendar.MINUTE) + s / 60f
        val h = now.get(Calendar.HOUR) + m / 60f
        second?.rotation = s * 6f
        minute?.rotation = m * 6f
        hour?.rotation = h * 30f
    }
}
