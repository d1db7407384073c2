/*
 * An ImageView whose onDraw just calls the platform drawing, so it renders like a plain ImageView;
 * attrs must be supplied to the constructor.
 */
package com.lanrivio.common.viewlib.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

class FlexibleBackgroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): ImageView(context, attrs, defStyleAttr, defStyleRes) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
