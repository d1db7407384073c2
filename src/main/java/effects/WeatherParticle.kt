package effects

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lanrivio.weather.model.ItemWeather
import kotlin.random.Random

/**
 * A tinted drawable of the given size in pixels that drifts across the view; speed is the share of the
 * view's width it moves per 100 frames, and it comes back on the other side.
 */
class WeatherParticle(
    context: Context,
    private val speed: Float,
    drawableId: Int,
    private val size: Int,
    color: Int,
    private val weather: ItemWeather?
) : Particle() {
    private val drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)?.mutate()?.apply {
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        alpha = 160
    }
    private var x = Random.nextFloat()
    private val y = Random.nextFloat()

    override fun update() {
        x += speed / 100f
        if (x > 1f) x -= 1f
    }

    override fun draw(canvas: Canvas) {
        val d = drawable ?: return
        val left = (x * (canvas.width + size)).toInt() - size
        val top = (y * (canvas.height - size).coerceAtLeast(0)).toInt()
        d.setBounds(left, top, left + size, top + size)
        d.draw(canvas)
    }
}
