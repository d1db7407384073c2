/*
 * Shows a theme widget that the user picks for a launcher widget slot, and falls back to a bundled
 * preview image when no theme is set. updateBackground reads the chosen theme id from shared
 * preferences and loads its params through WidgetLoader, or else through ThemeWidgetRepository. It
 * then draws the resulting drawable into backgroundImage inside a coroutine that each new call
 * cancels and replaces. When container is 0 and the view is not a preview, the view listens to
 * wallpaper and screen changes while attached, and draws the blurred wallpaper behind its children
 * if the theme asks for blur. A tap opens WidgetSelectActivity; its result arrives in
 * onDataReceived, which stores the chosen id and redraws.
 */
package com.pritebex.fastlauncher.widget.theme

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.provider.AlarmClock
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.edit
import app.widget2.ThemeWidgetRepository
import app.blur.BlurDrawable
import app.blur.invalidate as invalidateBlur
import widget.cache.WidgetLoader
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppWidgetInfo
import com.android.launcher3.LauncherFlags as Utilities
import com.android.launcher3.Workspace
import com.android.launcher3.widget.PendingAddWidgetInfo
import com.lanrivio.blur.view.BlurRecyclerView
import com.lanrivio.blur.view.BlurableView
import com.lanrivio.ralvetra.widget.select.WidgetSelectActivity
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.ext.ImagePicker
import com.pritebex.fastlauncher.widget.custom.CustomWidgetColors
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView
import app.ui.FontProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.widget5.WidgetParams
import app.widget4.WidgetProviderInfo
import app.widget4.AppWidgetCache.findProvider
import app.watchface.layout.loadWidgetData as createWidgetDrawable
import app.wallpaper.WallpaperHelper

