package com.lanrivio.blur.view

import android.graphics.Bitmap
import app.blur.BlurDrawable

/**
 * All blur state lives in blurDrawer. Implementations forward to BlurableViewHelper rather than
 * storing anything themselves.
 */
interface BlurableView {
    val blurDrawer: BlurDrawable

    fun setBlurBitmap(img: Bitmap?)

    var blurAlpha: Float

    fun setCornerRadius(radius: Float)
    val cornerRadii: FloatArray?

    object BlurableViewHelper {
        // Each helper reads or writes the view's blurDrawer directly and keeps no state of its
        // own.
        fun getShouldBlurOf(view: BlurableView): Boolean {
            return view.let { it.blurDrawer.isEnabled }
        }

        fun setShouldBlurOf(view: BlurableView, value: Boolean) {
            view.let {
                it.blurDrawer.isEnabled = value
            }
        }


        fun setBlurBitmapOf(view: BlurableView, img: Bitmap?) {
            view.let {
                it.blurDrawer.blurBitmap = img
            }
        }

        fun getBlurBitmapOf(view: BlurableView): Bitmap? {
            return view.let {
                it.blurDrawer.blurBitmap
            }
        }

        fun getBlurAlphaOf(view: BlurableView): Float {
            return view.let {
                it.blurDrawer.alpha
            }
        }

        fun setBlurAlphaOf(view: BlurableView, value: Float) {
            view.let {
                it.blurDrawer.alpha = value
            }
        }

        // One radius is applied to every corner. setCornerRadiiOf instead replaces the per-corner
        // array.
        fun setCornerRadiusOf(view: BlurableView, radius: Float) {
            view.let {
                it.blurDrawer.setAllCornerRadii(radius)
            }
        }

        fun getCornerRadiusOf(view: BlurableView): Float {
            return view.let {
                it.blurDrawer.cornerRadius
            }
        }
        fun getCornerRadiiOf(view: BlurableView): FloatArray {
            return view.let {
                it.blurDrawer.cornerRadii
            }
        }

        fun setCornerRadiiOf(view: BlurableView, radii: FloatArray) {
            view.let {
                it.blurDrawer.cornerRadii = radii
            }
        }

        fun setBlurColorOf(view: BlurableView, color: Int) {
            view.let {
                it.blurDrawer.setTintColor(color)
            }
        }

        // The error color is applied as the drawer's overlay color. It is separate from the tint
        // set by setBlurColorOf.
        fun setErrorColorOf(view: BlurableView, color: Int) {
            view.let {
                it.blurDrawer.setOverlayColor(color)
            }
        }

        fun setBlurPaddingOf(view: BlurableView, padding: Int) {
            view.let {
                it.blurDrawer.setPadding(padding)
            }
        }
    }
}
