@file:JvmName("WidgetIcons")

package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.graphics.createBitmap
import app.util.ColorUtils
import app.config2.drawIcon
import app.config2.drawableToBitmap
import app.icon.model.IconModel

/** The drawable drawn in the icon pack's style, as renderAppIcon draws an app: 150 px centred on 200. */
fun renderWidgetIcon(context: Context, drawable: Drawable, label: String, model: IconModel, component: String): Bitmap? {
    val bitmap = createBitmap(200, 200)
    model.drawIcon(context, Canvas(bitmap), drawable, label, 25f, 25f, 150, ColorUtils.dominantColor(drawable.drawableToBitmap()), component)
    return bitmap
}
