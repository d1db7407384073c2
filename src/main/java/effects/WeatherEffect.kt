/*
 * Lightning as a whole-view white flash: update counts frames down to a random strike and then
 * fades it, and draw paints only while the flash shows.
 */
package effects

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.lanrivio.weather.model.ItemWeather
import kotlin.random.Random

/**
 * The lightning of a thunderstorm: now and then the whole view flashes white and fades.
 */
class WeatherEffect(context: Context, private val weather: ItemWeather?) : Particle() {
    private val paint = Paint().apply { color = Color.WHITE }
    private var flash = 0f
    private var wait = nextWait()

    /**
     * Gives 120 to 359 frames, since nextInt(240) yields 0 to 239.
     */
    private fun nextWait() = 120 + Random.nextInt(240)

    override fun update() {
        if (flash > 0f) {
            // The countdown pauses while a flash fades. Starting at 0.6 and losing 0.05 per
            // update, a flash lasts about 12 updates, and draw maps 0.6 to alpha 153.
            flash = (flash - 0.05f).coerceAtLeast(0f)
        } else if (--wait <= 0) {
            flash = 0.6f
            wait = nextWait()
        }
    }

    override fun draw(canvas: Canvas) {
        if (flash <= 0f) return
        paint.alpha = (flash * 255).toInt()
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
    }
}
