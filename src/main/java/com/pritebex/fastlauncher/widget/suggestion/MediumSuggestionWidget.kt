/*
 * A suggestion widget four columns wide, which holds eight apps over the base class's two rows,
 * framed by the medium border image.
 */
package com.pritebex.fastlauncher.widget.suggestion

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pritebex.fastlauncher.R

class MediumSuggestionWidget : BaseSuggestionWidget {
    constructor(context: android.content.Context, attrs: android.util.AttributeSet?) : super(context, attrs)

    override fun getColCount(): Int {
        return 4
    }

    override fun getBorderBackground(): Bitmap {
        // Decodes the image from resources again on every call.
        return BitmapFactory.decodeResource(context.resources, R.drawable.widget_medium_border)
    }

}
