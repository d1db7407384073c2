/*
 * Shows four small clock faces. The constructor appends the four faces to clockFaces and binds the
 * hour, minute and second image lists plus four corner image views. When the size changes, each
 * corner that has a matching clock item gets a bitmap rendered off the main thread. The bitmap
 * shows the city's first three letters in upper case and is set on that corner's image view.
 */
package com.pritebex.fastlauncher.widget.clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.pritebex.fastlauncher.feature.clock.ClockItem
import com.pritebex.fastlauncher.widget.custom.resolveContrastColor
import app.ui.FontProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class FourClocksSmallWidgetView : ClockWidgetView {
    /**
     * Its color and textSize are set anew for each bitmap in renderFaceForItem.
     */
    private val textPaint = Paint().apply {
        textAlign = Paint.Align.CENTER
        typeface = FontProvider.getInstance().getTypeface(context, R.font.inter_extra_bold)
    }
    private val cornerImages: List<ImageView>

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.clock_visual_four_layout, this, true)

        // The faces are appended to whatever clockFaces already holds rather than replacing it.
        clockFaces.addAll(
            listOf(
                findViewById(R.id.clock_face_1),
                findViewById(R.id.clock_face_2),
                findViewById(R.id.clock_face_3),
                findViewById(R.id.clock_face_4)
            )
        )

        hourImages = listOf(
            findViewById(R.id.clock_hour_1),
            findViewById(R.id.clock_hour_2),
            findViewById(R.id.clock_hour_3),
            findViewById(R.id.clock_hour_4)
        )
        minImages = listOf(
            findViewById(R.id.clock_minutes_1),
            findViewById(R.id.clock_minutes_2),
            findViewById(R.id.clock_minutes_3),
            findViewById(R.id.clock_minutes_4)
        )
        secImages = listOf(
            findViewById(R.id.clock_seconds_1),
            findViewById(R.id.clock_seconds_2),
            findViewById(R.id.clock_seconds_3),
            findViewById(R.id.clock_seconds_4)
        )

        // Corner index i is paired with clockItems[i] in onSizeChanged. Missing corner ids are
        // dropped.
        cornerImages =
            listOfNotNull(
                findViewById(R.id.clock_top_left),
                findViewById(R.id.clock_top_right),
                findViewById(R.id.clock_bottom_left),
                findViewById(R.id.clock_bottom_right),
            )
    }

    override fun getBorderBackground(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.widget_clock_small_md3)
    }

    override fun onSizeChanged(w: Int, h: Int) {
        super.onSizeChanged(w, h)
        // A zero width would produce an empty bitmap, so rendering is skipped. Each face is 45% of
        // the width: a width of 400 gives a 180 px bitmap.
        if (w <= 0) return
        scope.launch {
            cornerImages.forEachIndexed { index, imageView ->
                if (index in clockItems.indices) {
                    // One child coroutine per corner lets the renders run in parallel. The image
                    // is set after withContext returns, back on the scope's dispatcher.
                    launch {
                        val clockItem = clockItems[index]
                        val bitmap = renderFaceForItem(w * 0.45f, clockItem)
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    /**
     * Draws on Dispatchers.Default into a square ARGB bitmap whose side is size truncated to an
     * int.
     */
    private suspend fun renderFaceForItem(size: Float, item: ClockItem): Bitmap? {
        return withContext(Dispatchers.Default) {
            val bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Chooses one of two fixed colors according to iconModel.
            textPaint.color = resolveContrastColor(iconModel, Color.parseColor("#9f9fa2"), Color.parseColor("#90ffffff"))

            // Text scales as 35/338 of the side. Example: 180 px gives about 18.6 px.
            textPaint.textSize = (35 * size) / 338f

            val top = 0.24f * size
            // Locale.ROOT keeps upper-casing independent of the device language. "London" becomes
            // "LON", and names shorter than three letters are kept whole.
            val title = item.city.take(3).uppercase(Locale.ROOT)

            // The baseline sits at 0.34 of the side, for example 61.2 px on a 180 px face, and the
            // text is centred horizontally.
            canvas.drawText(
                title,
                size / 2.0f,
                (0.2f * size / 2) + top,
                textPaint
            )

            return@withContext bitmap
        }
    }
}
