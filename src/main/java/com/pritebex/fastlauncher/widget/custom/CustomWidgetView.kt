/*
 * A FrameLayout base for launcher widgets that paint their whole face into one bitmap, shown by a
 * full-size BackgroundImageView. On attach or resize, updateBackground cancels any earlier job. It
 * then paints the background drawable or color, the subclass's drawContent and a border mask on a
 * worker thread, swaps the result in on the main thread and recycles the old bitmap. If a subclass
 * asks for it, init looks up the theme's icon pack once; that result sets the outline shadow and
 * whether setWidgetBackgroundColor takes effect. Activity results are passed down the view tree to
 * the widget whose id they name.
 */
package com.pritebex.fastlauncher.widget.custom

import app.icon.render.IconRenderer
import com.android.launcher3.Launcher
import com.android.launcher3.ThemeSettings
import com.android.launcher3.LauncherWidgetInfo
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.views.BackgroundImageView
import app.icon.model.IconModel
import app.config2.style
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CustomWidgetView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    open var widgetInfo: LauncherWidgetInfo? = null

    protected val drawOverPaint = Paint()

    var isPreview = false
        private set

    open fun setIsPreview(isPreview: Boolean) {
        this.isPreview = isPreview
    }

    /**
     * The editing state is not stored: the supplied lambda is called on each isEditing read, and
     * it answers false until one is set.
     */
    private var editingCheck: () -> Boolean = { false }

    fun setIsEditing(isEditing: () -> Boolean) {
        this.editingCheck = isEditing
    }

    fun isEditing() = editingCheck.invoke()

    /** [isEditing] as the subclasses read it, a property. */
    val isEditing: Boolean
        @JvmName("getIsEditing") get() = isEditing()

    /** [isPreview] as the subclasses call it, a function. */
    @JvmName("isPreviewMode")
    fun isPreview(): Boolean = isPreview

    /**
     * Detaching cancels only this scope's children, not the scope itself, so a reattached view can
     * launch background jobs again.
     */
    protected val scope = CoroutineScope(Dispatchers.Main)

    /**
     * init launches its lookup on Dispatchers.Main, so it runs after construction ends, and a
     * callback a subclass assigns in its own constructor is still the one invoked.
     */
    internal var onIconModelLoaded: () -> Unit = {}

    internal var iconModel: IconModel? = null

    protected val backgroundImage = BackgroundImageView(context)

    /**
     * DST_IN keeps what is already on the canvas only where the drawn bitmap is opaque, so the
     * border bitmap works as a mask.
     */
    protected val borderPain = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * Snapshot at the current size; Bitmap.createBitmap throws if width or height is zero, as it
     * is before layout.
     */
    fun getBitmap() : Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Replaced on each size change; the border mask is stretched onto it.
     */
    protected var dstRect: Rect = Rect()

    val bitmapBounds: Rect
        get() = dstRect

    internal var widgetBackgroundColor: Int = ContextCompat.getColor(context, R.color.text_color_secondary)

    private var widgetBackgroundDrawable: Drawable? = null

    protected fun setWidgetBackgroundDrawable(drawable: Drawable?) {
        widgetBackgroundDrawable = drawable
    }

    protected abstract fun getBorderBackground(): Bitmap?

    init {
        id = R.id.widgetPanelChild

        // -1 is MATCH_PARENT for both sides, so the image fills the widget.
        addView(backgroundImage, -1, -1)

        // With no outline provider (needShadow false) there is no outline to clip to.
        clipToOutline = true
        updateOutline()

        if (needsBackgroundUpdate()) {
            scope.launch {
                iconModel = findIconModel()
                updateOutline()
                onIconModelLoaded.invoke()
            }
        }
    }

    /**
     * Yields the icon pack only when the context is a Launcher and the pack renders in SIMPLE
     * style, otherwise null.
     */
    internal suspend fun findIconModel() = (context as? Launcher)?.let { launcher ->
        return@let ThemeSettings.getInstance(launcher).iconPack.takeIf {
            it?.renderer?.style == IconRenderer.RenderStyle.SIMPLE
        }
    }

    protected open fun needsBackgroundUpdate() = false

    protected open val needShadow : Boolean
        get() = iconModel == null || iconModel!!.background.fill.opacity > 0.9f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateBackground()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending background job before its bitmap is recycled below.
        scope.coroutineContext.cancelChildren()
        (backgroundImage.background as? BitmapDrawable)?.bitmap?.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Set before updateBackground so the border mask is drawn at the new size.
        dstRect = Rect(0, 0, w, h)
        updateBackground(w, h)
    }

    open fun onDataReceived(data: Intent) {

    }

    protected fun setWidgetBackgroundColor(color: Int) {
        // Ignored when the icon model supplies a widget background; the stored color is only used
        // on the next updateBackground.
        if (iconModel?.let { CustomWidgetColors.hasWidgetBackground(it) } != true) {
            widgetBackgroundColor = color
        }
    }

    protected var updateBackgroundJob: Job? = null
    protected var updateBackgroundTime = 0L
        private set

    internal open fun updateBackground(w: Int = width, h: Int = height) {
        Log.d(TAG, "updateBackground: ${hashCode()} start update $w $h")
        // A zero or negative size, as before layout, makes no job.
        if (w <= 0 || h <= 0) return
        // Only the latest request may finish, so an older size's bitmap never replaces a newer
        // one.
        updateBackgroundJob?.cancel()
        updateBackgroundJob = scope.launch {
            val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            // Each ensureActive throws CancellationException once the job is cancelled, so a
            // superseded job stops between drawing steps.
            ensureActive()

            val result = withContext(Dispatchers.Default) {
                val canvas = Canvas(newBitmap)

                ensureActive()

                // Read once so the null check and the draw use the same drawable.
                val drawable = widgetBackgroundDrawable
                if (drawable != null) {
                    drawable.setBounds(0, 0, w, h)
                    drawable.draw(canvas)
                } else {
                    canvas.drawColor(widgetBackgroundColor)
                }

                ensureActive()

                drawContent(canvas)

                ensureActive()

                // Drawn last, so the mask trims background and subclass content alike.
                getBorderBackground()?.let {
                    ensureActive()
                    canvas.drawBitmap(it,
                        Rect(0, 0, it.width, it.height),
                        dstRect, borderPain)
                }
                ensureActive()

                newBitmap
            }

            (backgroundImage.background as? BitmapDrawable)?.bitmap?.recycle()
            // Back on the main thread here after withContext, where the view may be touched.
            backgroundImage.setImageBitmap(result)

            // Stamped only when a job runs to completion.
            updateBackgroundTime = System.currentTimeMillis()

            Log.d(TAG, "updateBackground: ${hashCode()} done update")
        }
    }

    protected open fun drawContent(canvas: Canvas) {

    }

    open fun updateUri(uri: String?, force: Boolean = false) {
    }

    internal fun updateOutline() {
        if (needShadow) {
            val radius = resources.getDimensionPixelSize(R.dimen.widget_panel_radius)
            val elevation = resources.getDimensionPixelSize(R.dimen.widget_panel_elevation)
            outlineProvider = RoundOutlineProvider(elevation, radius)
        } else {
            outlineProvider = null
        }
    }

    class RoundOutlineProvider(private val elevation: Int, private val radius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Elevation is set whenever the outline is computed, so the shadow follows this
            // provider.
            view.elevation = elevation.toFloat()
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }

    // Overridden only to make it final.
    final override fun addView(child: View?, width: Int, height: Int) {
        super.addView(child, width, height)
    }

    var container = 0

    companion object {
        private const val TAG = "CustomWidgetView"

        /**
         * An activity result that a widget asked for goes to that widget: the one whose item id (a home-screen
         * widget's id, a zero-page row's id) the result's `item_id` names.
         */
        @JvmStatic
        fun deliverResult(view: View, data: Intent) {
            if (view is CustomWidgetView) {
                // A result without item_id goes to no widget.
                val itemId = data.extras?.get("item_id") ?: return
                // Compared as Any, so a boxed Long never equals an Int with the same value.
                if (itemId == view.widgetInfo?.id || itemId == (view.tag as? com.android.launcher3.ItemInfo)?.zeroPageId) {
                    view.onDataReceived(data)
                }
            } else if (view is android.view.ViewGroup) {
                // Searched depth-first; descent stops at the first CustomWidgetView on each
                // branch.
                for (i in 0 until view.childCount) {
                    deliverResult(view.getChildAt(i), data)
                }
            }
        }

        /** updateBackground with its defaults, as Java calls it: bit 1 takes the width, bit 2 the height. */
        @JvmStatic
        fun refreshWithDefaults(view: CustomWidgetView, w: Int, h: Int, defaults: Int, marker: Any?) =
            view.updateBackground(if (defaults and 1 != 0) view.width else w, if (defaults and 2 != 0) view.height else h)
    }
}
