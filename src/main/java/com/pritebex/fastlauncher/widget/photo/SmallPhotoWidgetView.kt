package com.pritebex.fastlauncher.widget.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import com.android.launcher3.R

/**
 * Each getter decodes a new Bitmap from resources on every call; both use the small-size
 * drawables.
 */
class SmallPhotoWidgetView(context: Context, attrs: AttributeSet?) :
    BasePhotoWidgetView(context, attrs) {
    override fun getBorderBackground(): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_select_photo_widget_small)

    override fun getDefaultBitmap(): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.default_photo_widget_small)
}
