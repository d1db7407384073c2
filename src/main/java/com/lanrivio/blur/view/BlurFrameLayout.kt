/*
 * Frame layout base that builds a BlurDrawable from the view's attributes and paints it beneath
 * its children on every draw pass. It offers itself as the blurable for BlurRecyclerView, and
 * invalidateBlur hands the view to the invalidate helper.
 */
package com.lanrivio.blur.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import app.blur.BlurDrawable
import app.blur.invalidate as invalidateView

internal abstract class BlurFrameLayout : FrameLayout, BlurableView, BlurRecyclerView.Blurable {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    final override val blurDrawer: BlurDrawable

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        blurDrawer = BlurDrawable(context, attrs, this)
    }

    override fun invalidateBlur() {
        invalidateView(this)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawing before super.dispatchDraw keeps the blur behind the children instead of over
        // them.
        blurDrawer.draw(canvas)

        super.dispatchDraw(canvas)
    }

    override val blurable: BlurableView
        get() = this
}
