/*
 * Draws a battery ring: a full circle in the foreground color, then a clockwise arc from the top
 * that sweeps the charge percent of 360 degrees in a color picked from the gradient list. One
 * stroke Paint is reconfigured on each draw and serves both shapes. While charging, a bitmap drawn
 * in DST_OUT mode cuts a notch near the top center, and a tinted charging bitmap is drawn there.
 * The inherited bitmap paint's xfermode and color filter are set around those two draws and then
 * cleared.
 */
package app.battery.draw

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.BatteryManager
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import app.widget6.WidgetLayer
import kotlin.math.ceil

class BatteryRingLayer(context: Context): BaseDrawer(context.applicationContext) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val fullBitmap = BitmapFactory.decodeResource(context.resources, DrawableIds.fullBattery)
    private val chargeBitmap = BitmapFactory.decodeResource(context.resources, DrawableIds.chargingBattery)
    private val bounds = RectF()

    override fun setColorFilter2(colorFilter: ColorFilter?) {
        super.setColorFilter2(colorFilter)
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        super.setAlpha(alpha)
        paint.alpha = alpha
    }



    override fun draw(canvas: Canvas, layer: WidgetLayer) {
        super.draw(canvas, layer)

        val width = layer.layoutProperties.width.toFloat()
        val height = layer.layoutProperties.height.toFloat()
        val widgetComponent = layer.widgetComponent
        val layoutProperties = layer.layoutProperties
        //颜色
        val ringBgColor = widgetComponent.foregroundColor

        // Without a configured stroke width, a fixed fraction of the layer width is used.
        val defaultStrokeWidth = width * 0.10294f
        val strokeWidth = widgetComponent.foregroundStrokeWidth ?: defaultStrokeWidth
        //外部Ring 宽度比内部宽1.5倍
        val outStrokeWidth = strokeWidth * 1.5f
        val gap = outStrokeWidth - strokeWidth
        val halfStrokeWidth = strokeWidth / 2f
        // Accepts only exact Paint.Cap names such as "ROUND". A null or unknown name gives null,
        // and the caller then uses ROUND.
        fun getCap(name: String?): Paint.Cap? {
            return runCatching {
                Paint.Cap.valueOf(name ?: return null )
            }.getOrNull()
        }
        paint.apply {
            this.style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
            strokeCap = getCap(widgetComponent.foregroundStrokeCap) ?: Paint.Cap.ROUND
            applyColor(runCatching { Color.parseColor(ringBgColor) }.getOrNull() ?: -0x1000000)
        }

        // With width 200 and stroke 20, the gap is 10 and the radius is 100 - 10 - 5 = 85, which
        // matches the arc's 15 px inset on each side.
        val bgRadius = (width / 2f) - halfStrokeWidth - gap / 2f
        canvas.drawCircle(width / 2f, height / 2f,  bgRadius, paint)

        val percent = runCatching {
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }.getOrElse { 100 }
        paint.applyColor(widgetComponent.let {
            val size = it.foregroundGradients?.size ?: 0
            // Unlike the bar, size here is the full count: with 5 colors each step is 25, so 60%
            // ceils to index 3. With no list, onForegroundColor is parsed instead, and a failed
            // parse gives opaque black.
            val halfIndex = (percent.toFloat() / (100F / (size - 1))).let { ceil(it) }.toInt()
            runCatching {
                Color.parseColor(it.foregroundGradients?.getOrNull(halfIndex) ?: it.onForegroundColor)
            }
        }.getOrNull() ?: -0x1000000)

        // Starting at -90 degrees puts 0% at the top, and 75% sweeps 270 degrees.
        canvas.drawArc(
            halfStrokeWidth + gap / 2f,
            halfStrokeWidth + gap / 2f,
            width - halfStrokeWidth - gap / 2f,
            height - halfStrokeWidth - gap / 2f,
            -90f,
            percent.toFloat() / 100f * 360.0f,
            false,
            paint)
        val chargingState = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING
        if(!chargingState) return
        val subWidth = outStrokeWidth
        val left = (width - subWidth)  / 2f
        val top = -gap / 2f + gap / 2f
        val lineWidth = 2f
        val offsetY = 3f
        bounds.set(left + lineWidth, top + offsetY, left + subWidth + lineWidth, top + subWidth + offsetY)
        // DST_OUT erases existing canvas pixels wherever fullBitmap is opaque. The mode is reset
        // before the charging bitmap so that bitmap composites normally.
        getBitmapPaint().xfermode = clearMode
        canvas.drawBitmap(fullBitmap, null, bounds, getBitmapPaint())
        getBitmapPaint().xfermode = null
        bounds.set(
            left,
            top,
            left + subWidth,
            top + subWidth
        )
        fun getColor(color: String?, def: Int) = if (color != null) Color.parseColor(color) else def
        // SRC_IN tints the charging bitmap with tintColor, or opaque white when tintColor is null.
        // A tintColor that fails to parse leaves the filter unchanged.
        runCatching {
            getBitmapPaint().colorFilter = PorterDuffColorFilter(getColor(widgetComponent.tintColor, -0x1), PorterDuff.Mode.SRC_IN)
        }

        canvas.drawBitmap(chargeBitmap, null, bounds, getBitmapPaint())
        // getBitmapPaint() is shared, so the tint is cleared after use.
        getBitmapPaint().colorFilter = null

    }


}
