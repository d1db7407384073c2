/*
 * A GridLayout with real-time blur, built like the other blur layouts. A BlurDrawable created in
 * the constructor draws the blur, BlurableViewHelper passes each blur property to it, and the view
 * reports itself as the Blurable that BlurRecyclerView looks for in its rows.
 */
package com.lanrivio.blur.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.GridLayout
import app.blur.BlurDrawable
import app.blur.invalidate as invalidateView
import com.lanrivio.blur.view.BlurableView.BlurableViewHelper

/**
 * A [GridLayout] that supports real time blurring.
 */
class BlurGridLayout : GridLayout, BlurableView, BlurRecyclerView.Blurable {
    private val drawer: BlurDrawable

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(
        context,
        attrs,
        defStyle,
        0
    )

    /**
     * Both shorter constructors reach this one and pass 0 for the missing style values, so drawer
     * is always set.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context, attrs, defStyle, defStyleRes
    ) {
        this.drawer = BlurDrawable(context, attrs, this)
    }

    /**
     * Returns the View that should be blurred.
     */
    override val blurable: BlurableView
        get() = this

    /**
     * True when the drawer is enabled; assigning it turns the drawer on or off.
     */
    var shouldBlur: Boolean
        get() = BlurableViewHelper.getShouldBlurOf(this)
        set(value) = BlurableViewHelper.setShouldBlurOf(this, value)

    override fun setBlurBitmap(img: Bitmap?) = BlurableViewHelper.setBlurBitmapOf(this, img)
    fun getBlurBitmap() = BlurableViewHelper.getBlurBitmapOf(this)

    override var blurAlpha: Float
        get() = BlurableViewHelper.getBlurAlphaOf(this)
        set(value) = BlurableViewHelper.setBlurAlphaOf(this, value)

    override fun invalidateBlur() = invalidateView(this)

    override fun setCornerRadius(radius: Float) = BlurableViewHelper.setCornerRadiusOf(this, radius)
    fun getCornerRadius(): Float = BlurableViewHelper.getCornerRadiusOf(this)

    override val cornerRadii: FloatArray get() = BlurableViewHelper.getCornerRadiiOf(this)
    /**
     * Overload that takes an array of corner radii; the Float version sets one radius.
     */
    fun setCornerRadius(radii: FloatArray) = BlurableViewHelper.setCornerRadiiOf(this, radii)

    /**
     * Sets the drawer's tint colour; setErrorColor sets its overlay colour.
     */
    fun setBlurColor(color: Int) = BlurableViewHelper.setBlurColorOf(this, color)

    fun setErrorColor(color: Int) = BlurableViewHelper.setErrorColorOf(this, color)

    override val blurDrawer: BlurDrawable
        get() = drawer

    fun setBlurPadding(padding: Int) = BlurableViewHelper.setBlurPaddingOf(this, padding)

    /**
     * The blur goes onto the canvas first, so children draw on top of it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        drawer.draw(canvas)
        super.dispatchDraw(canvas)
    }
}
