package com.pritebex.fastlauncher.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import app.blur.BlurDrawable
import blur.invalidateView
import com.android.launcher3.ExtendedEditText
import com.lanrivio.blur.view.BlurRecyclerView
import com.lanrivio.blur.view.BlurableView

/**
 * EditText that draws a blurred background behind its text. The blur members delegate explicitly
 * to BlurableView's implementations.
 */
class BlurExtendedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ExtendedEditText(context, attrs, defStyle), BlurableView, BlurRecyclerView.Blurable {

    /**
     * The drawable is bound to this view and to the same attrs as the EditText.
     */
    private val blurDrawer: BlurDrawable = BlurDrawable(context, attrs, this)

    override fun setCornerRadius(cornerRadius: Float) {
        super<BlurableView>.setCornerRadius(cornerRadius)
    }

    override fun setCornerRadius(cornerRadii: FloatArray) {
        super<BlurableView>.setCornerRadius(cornerRadii)
    }

    override fun invalidateBlur() {
        invalidateView(this)
    }

    override fun getBlurAlpha(): Float = super<BlurableView>.getBlurAlpha()

    override fun getBlurBitmap(): Bitmap = super<BlurableView>.getBlurBitmap()

    override fun getBlurDrawer(): BlurDrawable = blurDrawer

    /**
     * The view serves as its own Blurable for BlurRecyclerView.
     */
    override fun getBlurable(): BlurableView = this

    override fun getCornerRadii(): FloatArray = super<BlurableView>.getCornerRadii()

    override fun getCornerRadius(): Float = super<BlurableView>.getCornerRadius()

    override fun getShouldBlur(): Boolean = super<BlurableView>.getShouldBlur()

    override fun onDraw(canvas: Canvas) {
        // Blur xuất hiện phía sau text — vẽ blur với canvas translate theo scrollX để align
        // đúng vị trí content khi EditText scroll.
        val count = canvas.save()
        // restoreToCount in finally keeps the translation from leaking into super.onDraw, even if
        // the blur draw throws.
        try {
            canvas.translate(scrollX.toFloat(), 0f)
            blurDrawer.draw(canvas)
        } finally {
            canvas.restoreToCount(count)
        }
        // The text is drawn after the blur so that it stays on top.
        super.onDraw(canvas)
    }

    override fun setBlurAlpha(alpha: Float) {
        super<BlurableView>.setBlurAlpha(alpha)
    }

    override fun setBlurBitmap(blurBitmap: Bitmap) {
        super<BlurableView>.setBlurBitmap(blurBitmap)
    }

    override fun setBlurColor(color: Int) {
        super<BlurableView>.setBlurColor(color)
    }

    override fun setBlurPadding(blurPadding: Int) {
        super<BlurableView>.setBlurPadding(blurPadding)
    }

    override fun setErrorColor(colorErr: Int) {
        super<BlurableView>.setErrorColor(colorErr)
    }

    override fun setShouldBlur(shouldBlur: Boolean) {
        super<BlurableView>.setShouldBlur(shouldBlur)
    }
}