class ThemeWidgetView(
    context: Context, attrs: AttributeSet?
) : CustomWidgetView(context, attrs), View.OnClickListener, BlurableView,
    WallpaperHelper.Listener, Workspace.ScreenListener, BlurRecyclerView.Blurable {

    private val launcher = Launcher.getLauncher(context)
    private var themeInfo: WidgetParams? = null
    /**
     * Theme id read at the start of the last updateBackground; onScreenVisibilityChanged compares
     * against it to skip reloads when nothing changed.
     */
    private var lastThemeWidgetId: Int? = null
    /**
     * Deferred so the WidgetLoader is only built on first access through widgetRepository.
     */
    private val widgetRepositoryLazy = lazy { createWidgetRepository(this) }
    /**
     * Caption over the fallback preview; it starts hidden and is shown only when no theme drawable
     * could be built.
     */
    private val label = TextView(launcher)

    override val blurDrawer: BlurDrawable = BlurDrawable(context, null, this)

    override val needShadow: Boolean
        get() = false
    /**
     * After storing the bitmap through the shared helper, updateOutline is called so the outline
     * is refreshed with it.
     */
    override fun setBlurBitmap(img: Bitmap?) {
        BlurableView.BlurableViewHelper.setBlurBitmapOf(this, img)
        updateOutline()
    }
    override var blurAlpha: Float
        get() = BlurableView.BlurableViewHelper.getBlurAlphaOf(this)
        set(value) = BlurableView.BlurableViewHelper.setBlurAlphaOf(this, value)
    override fun setCornerRadius(radius: Float) = BlurableView.BlurableViewHelper.setCornerRadiusOf(this, radius)
    override val cornerRadii: FloatArray?
        get() = BlurableView.BlurableViewHelper.getCornerRadiiOf(this)
    override val blurable: BlurableView
        get() = this

    override fun getBorderBackground(): Bitmap? =
        null

    override fun onBlurredChanged(bitmap: Bitmap?) {
        setBlurBitmap(bitmap)
    }

    override fun invalidateBlur() {
        invalidateBlur(this)
    }

    fun onBlurAreaChanged(left: Int, top: Int, right: Int, bottom: Int) {
        invalidateBlur(this)
    }

    override fun onSourceChanged(bitmap: Bitmap?) {
    }

    init {
        setOnClickListener(this)
    }

    /**
     * The label is added as a child here, after inflation, so it sits above the inflated content.
     * The colour -0x67000000 is ARGB 0x99000000, which is black with alpha 0x99.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        with(label) {
            setText(R.string.my_theme)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            setTextColor(-0x67000000)
            typeface = FontProvider.getInstance().getFont(context, R.font.barlow_condensed_semi_bold2)
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            visibility = View.GONE
            addView(this)
        }
    }

    /**
     * Listeners are registered only when container is 0 and the view is not a preview. The current
     * blurred wallpaper is applied at once so the first draw does not wait for a wallpaper
     * callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (container == 0 && !isPreview) {
            launcher.wallpaperHelper.addListener(this)
            launcher.workspace.addScreenListener(this)
            setBlurBitmap(launcher.wallpaperHelper.blurredBitmap)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        launcher.wallpaperHelper.removeListener(this)
        launcher.workspace.removeScreenListener(this)
    }

    /**
     * Runs on Dispatchers.IO and returns a bitmap of exactly width by height, clipped to a rounded
     * rectangle using the configured widget radius. A zero or negative size returns null, because
     * Bitmap.createBitmap rejects such sizes.
     */
    private suspend fun fetchBackgroundBitmap(
        width: Int,
        height: Int
    ): Bitmap? = withContext(Dispatchers.IO) {
        if (width <= 0 || height <= 0) {
            return@withContext null
        }
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            val clipPath = Path()
            val activity = Launcher.getLauncher(context)
            val radius = CustomWidgetColors.getWidgetRadius(activity)
            clipPath.addRoundRect(
                0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(),
                radius,
                radius,
                Path.Direction.CW
            )
            canvas.clipPath(clipPath)
            val defaultBitmap = getDefaultBitmap()
            // Cancellation checkpoint: if a newer updateBackground has cancelled this job, the
            // work stops here, before the crop and draw.
            yield()
            // Crop the default bitmap to the target aspect ratio, centered
            var tempW = defaultBitmap.width
            // Takes the largest centred region of the preview that has the target aspect ratio.
            // With a 400x400 preview and a 300x150 target, tempH = 400*150/300 = 200, giving
            // source rect (0,100)-(400,300). With a 150x300 target, tempH would be 800, so it
            // clamps to 400 and tempW = 400*150/300 = 200, giving (100,0)-(300,400).
            var tempH = tempW * height / width
            if (tempH > defaultBitmap.height) {
                tempH = defaultBitmap.height
                tempW = defaultBitmap.height * width / height
            }
            canvas.drawBitmap(
                defaultBitmap, Rect(
                    (defaultBitmap.width - tempW) / 2,
                    (defaultBitmap.height - tempH) / 2,
                    (defaultBitmap.width + tempW) / 2,
                    (defaultBitmap.height + tempH) / 2,
                ),
                dstRect,
                Paint()
            )
            yield()
        }
    }

    /**
     * Returns null in preview mode or when no theme id is stored for this slot.
     */
    private suspend fun fetchThemeInfo(): WidgetParams? {
        if (isPreview) {
            return null
        }
        val widgetId = getThemeWidgetId() ?: return null
        return widgetRepository.loadWidgetInBackground(widgetId)
    }

    /**
     * The label's top margin is a fraction of the height. For example, h = 300 gives 84 px for
     * "4x2" and "2x2", and (300*0.1572…).toInt() = 47 px for other sizes.
     */
    override fun updateBackground(w: Int, h: Int) {
        Log.d("ThemeWidgetView", "updateBackground: ${hashCode()} start update $w $h")
        if (w > 0 && h > 0) {
            (label.layoutParams as? FrameLayout.LayoutParams)?.topMargin =
                (h * when (getWidgetSize()) {
                    "4x2", "2x2" -> 0.28f
                    else -> 0.15723270440251572f
                }).toInt()
            // Recorded before the coroutine starts, so visibility checks compare against the id
            // this update is loading.
            lastThemeWidgetId = getThemeWidgetId()
            // Only the latest launch is allowed to finish, so overlapping calls cannot race to set
            // themeInfo and backgroundImage.
            updateBackgroundJob?.cancel()
            updateBackgroundJob = scope.launch {
                label.setText(R.string.loading)

                themeInfo = fetchThemeInfo()

                // Fallback when the loader has nothing. The widget is fetched from
                // ThemeWidgetRepository, converted with toModel, and saved into the loader on IO
                // so a later fetchThemeInfo finds it directly.
                if (themeInfo == null) {
                    // use id from pref
                    val themeWidgetId = getThemeWidgetId()
                    if (themeWidgetId != null) {
                        themeInfo = ThemeWidgetRepository.getOrCreate(context).fetchWidget(
                            themeWidgetId
                        )?.widget?.toModel()?.apply {
                            withContext(Dispatchers.IO) {
                                widgetRepository.saveWidget(this@apply)
                            }
                        }
                    }
                }
                // The corner radius is given in dp and converted to px, with 0 when absent. It is
                // only applied when the theme enables blur, matching dispatchDraw.
                if (themeInfo?.blur == true) {
                    blurDrawer.setCornerRadius(themeInfo?.cornerRadius?.let {
                        ImagePicker.dipToPx(it, launcher).toFloat()
                    } ?: 0f)
                }
                val drawable = themeInfo?.let {
                    createWidgetDrawable(it, context.applicationContext)
                }
                // A theme drawable replaces the image and hides the caption. Otherwise the cropped
                // preview is drawn and the caption is shown; if the preview bitmap is null, the
                // previous image is left in place.
                if (drawable != null) {
                    backgroundImage.setImageDrawable(drawable)
                    label.visibility = View.GONE
                    label.setText(R.string.my_theme)
                } else {
                    fetchBackgroundBitmap(w, h).let { bitmap ->
                        bitmap?.let {
                            backgroundImage.setImageBitmap(bitmap)
                        }
                        label.visibility = View.VISIBLE
                        label.setText(R.string.my_theme)
                    }
                }
            }
        }
    }

    /**
     * The extra defaults to -1, so a missing extra or an id of 0 or less is ignored. The id is
     * saved under widgetInfo.id with commit = true, so the updateBackground that follows reads the
     * new value. Nothing happens when widgetInfo is null.
     */
    override fun onDataReceived(data: Intent) {
        scope.launch {
            val widgetId = data.getIntExtra("extra_widget_id", -1)
            if (widgetId > 0) {
                widgetInfo?.let {
                    saveThemeWidgetId(launcher, it.id.toInt(), widgetId)
                    updateBackground()
                }
            }
        }
    }

    /**
     * The blur is drawn before super.dispatchDraw so it sits beneath backgroundImage and the
     * label.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (themeInfo?.blur == true) {
            blurDrawer.draw(canvas)
        }
        super.dispatchDraw(canvas)
    }

    private val widgetRepository: WidgetLoader
        get() = widgetRepositoryLazy.value

    /**
     * Produces "spanXxspanY". It tries widgetInfo's provider first, then a LauncherAppWidgetInfo
     * tag, then a PendingAddWidgetInfo tag, and returns "2x2" whenever no provider is found. The
     * result sets the label margin, the default preview and the picker's size extra.
     */
    private fun getWidgetSize(): String {
        return if (widgetInfo != null) {
            val provider = findProvider(launcher, widgetInfo!!.providerName)
                ?: return "2x2"
            return "${provider.spanX}x${provider.spanY}"
        } else {
            val tag = tag
            if (tag is LauncherAppWidgetInfo) {
                val appWidgetInfo = tag
                val appWidgetProviderInfo = findProvider(launcher, appWidgetInfo.providerName)
                    ?: return "2x2"
                return "${appWidgetProviderInfo.spanX}x${appWidgetProviderInfo.spanY}"
            } else {
                return if (tag is PendingAddWidgetInfo) {
                    val pendingInfo = this.tag as? PendingAddWidgetInfo
                        ?: return "2x2"
                    val appWidgetProviderInfo = pendingInfo.providerInfo as? WidgetProviderInfo
                        ?: return "2x2"
                    "${appWidgetProviderInfo.spanX}x${appWidgetProviderInfo.spanY}"
                } else {
                    "2x2"
                }
            }
        }
    }

    /**
     * Decodes the resource on every call, choosing the 4x4 or 4x2 preview and using the 2x2 one
     * for any other size.
     */
    private fun getDefaultBitmap(): Bitmap {
        return BitmapFactory.decodeResource(
            resources, when (getWidgetSize()) {
                "4x4" -> R.drawable.theme_widget_preview_4x4
                "4x2" -> R.drawable.theme_widget_preview_4x2
                else -> R.drawable.theme_widget_preview_2x2
            }
        )
    }

    /**
     * Reloads only when the screen becomes visible, the view is attached, and the stored id
     * differs from lastThemeWidgetId, for example after a pick made while this screen was hidden.
     */
    override fun onScreenVisibilityChanged(screen: String, visible: Boolean) {
        if (visible) {
            if (isAttachedToWindow) {
                getThemeWidgetId().let {
                    if (it != lastThemeWidgetId) {
                        updateBackground()
                    }
                }
            }
        }
    }

    /**
     * Request code 1108 is used when container is 0 and 1109 otherwise. item_id is widgetInfo.id
     * when container is 0 and that id exists. Otherwise it comes from a LauncherAppWidgetInfo tag,
     * along with its position.
     */
    private fun openWidgetSelect() {
        launcher.logEvent("open", "select_theme_widget")
        val myIntent = Intent(
            context,
            WidgetSelectActivity::class.java
        )
        myIntent.putExtra("extra_widget_select", true)
        myIntent.putExtra("extra_widget_size", getWidgetSize())
        if (container == 0 && widgetInfo?.id != null) {
            myIntent.putExtra("item_id", widgetInfo?.id)
            launcher.startActivityForResult(
                myIntent,
                if (container == 0) 1108 else 1109
            )
        } else {
            if (tag is LauncherAppWidgetInfo) {
                val appWidgetInfo = tag as LauncherAppWidgetInfo
                myIntent.putExtra("item_id", appWidgetInfo.widgetId)
                myIntent.putExtra("item_position", appWidgetInfo.position)
            }
            launcher.startActivityForResult(
                myIntent,
                if (container == 0) 1108 else 1109
            )
        }
    }

    /**
     * Ignored in preview and edit mode. With no theme, a tap opens the picker; with a theme, it
     * opens a system screen chosen by the theme type, and any other type does nothing.
     */
    override fun onClick(v: View?) {
        if (!isPreview && !isEditing) {
            if (themeInfo == null) {
                openWidgetSelect()
            } else {
                when (themeInfo?.type) {
                    "clock" -> openAlarms()
                    "calendar" -> openCalendar()
                    "battery" -> openBatteryUsage()
                }
            }
        }
    }

    private fun openAlarms() {
        // Any exception from the launch, such as no activity handling the intent, is swallowed, so
        // the tap simply does nothing.
        try {
            val i = Intent(AlarmClock.ACTION_SHOW_ALARMS)
            context.startActivity(i)
        } catch (e: Exception) {
        }
    }

    private fun openCalendar() {
        try {
            val i = Intent(Intent.ACTION_MAIN)
            i.addCategory(Intent.CATEGORY_APP_CALENDAR)
            launcher.startActivitySafely(this, i, null)
        } catch (e: Exception) {
        }
    }

    private fun openBatteryUsage() {
        try {
            val i = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
            // Launches only if some activity resolves the intent.
            if (context.packageManager.resolveActivity(i, 0) != null) {
                launcher.startActivitySafely(this, i, null)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Two key families in the launcher prefs: one keyed by the item id for container 0, and one
     * keyed by the app widget id for other containers. -1 marks an absent value.
     */
    companion object ThemeWidgetPrefs {

        /**
         * commit = true writes synchronously, so a read straight afterwards sees the new id.
         */
        fun saveThemeWidgetId(context: Context, originalWidgetId: Int, themeWidgetId: Int) {
            Utilities.getPrefs(context).edit(commit = true) {
                putInt(
                    "pref_theme_widget_id_$originalWidgetId",
                    themeWidgetId
                )
            }
        }

        fun getThemeWidgetIdForWidget(context: Context, originalWidgetId: Int): Int? {
            val saved = Utilities.getPrefs(context).getInt(
                "pref_theme_widget_id_$originalWidgetId",
                -1
            )
            // Any value above -1 counts as set, so a stored 0 is returned as 0 rather than null.
            return if (saved > -1) saved else null
        }

        fun getZeroPageThemeWidgetId(context: Context, widgetId: String): Int? {
            val saved =
                Utilities.getPrefs(context).getInt("pref_zero_page_theme_widget_id_$widgetId", -1)
            return if (saved > -1) saved else null
        }

        fun saveZeroPageThemeWidgetId(context: Context, widgetId: String, themeWidgetId: Int) {
            Utilities.getPrefs(context).edit(commit = true) {
                putInt(
                    "pref_zero_page_theme_widget_id_$widgetId",
                    themeWidgetId
                )
            }
        }
    }

    /**
     * When container is 0, the lookup uses widgetInfo.id, or -1 if widgetInfo or its id is null.
     * For other containers it uses the tag's widgetId, with an empty suffix when the tag is not a
     * LauncherAppWidgetInfo.
     */
    private fun getThemeWidgetId(): Int? {
        return if (container == 0) {
            val widgetIndex = widgetInfo?.id?.toInt() ?: -1
            getThemeWidgetIdForWidget(context, widgetIndex)
        } else {
            val appWidgetInfo = tag as? LauncherAppWidgetInfo
            val widgetId = appWidgetInfo?.widgetId ?: ""
            getZeroPageThemeWidgetId(context, widgetId)
        }
    }

    /**
     * Builds the loader with the application context rather than the view's launcher context.
     */
    private fun createWidgetRepository(widgetView: ThemeWidgetView): WidgetLoader {
        val applicationContext = widgetView.context.applicationContext
        return WidgetLoader(applicationContext)
    }
}
