/*
 * A home-screen widget that shows the suggested apps from the launcher's app store as a fixed grid
 * of icon-only cells over a blurred wallpaper background. The app list is read on attach and again
 * on store callbacks, cut to columns times rows, and compared with the current list; only a change
 * rebuilds the grid. Layout changes also rebuild it, so cell sizes follow the widget's size. Blur
 * colour, bitmap, corner radius and alpha are stored through the blurable-view helper. Preview
 * mode swaps the overlay colour and drops the wallpaper bitmap.
 */
package com.pritebex.fastlauncher.widget.suggestion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import app.blur.BlurDrawable
import app.blur.invalidate as invalidateView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.Workspace
import com.android.launcher3.AppInfo
import com.android.launcher3.touch.ItemClickHandler
import com.lanrivio.blur.view.BlurRecyclerView
import com.lanrivio.blur.view.BlurableView
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.applibrary.AppsStore
import com.pritebex.fastlauncher.widget.custom.CustomWidgetView
import app.wallpaper.WallpaperHelper

abstract class BaseSuggestionWidget : CustomWidgetView,
    AppsStore.AppsListener, AppsStore.AppsRefreshListener, BlurableView,
    WallpaperHelper.Listener, Workspace.ScreenListener,
    BlurRecyclerView.Blurable{

    private val launcher: Launcher = Launcher.getLauncher(context)
    private var suggestedApps: List<AppInfo> = emptyList()
    protected abstract fun getColCount(): Int
    /**
     * The row count is fixed, so subclasses pick the capacity only through getColCount; for
     * example, 4 columns give 8 slots.
     */
    private fun getRowCount(): Int = 2

    private val gridViewLazy :Lazy<GridLayout>

    final override val blurDrawer : BlurDrawable

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        // The blur drawer is created before inflation, so it exists before any child view or draw
        // call can reach it.
        blurDrawer = BlurDrawable(context, attrs, this)
        LayoutInflater.from(context).inflate(R.layout.widget_suggestion, this, true)
        // The grid lookup is deferred until first use; the layout inflated on the line above
        // already holds the grid by then.
        gridViewLazy = lazy { findGridView() }
    }

    private fun findGridView(): GridLayout {
        return findViewById<GridLayout>(R.id.widget_grid_view)!!
    }

    /**
     * Reports a change when the sizes differ or any position holds a different component; order
     * counts, so [A, B] against [B, A] is a change.
     */
    private fun appsChanged(newList: List<AppInfo>): Boolean {
        if ( newList.size != suggestedApps.size) {
            return true
        } else{
            repeat(suggestedApps.size) {
                // Two entries with no component compare as equal here, because both sides become
                // null.
                if ( suggestedApps[it].intent.component?.toString() != newList[it].intent.component?.toString()) {
                    return true
                }
            }
            return false
        }
    }


    /**
     * Rebuilds every cell from scratch. Each cell gets an equal share of the widget's current
     * size: a width of 800 over 4 columns gives 200 px, and a height of 400 over 2 rows gives 200
     * px.
     */
    private fun updateLayout(){
        Log.d("BaseSuggestionWidget", "updateLayout: ")
        // With no apps the method returns before clearing, so the grid keeps whatever views it
        // held.
        if(suggestedApps.isEmpty()) return
        val iconSize = launcher.deviceProfile.iconSizePx
        val colW = width/ getColCount()
        val colH = height/getRowCount()

        getGridView().removeAllViews()

        getGridView().let {
            // Throws if the grid has no layout params, which would mean it was never attached to a
            // parent.
            val lp = it.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            lp.width = width
            lp.height = height
            it.layoutParams = lp
        }
        for (app in suggestedApps) {
            val itemView = launcher.layoutInflater.inflate(
                R.layout.item_icon, getGridView(), false
            ) as BubbleTextView
            itemView.setIconSize(iconSize)
            itemView.layoutParams = GridLayout.LayoutParams().apply {
                width = colW
                height = colH
            }
            itemView.resetIcon()
            itemView.setTextVisibility(false)
            itemView.setNeverShowText(true)
            itemView.setNeverShowBadge(true)
            itemView.applyFromApp(app)
            // Clicks and long clicks go through this widget's handlers, not the icon's defaults,
            // so preview and edit modes can route them.
            itemView.setOnClickListener { this.handleItemClick(it) }
            itemView.setOnLongClickListener { this.handleItemLongClick(it) }

            getGridView().addView(itemView)
        }
        // Fills the rest of the grid with blank views so that every slot is taken; 5 apps in a 4 ×
        // 2 grid leave 3 blank cells. The list was already cut to capacity, so the count can't go
        // negative.
        if(getColCount()*getRowCount()> suggestedApps.size){
            val emptyCount = getColCount()*getRowCount() - suggestedApps.size
            repeat(emptyCount) {
                val emptyView = View(context)
                emptyView.layoutParams = GridLayout.LayoutParams().apply {
                    width = colW
                    height = colH
                }
                getGridView().addView(emptyView)
            }
        }

    }
    private fun handleItemClick(v: View) {
        // In preview or edit mode the tap acts on the widget itself, and the app isn't launched.
        if(isPreview || isEditing){
            // Call the default click handler
            performClick()
        }else{
            // Handle normal click
            ItemClickHandler.INSTANCE.onClick(v)
        }
    }

    private fun handleItemLongClick(v: View): Boolean {
       // A long press always goes to the widget, whatever the mode.
       return performLongClick()
    }

    private fun getGridView(): GridLayout {
        return gridViewLazy.value
    }

    override fun onBlurredChanged(bitmap: Bitmap?) {
        setBlurBitmap(bitmap)
    }

    override fun invalidateBlur() {
        invalidateView(this)
    }

    fun invalidateBlurBounds(left: Int, top: Int, right: Int, bottom: Int) {
        invalidateView(this)
    }

    override fun onAppsUpdated(suggestions: Boolean, recent: Boolean, folders: Boolean) {
        // Only runs when the suggestions flag is set, and uses the same trimming and change check as
        // refreshApps.
        if(suggestions){
            // A missing or null list under this key leaves the current icons as they are.
            val suggestedList = launcher.appsStore.suggestionMap["never_duplicate_suggestion_apps_key"] as ArrayList<AppInfo>? ?: return

            // Keeps at most columns times rows apps; a Small widget given 10 suggestions keeps the
            // first 4.
            val trimmedList = suggestedList.take(getColCount()*getRowCount())
            Log.d("BaseSuggestionWidget", "updateApps: "+trimmedList.size+" "+suggestedApps.size)
            if(appsChanged(trimmedList)){
                suggestedApps = trimmedList
                updateLayout()
            }
        }
    }

    override fun onSourceChanged(bitmap: Bitmap?) {

    }

    override fun dispatchDraw(canvas: Canvas) {
        // The blur is painted before the children, so the icons draw on top of it.
        blurDrawer.draw(canvas)
        super.dispatchDraw(canvas)
    }

    override fun setCornerRadius(radius: Float) {
        BlurableView.BlurableViewHelper.setCornerRadiusOf(this, radius)
    }
    fun setCornerRadius(radii: FloatArray) {
        BlurableView.BlurableViewHelper.setCornerRadiiOf(this, radii)
    }

    override var blurAlpha: Float
        get() = BlurableView.BlurableViewHelper.getBlurAlphaOf(this)
        set(alpha) {
        BlurableView.BlurableViewHelper.setBlurAlphaOf(this, alpha)
    }

    fun getBlurBitmap(): Bitmap? {
        return BlurableView.BlurableViewHelper.getBlurBitmapOf(this)
    }

    override val blurable: BlurableView
        get() = this

    override val cornerRadii: FloatArray?
        get() = BlurableView.BlurableViewHelper.getCornerRadiiOf(this)

    fun getCornerRadius(): Float {
        return BlurableView.BlurableViewHelper.getCornerRadiusOf(this)
    }

    override val needShadow: Boolean
        get() = blurDrawer != null && getBlurBitmap() != null && getBlurBitmap()?.isRecycled == false

    fun getShouldBlur(): Boolean {
        return BlurableView.BlurableViewHelper.getShouldBlurOf(this)
    }

    /**
     * Listeners added here are removed in onDetachedFromWindow. Only with container 0 and outside
     * preview does the widget register with the wallpaper helper and the workspace and take the
     * current blur bitmap.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("BaseSuggestionWidget", "onAttachedToWindow: ")
        // The widget loads the apps before it registers as a listener, so it fills the grid even
        // if no store callback follows.
        refreshApps()
        launcher.appsStore.addAppsListener(this)
        launcher.appsStore.addAppsRefreshListener(this)
        if(container==0 && !isPreview) {
            launcher.wallpaperHelper.addListener(this)
            launcher.workspace.addScreenListener(this)
            setBlurBitmap(launcher.wallpaperHelper.blurredBitmap)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        launcher.appsStore.removeAppsListener(this)
        launcher.appsStore.removeAppsRefreshListener(this)

        // These two listeners are removed every time, including when attach never added them
        // because the container wasn't 0 or the widget was in preview.
        launcher.wallpaperHelper.removeListener(this)
        launcher.workspace.removeScreenListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        //apply color shader for the blur
        context.getColor(R.color.overlay_color_10).let { color ->
            setBlurColor(color)
            setErrorColor(color)
        }


        // The corner radius comes from a pixel-size dimension, so it is whole pixels.
        setCornerRadius(resources.getDimensionPixelSize(R.dimen.main_page_widget_radius).toFloat())

        val grid = getGridView()
        // Only the column count is set; GridLayout wraps further cells onto new rows, which gives
        // the second row.
        grid.setColumnCount(getColCount())


        setWidgetBackgroundColor(Color.TRANSPARENT)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // Cell sizes depend on width and height, so the grid is rebuilt only when the bounds
            // actually change.
            updateLayout()
        }
    }

    /**
     * Runs the same steps as onAppsUpdated, without the suggestions flag check.
     */
    override fun refreshApps() {
        val suggestedList = launcher.appsStore.suggestionMap["never_duplicate_suggestion_apps_key"] as ArrayList<AppInfo>? ?: return

        val trimmedList = suggestedList.take(getColCount()*getRowCount())
        Log.d("BaseSuggestionWidget", "updateApps: "+trimmedList.size+" "+suggestedApps.size)
        if(appsChanged(trimmedList)){
            suggestedApps = trimmedList
            updateLayout()
        }
    }


    override fun setBlurBitmap(bitmap: Bitmap?) {
        // The bitmap is stored through the helper first, then the outline is updated.
        BlurableView.BlurableViewHelper.setBlurBitmapOf(this, bitmap)
        updateOutline()
    }
    fun setBlurColor(color: Int) {
        BlurableView.BlurableViewHelper.setBlurColorOf(this, color)
    }

    fun setBlurPadding(blurPadding: Int) {
        BlurableView.BlurableViewHelper.setBlurPaddingOf(this, blurPadding)
    }

    fun setErrorColor(errorColor: Int) {
        BlurableView.BlurableViewHelper.setErrorColorOf(this, errorColor)
    }


    override fun setIsPreview(isPreview: Boolean) {
        super.setIsPreview(isPreview)
        setWidgetBackgroundColor(Color.TRANSPARENT)
        // Preview uses its own overlay colour, drops the wallpaper blur and installs a rounded
        // outline built from two dimension resources.
        if(isPreview){
            context.getColor(R.color.widget_overlay_color).let { color ->
                setBlurColor(color)
                setErrorColor(color)
            }
            setBlurBitmap(null)
            val elevation = resources.getDimensionPixelSize(R.dimen.main_page_widget_radius)
            val padding = resources.getDimensionPixelSize(R.dimen.vertical_page_half_margin)
            outlineProvider = RoundOutlineProvider(padding,elevation)
        }else{
            // Outside preview, this restores the same colour that onFinishInflate applies and
            // takes the current wallpaper blur again.
            context.getColor(R.color.overlay_color_10).let { color ->
                setBlurColor(color)
                setErrorColor(color)
            }
            setBlurBitmap(launcher.wallpaperHelper.blurredBitmap)

        }
    }

    fun setShouldBlur(shouldBlur: Boolean) {
        BlurableView.BlurableViewHelper.setShouldBlurOf(this, shouldBlur)
    }

    companion object

}
