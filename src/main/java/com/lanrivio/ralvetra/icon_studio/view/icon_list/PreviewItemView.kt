/*
 * Draws the bitmaps in defaultIcon into a grid of equal slots, each three quarters of a third of
 * the view's width and height, with equal gaps around and between them. setDefault and setPro only
 * store flags and do not redraw the view, and defaultState decides in onDraw whether icons are
 * enlarged.
 */
package com.lanrivio.ralvetra.icon_studio.view.icon_list

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class PreviewItemView(context: Context, attributeSet: AttributeSet?): View(context, attributeSet) {
    private val gapRatio = 0.08f
    private val iconRect = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rowCount = 3
    val colCount = 3
    var defaultIcon: List<Bitmap>? = null
    private var defaultState = false
    private var pro = false

    fun setDefault(isDefault: Boolean) {
        defaultState = isDefault
    }

    fun setPro(pro: Boolean) {
        this.pro = pro
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val save = canvas.save()

        // width / colCount is integer division before scaling, so width 300 gives 100 * 0.75 = 75
        // px per slot.
        val slotSize = (width / colCount) * 0.75f
        val slotSizeVertical = (height / rowCount) * 0.75f

        //Calculate the spacing between 3 icons (4 gaps: left, between, right)
        val horizontalGap = (width - (slotSize * colCount)) / (colCount + 1)
        val verticalGap = (height - (slotSizeVertical * rowCount)) / (rowCount + 1)

        // The destination rect sits at the origin and translate moves it into each slot, e.g.
        // width 300 gives a horizontal gap of (300 - 225) / 4 = 18.75, so column 1 starts at 75 +
        // 37.5 = 112.5.
        iconRect.set(0, 0, slotSize.toInt(), slotSizeVertical.toInt())
        val list = defaultIcon
        if (list != null) {
            for ((i, bmp) in list.withIndex()) {
                val row = i / rowCount
                val col = i % colCount
                val leftGap = horizontalGap + horizontalGap * col
                val left = slotSize * col + leftGap
                val topGap = (verticalGap + (verticalGap * row))
                val top = (slotSizeVertical * row) + topGap

                // Saving per icon keeps each scale and translate from carrying over to the next
                // icon.
                val restore = canvas.save()
                if (!defaultState) {
                    // Outside the default state each icon is drawn 1.25 times larger, around a
                    // point a third of a slot in from its top-left corner.
                    canvas.scale(1.25f, 1.25f, left + (slotSize / colCount), top + (slotSizeVertical / rowCount))
                }
                canvas.translate(left, top)
                canvas.drawBitmap(bmp, null, iconRect, paint)
                canvas.restoreToCount(restore)
            }
        }
        canvas.restoreToCount(save)
    }
}
