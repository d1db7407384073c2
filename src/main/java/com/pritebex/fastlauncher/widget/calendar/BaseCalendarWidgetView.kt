/*
 * Base view for calendar widgets that draws a bitmap supplied by a subclass and redraws it when
 * something changes. On attach it registers a receiver for date, time and timezone changes.
 * Widgets with events also get a local permission-granted receiver, plus a calendar content
 * observer if READ_CALENDAR is already held. On detach it unregisters them. Each of these sources
 * ends in refreshWidget, after which drawContent reads widgetBitmap and draws it into dstRect.
 * Taps either request the permission or open the calendar app, and do nothing while editing.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.ReceiverUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.launcher3.LauncherFlags
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView

abstract class BaseCalendarWidgetView(
        ctx: Context, attrs: AttributeSet?) : CustomWidgetView(ctx, attrs) {

    /**
     * Created in init so it exists before any attach; the companion accessor lets
     * PermissionGrantedReceiver register it later.
     */
    private val contentObserver: CalendarContentObserver
    private val timeChangeReceiver: DateTimeChangeReceiver
    private val permissionReceiver: PermissionGrantedReceiver

    init {
        setDefaultBackground()
        contentObserver = CalendarContentObserver(this, Handler(Looper.getMainLooper()))
        timeChangeReceiver = DateTimeChangeReceiver(this)
        permissionReceiver = PermissionGrantedReceiver(this)
    }

    /**
     * Used when hasEvents is true. It asks for READ_CALENDAR only when the permission is missing
     * and the context is an Activity; in every other case, including a non-Activity context, it
     * opens the calendar app.
     */
    private val onClickRequestPermission = View.OnClickListener {
        if (isEditing) return@OnClickListener

        Log.d(TAG, "onAttachedToWindow: ${context}")
        val ctx = context
        if (!LauncherFlags.hasPermission(ctx, READ_CALENDAR) && ctx is Activity) {
            ActivityCompat.requestPermissions(ctx, arrayOf(READ_CALENDAR), 100)
        } else {
            openCalendarApp()
        }
    }

    private val onClickOpenCalendar = View.OnClickListener {
        if (isEditing) return@OnClickListener
        openCalendarApp()
    }

    private fun setDefaultBackground() {
        val backgroundColor = ContextCompat.getColor(context, R.color.widgetBackgroundColor)
        setWidgetBackgroundColor(backgroundColor)
    }

    protected abstract val hasEvents: Boolean

    /** Redraws the widget: called on a date, time or timezone change and when permission comes. */
    fun refreshWidget() = updateBackground()

    protected abstract val widgetBitmap: Bitmap

    override fun needsBackgroundUpdate(): Boolean {
        return true
    }

    override fun drawContent(canvas: Canvas) {
        val bitmap = widgetBitmap
        val src = Rect(0, 0, bitmap.width, bitmap.height)
        canvas.drawBitmap(bitmap, src, dstRect, drawOverPaint)
        // The bitmap is recycled right after drawing, so widgetBitmap must return a new bitmap on
        // each read, never a cached one.
        bitmap.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Without a calendar provider nothing is registered and no click listener is set.
        if (context != null && !ReceiverUtils.hasCalendarProvider(context)) {
            return
        }

        if (hasEvents) {
            val hasCalendarPermission = LauncherFlags.hasPermission(context, READ_CALENDAR)
            if (hasCalendarPermission) {
                // The observer is only registered here when the permission is already held;
                // otherwise PermissionGrantedReceiver registers it once the grant broadcast
                // arrives.
                context.contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, false, contentObserver)
            }

            LocalBroadcastManager.getInstance(context.applicationContext)
                    .registerReceiver(permissionReceiver, IntentFilter(ACTION_CALENDAR_PERMISSION_GRANTED))

            if (!isPreview) {
                setOnClickListener(onClickRequestPermission)
            }
        } else {
            if (!isPreview) {
                setOnClickListener(onClickOpenCalendar)
            }
        }

        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }

        context.registerReceiver(timeChangeReceiver, intentFilter)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Some of these may never have been registered, for example after the early return on
        // attach, so failures are caught and printed; a throw skips the remaining calls in this
        // block.
        try {
            LocalBroadcastManager.getInstance(context.applicationContext)
                    .unregisterReceiver(permissionReceiver)

            context.contentResolver.unregisterContentObserver(contentObserver)
            context.unregisterReceiver(timeChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Launches the main activity of an app in the calendar category; a missing app or any other
     * launch failure is silently ignored.
     */
    private fun openCalendarApp() {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_CALENDAR)
            }

            context.startActivity(intent)
        } catch (e: Exception) {}
    }

    companion object {
        private const val TAG = "BaseCalendarWidgetView"
        private const val READ_CALENDAR = "android.permission.READ_CALENDAR"
        private const val ACTION_CALENDAR_PERMISSION_GRANTED = "ACTION_CALENDAR_PERMISSION_GRANTED"

        @JvmStatic
        fun getContentObserver(widget: BaseCalendarWidgetView): CalendarContentObserver {
            return widget.contentObserver
        }
    }
}
