/*
 * Strokes yellow outlines over a camera preview around detected barcode bounding boxes.
 * setBarcodes stores the barcodes, the image crop rectangle and the rotation, maps the boxes to
 * view coordinates and invalidates. onLayout repeats the mapping when the view size is known or
 * changes. onDraw only draws the cached rectangles. With no image, no rectangles are produced.
 */
package com.pritebex.smartsearch.scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.common.Barcode

class QrOverlayView(
  context: Context, attrs: AttributeSet?
) : View(context, attrs) {

  private val boxPaint = Paint().apply {
    color = Color.parseColor("#FFCC00")
    style = Paint.Style.STROKE
    strokeWidth = 4f
  }
  private var barcodes: List<Barcode> = emptyList()
  private var cropRect: Rect? = null
  private var rotation: Int = 0
  private var highlightRects: List<RectF> = emptyList()
  
  fun setBarcodes(barcodes: List<Barcode>, image: ImageProxy?) {
    this.barcodes = barcodes
    this.cropRect = image?.cropRect
    // Taking modulo 180 turns 270 into 90 and 180 into 0, so later checks compare only against 90.
    this.rotation = (image?.imageInfo?.rotationDegrees ?: 0) %180
    updateHighlightRects()
    invalidate()
  }

  private fun updateHighlightRects() {
    val rects = mutableListOf<RectF>()
    val crop = cropRect
    if (crop != null) {
      val vw = width.toFloat()
      val vh = height.toFloat()

      // at 90 and 270 degrees the image's width and height swap
      val imgW = if (rotation != 90) crop.width().toFloat() else crop.height().toFloat()
      val imgH = if (rotation != 90) crop.height().toFloat() else crop.width().toFloat()
      // scale ends as the larger of the two ratios, so the image fills the view and is centred by
      // dx and dy. Example: a 1080x1920 view with a 640x480 crop at 90 degrees gives imgW 480;
      // 1080/480 is 2.25, but 640*2.25 = 1440 < 1920, so scale becomes 3, previewW becomes 1440
      // and dx becomes -180.
      var scale = vw / imgW
      val scaleH = vh / imgH

      var previewH = imgH * scale

      var previewW = vw
      if (previewH < vh) {
        previewW = imgW * scaleH
        scale = scaleH
        previewH = vh
      }

      val dx = (vw - previewW) / 2f
      val dy = (vh - previewH) / 2f

      // Each box grows by 10 pixels on every side, and boxes without bounds are skipped.
      val margin = 10f
      barcodes.forEach { qr ->
        val box = qr.getBoundingBox()
        if (box != null) {
          val boxLeft = box.left.toFloat() * scale + dx - margin
          val boxTop = box.top.toFloat() * scale + dy - margin
          val boxRight = box.right.toFloat() * scale + dx + margin
          val boxBottom = box.bottom.toFloat() * scale + dy + margin
          rects.add(RectF(boxLeft, boxTop, boxRight, boxBottom))
        }
      }
    }
    highlightRects = rects.toList()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    highlightRects.forEach { canvas.drawRect(it, boxPaint) }
  }
  
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    updateHighlightRects()
  }
}
