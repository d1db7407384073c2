/*
 * A ConstraintLayout that draws a blurred background through a BlurDrawable before drawing its
 * children. Every blur property goes through BlurableViewHelper to that drawer. The view also
 * serves as its own Blurable, so BlurRecyclerView can find it inside list rows and set its bitmap
 * and alpha.
 */
package com.lanrivio.blur.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.blur.BlurDrawable
import app.blur.invalidate as invalidateView
import com.lanrivio.blur.view.BlurableView.BlurableViewHelper

/**
 * A [ConstraintLayout] that supports real time blurring.
 */
open class BlurConstraintLayout : ConstraintLayout, BlurableView, BlurRecyclerView.Blurable {
    private val drawer: BlurDrawable

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    /**
     * Both shorter constructors end here with zero defaults, so every path creates the drawer
     * before any property is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        drawer = BlurDrawable(context, attrs, this)
    }

    /**
     * Returns the View that should be blurred.
     */
    override val blurable: BlurableView
        get() = this

    /**
     * Reads and sets the drawer's enabled flag.
     */
    var shouldBlur: Boolean
        get() = BlurableViewHelper.getShouldBlurOf(this)
        set(value) = BlurableViewHelper.setShouldBlurOf(this, value)

    override fun setBlurBitmap(img: Bitmap?) = BlurableViewHelper.setBlurBitmapOf(this, img)
    fun getBlurBitmap(): Bitmap? = BlurableViewHelper.getBlurBitmapOf(this)

    override var blurAlpha: Float
        get() = BlurableViewHelper.getBlurAlphaOf(this)
        set(value) = BlurableViewHelper.setBlurAlphaOf(this, value)

    /**
     * Calls the app.blur invalidate function with this view.
     */
    override fun invalidateBlur() = invalidateView(this)

    override fun setCornerRadius(radius: Float) = BlurableViewHelper.setCornerRadiusOf(this, radius)
    fun getCornerRadius(): Float = BlurableViewHelper.getCornerRadiusOf(this)

    override val cornerRadii: FloatArray get() = BlurableViewHelper.getCornerRadiiOf(this)
    /**
     * Overload that takes an array of corner radii; the Float version sets a single radius.
     */
    fun setCornerRadius(radii: FloatArray) = BlurableViewHelper.setCornerRadiiOf(this, radii)

    /**
     * Sets the drawer's tint colour.
     */
    fun setBlurColor(color: Int) = BlurableViewHelper.setBlurColorOf(this, color)

    /**
     * Sets the drawer's overlay colour.
     */
    fun setErrorColor(color: Int) = BlurableViewHelper.setErrorColorOf(this, color)

    override val blurDrawer get() = drawer

    fun setBlurPadding(padding: Int) = BlurableViewHelper.setBlurPaddingOf(this, padding)

    /**
     * Drawing the blur before super places it beneath every child.
     */
    override fun dispatchDraw(canvas: Canvas) {
        drawer.draw(canvas)
        super.dispatchDraw(canvas)
    }
}
