/*
 * Base view for launcher weather widgets: it reads the cached weather and city from a shared
 * repository off the main thread, keeps the latest pair, and draws a bitmap made by a subclass
 * over the widget background. Attaching to a window starts a repository load, checks whether the
 * shown data is stale, sets the click handler, registers a local broadcast receiver and starts an
 * hourly refresh loop. Detaching cancels the loop and unregisters the receiver. Data goes from
 * loadWeatherData to applyWeatherData, which sets the message text and the background and then
 * calls updateBackground. drawContent then renders the weather bitmap, or the preview bitmap when
 * there is no data. refreshJob is shared with WeatherUpdateReceiver, which cancels or restarts the
 * loop on app pause and resume.
 */
package com.pritebex.fastlauncher.widget.weather

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.launcher3.LauncherFlags
import com.lanrivio.weather.WeatherRepository
import com.lanrivio.weather.WeatherUtils
import com.lanrivio.weather.model.ItemCity
import com.lanrivio.weather.model.ItemWeather
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.weather.SplashWeatherDetailActivity
import com.pritebex.fastlauncher.widget.custom.CustomWidgetColors
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Subclasses supply the size-specific bitmaps for live weather and for preview; everything else
 * about loading and refreshing lives here.
 */
abstract class BaseWeatherWidget constructor(
    context: Context,
    attrs: AttributeSet?,
) : CustomWidgetView(context, attrs) {

    private val repository = WeatherRepository.getWeatherRepository(context.applicationContext)

    /**
     * item and city hold the last applied cache read; a null item means no weather yet, which
     * decides the message text, the click behaviour and what drawContent draws.
     */
    private var item: ItemWeather? = null
    private var city: ItemCity? = null
    /**
     * Shown over the widget only when there is no weather and the widget is not a preview; its
     * text tells the user whether permission is missing or data is still loading.
     */
    private val messageView: TextView = TextView(context)
    /**
     * Internal so WeatherUpdateReceiver can cancel and replace it; every place that starts a loop
     * cancels the old job first, so at most one loop runs.
     */
    internal var refreshJob: Job? = null
    private val receiver = WeatherUpdateReceiver(this)

    init {
        initViews()
    }

    private fun initViews() {
        // The background is recomputed each time the icon model loads, because a custom model
        // background overrides the weather drawable.
        onIconModelLoaded = ::updateBackgroundDrawable

        messageView.apply {
            gravity = Gravity.CENTER
            val m = context.resources.getDimensionPixelSize(R.dimen.widget_small_item_icon_margin)
            setPadding(m, m, m, m)
            setText(R.string.message_permission_required)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.widget_title_sp).toFloat())
            setTextColor(Color.WHITE)
        }
        addView(messageView)

        // Initial colour, used until updateBackgroundDrawable picks a drawable.
        setWidgetBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
    }

    override fun needsBackgroundUpdate(): Boolean = true

    /**
     * Both cache reads run at the same time on the IO dispatcher, and both are awaited before
     * applying, so applyWeatherData always gets the weather and city from the same refresh.
     */
    internal fun loadWeatherData() {
        scope.launch {
            val getItemWeather = async {
                withContext(Dispatchers.IO) {
                    repository.getCachedWeather()
                }
            }
            val getItemCity = async {
                withContext(Dispatchers.IO) {
                    repository.getCachedCity()
                }
            }
            val item = getItemWeather.await()
            val city = getItemCity.await()
            applyWeatherData(item, city)
        }
    }

    protected abstract fun createWeatherBitmap(item: ItemWeather, city: ItemCity?): Bitmap

    protected abstract fun getPreviewBitmap(): Bitmap

    /**
     * Clicks are ignored while editing. With no weather, no location permission and an Activity
     * context, a click asks for fine and coarse location instead of opening anything. If the
     * context is not an Activity, the detail screen opens even without permission.
     */
    private fun onWidgetClick(v: View) {
        if (isEditing()) {
            return
        }
        if (item == null && !WeatherUtils.hasLocationPermission(context) && context is Activity) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            LauncherFlags.requestPermissions(
                context as Activity,
                permissions,
                101,
            )
            return
        }
        val intent = Intent().apply {
            component = ComponentName(context, SplashWeatherDetailActivity::class.java)
            // When CLEAR_TASK is combined with NEW_TASK, any existing task for the detail activity
            // is cleared first, so each click starts it fresh.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        context.startActivity(intent)
    }

    /**
     * Precedence: a custom background from the icon model wins, so no drawable is set and the text
     * colour comes from the model. Next, a weather code outside 0, 1 and 2 picks a condition
     * drawable. Otherwise a default drawable sized by the layout is used. For example, code 3
     * gives getWeatherDrawable(context, 3), while code 1 falls through to the default drawable.
     */
    private fun updateBackgroundDrawable() {
        val iconModel = iconModel
        if (iconModel != null && CustomWidgetColors.hasWidgetBackground(iconModel)) {
            setWidgetBackgroundDrawable(null)
            val color = CustomWidgetColors.getTextColor(context, iconModel, R.color.text_normal_dark)
            messageView.setTextColor(color)
            return
        }
        messageView.setTextColor(Color.WHITE)
        if ((item != null) && (item!!.currentWeatherCode !in listOf(
                0,
                1,
                2,
            ))
        ) {
            setWidgetBackgroundDrawable(
                WeatherPreviewRenderer.getWeatherDrawable(
                    context,
                    item!!.currentWeatherCode
                )
            )
            return
        }
        if (WeatherPreviewRenderer.isCompactLayout()) {
            setWidgetBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_weather_default_small))
        } else {
            setWidgetBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_weather_default_big))
        }
    }

    /**
     * Nulls are stored as well, so an empty cache read clears data that was shown before. The
     * drawable is set before updateBackground so that the redraw picks it up.
     */
    private fun applyWeatherData(item: ItemWeather?, city: ItemCity?) {
        this@BaseWeatherWidget.item = item
        this@BaseWeatherWidget.city = city
        if (item != null || isPreview()) {
            messageView.visibility = GONE
        } else {
            messageView.visibility = VISIBLE
            if (WeatherUtils.hasLocationPermission(context)) {
                messageView.setText(R.string.message_loading_weather)
            } else {
                messageView.setText(R.string.message_permission_required)
            }
        }
        updateBackgroundDrawable()
        updateBackground()
    }

    /**
     * Live weather takes priority over the preview. Each draw builds a new bitmap, scales it into
     * dstRect and recycles it straight away. With neither weather nor preview mode, nothing is
     * drawn and messageView is shown instead.
     */
    override fun drawContent(canvas: Canvas) {
        Log.d("BaseWeatherWidget", "drawOver: ${isPreview()} $item")

        if (item != null) {
            val bitmap = createWeatherBitmap(item!!, city)
            val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
            canvas.drawBitmap(bitmap, srcRect, dstRect, drawOverPaint)
            bitmap.recycle()
            return
        }
        if (isPreview()) {
            val bitmap = getPreviewBitmap()
            val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
            canvas.drawBitmap(bitmap, srcRect, dstRect, drawOverPaint)
            bitmap.recycle()
            return
        }
    }

    /**
     * Example: if updateBackgroundTime is 1000 and the repository's last load time is 5000, the
     * newer load has not been applied yet, so the cache is read again. Over 3,600,000 ms (one
     * hour) since the last background update also triggers a read.
     */
    internal fun refreshIfStale() {
        val now = System.currentTimeMillis()
        // Nếu quá 1 giờ, hoặc có data mới nhưng chưa apply
        if (now - updateBackgroundTime > 3600000L ||
            updateBackgroundTime < repository.getLastLoadTime() ||
            item == null || city == null
        ) {
            loadWeatherData()
        }
    }

    /**
     * The loop waits a full hour before its first pass. yield gives cancellation a chance to take
     * effect before any work starts. If the repository says a reload is due, it loads fresh
     * weather; otherwise it only re-reads the cache. The returned Job is stored in refreshJob by
     * the callers.
     */
    internal fun startRefreshLoop() = scope.launch {
        while (true) {
            delay(3600000L) // Mặc định refresh mỗi 1 giờ
            yield()
            // ✅ Kiểm tra có cần request thật không?
            if (repository.shouldReload()) {
                repository.loadWeather()
            } else {
                loadWeatherData()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A repository load is requested on every attach; refreshIfStale then decides separately
        // whether the cached values need to be applied again.
        repository.loadWeather()
        refreshIfStale()
        if (!isPreview()) {
            setOnClickListener(::onWidgetClick)
        }
        // Registered on the application context's LocalBroadcastManager, the same instance used to
        // unregister in onDetachedFromWindow, so each attach is paired with one detach.
        LocalBroadcastManager.getInstance(context.applicationContext).registerReceiver(
            receiver,
            IntentFilter().apply {
                addAction("WEATHER_UPDATE_ACTION")
                addAction("ACTION_APP_PAUSED")
                addAction("ACTION_APP_RESUMED")
            }
        )
        // A view can be attached again without being destroyed, so the old loop is cancelled
        // before a new one starts.
        refreshJob?.cancel()
        refreshJob = startRefreshLoop()
    }

    override fun onDetachedFromWindow() {
        // Stops the hourly loop so it no longer reloads data for a detached view.
        refreshJob?.cancel()
        super.onDetachedFromWindow()
        Log.d("BaseWeatherWidget", "onDetachedFromWindow: ")
        LocalBroadcastManager.getInstance(context.applicationContext).unregisterReceiver(receiver)
    }

    companion object
}
