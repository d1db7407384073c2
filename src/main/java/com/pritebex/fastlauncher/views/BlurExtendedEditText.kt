/*
 * An EditText that paints a blurred backdrop beneath its text. Blur state lives in the
 * BlurDrawable held by the view and in BlurableViewHelper, whose getters and setters take this
 * view, so every accessor here forwards to them. onDraw paints the blur first and the text on top.
 * The view also acts as a BlurRecyclerView.Blurable that returns itself as the blurable.
 */
package com.pritebex.fastlauncher.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import app.blur.BlurDrawable
import app.blur.invalidate as invalidateView
import com.lanrivio.common.viewlib.ExtendedEditText
import com.lanrivio.blur.view.BlurRecyclerView
import com.lanrivio.blur.view.BlurableView
import com.lanrivio.blur.view.BlurableView.BlurableViewHelper

class BlurExtendedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ExtendedEditText(context, attrs, defStyle), BlurableView, BlurRecyclerView.Blurable {

    /**
     * Created during construction from the same attrs, with this view as its host.
     */
    override val blurDrawer: BlurDrawable = BlurDrawable(context, attrs, this)

    override fun setCornerRadius(cornerRadius: Float) {
        BlurableViewHelper.setCornerRadiusOf(this, cornerRadius)
    }

    fun setCornerRadius(cornerRadii: FloatArray) {
        BlurableViewHelper.setCornerRadiiOf(this, cornerRadii)
    }

    override fun invalidateBlur() {
        invalidateView(this)
    }

    override var blurAlpha: Float
        get() = BlurableViewHelper.getBlurAlphaOf(this)
        set(alpha) = BlurableViewHelper.setBlurAlphaOf(this, alpha)

    fun getBlurBitmap(): Bitmap? = BlurableViewHelper.getBlurBitmapOf(this)

    override val blurable: BlurableView get() = this

    override val cornerRadii: FloatArray get() = BlurableViewHelper.getCornerRadiiOf(this)

    fun getCornerRadius(): Float = BlurableViewHelper.getCornerRadiusOf(this)

    fun getShouldBlur(): Boolean = BlurableViewHelper.getShouldBlurOf(this)

    override fun onDraw(canvas: Canvas) {
        // The blur sits behind the text: the canvas is shifted by scrollX so that it stays under
        // the content while the text scrolls.
        val count = canvas.save()
        // The finally block restores the canvas even if the blur draw throws, so the shift never
        // leaks into the text drawing.
        try {
            canvas.translate(scrollX.toFloat(), 0f)
            blurDrawer.draw(canvas)
        } finally {
            canvas.restoreToCount(count)
        }
        // Runs after the restore, so the text is drawn untranslated and on top of the blur.
        super.onDraw(canvas)
    }

    override fun setBlurBitmap(blurBitmap: Bitmap?) {
        BlurableViewHelper.setBlurBitmapOf(this, blurBitmap)
    }

    fun setBlurColor(color: Int) {
        BlurableViewHelper.setBlurColorOf(this, color)
    }

    fun setBlurPadding(blurPadding: Int) {
        BlurableViewHelper.setBlurPaddingOf(this, blurPadding)
    }

    fun setErrorColor(colorErr: Int) {
        BlurableViewHelper.setErrorColorOf(this, colorErr)
    }

    fun setShouldBlur(shouldBlur: Boolean) {
        BlurableViewHelper.setShouldBlurOf(this, shouldBlur)
    }
}
