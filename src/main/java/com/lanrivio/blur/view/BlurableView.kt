/*
 * Defines what a blur-capable view exposes: its BlurDrawable plus bitmap, alpha and corner
 * settings. BlurableViewHelper holds the shared implementation, with each function passing one
 * call to the view's blurDrawer. A view class therefore only supplies its drawer and one-line
 * delegates.
 */
package com.lanrivio.blur.view

import android.graphics.Bitmap
import app.blur.BlurDrawable

interface BlurableView {
    /**
     * Holds all blur state, and every helper function reads or writes it.
     */
    val blurDrawer: BlurDrawable

    fun setBlurBitmap(img: Bitmap?)

    var blurAlpha: Float

    fun setCornerRadius(radius: Float)
    /**
     * Nullable here, though the helper's getCornerRadiiOf returns a non-null array.
     */
    val cornerRadii: FloatArray?

    object BlurableViewHelper {
        fun getShouldBlurOf(view: BlurableView): Boolean {
            return view.let { it.blurDrawer.isEnabled() }
        }

        fun setShouldBlurOf(view: BlurableView, value: Boolean) {
            view.let {
                it.blurDrawer.setEnabled(value)
            }
        }


        fun setBlurBitmapOf(view: BlurableView, img: Bitmap?) {
            view.let {
                it.blurDrawer.setBlurBitmap(img)
            }
        }

        fun getBlurBitmapOf(view: BlurableView): Bitmap? {
            return view.let {
                it.blurDrawer.getBlurBitmap()
            }
        }

        fun getBlurAlphaOf(view: BlurableView): Float {
            return view.let {
                it.blurDrawer.getAlpha()
            }
        }

        fun setBlurAlphaOf(view: BlurableView, value: Float) {
            view.let {
                it.blurDrawer.setAlpha(value)
            }
        }

        fun setCornerRadiusOf(view: BlurableView, radius: Float) {
            view.let {
                it.blurDrawer.setCornerRadius(radius)
            }
        }

        fun getCornerRadiusOf(view: BlurableView): Float {
            return view.let {
                it.blurDrawer.getCornerRadius()
            }
        }
        fun getCornerRadiiOf(view: BlurableView): FloatArray {
            return view.let {
                it.blurDrawer.getCornerRadii()
            }
        }

        fun setCornerRadiiOf(view: BlurableView, radii: FloatArray) {
            view.let {
                it.blurDrawer.setCornerRadii(radii)
            }
        }

        // The view's blur colour is stored as the drawer's tint colour.
        fun setBlurColorOf(view: BlurableView, color: Int) {
            view.let {
                it.blurDrawer.setTintColor(color)
            }
        }

        // The error colour is stored as the drawer's overlay colour.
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
