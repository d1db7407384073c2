package app.config2

import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toDrawable
import app.icon.model.IconModel
import app.icon.render.IconRenderer
import com.pritebex.fastlauncher.ext.loadIconPackIcon
import com.pritebex.fastlauncher.ext.drawableToBitmap as toBitmapOf

val IconRenderer.style: IconRenderer.RenderStyle get() = getStyle()

fun Drawable?.drawableToBitmap() = toBitmapOf(this)

/** Icon density for a share of the screen's density (100 = the screen's own). */
fun iconDensity(percent: Int): Int = Resources.getSystem().displayMetrics.densityDpi * percent / 100

/** The theme's icon-pack icon for the component, or null without a pack or mapping. */
fun IconModel.findIcon(context: Context, packageName: String, className: String): Drawable? =
    if (iconZipName.isNullOrEmpty()) null
    else context.loadIconPackIcon(this, 200, ComponentName(packageName, className).flattenToString())
        ?.toDrawable(context.resources)

fun IconModel.drawIcon(
    context: Context, canvas: Canvas, drawable: Drawable?, name: String?,
    x: Float, y: Float, size: Int, color: Int, appComponentName: String
) = renderer.drawIcon(context, this, drawable, name, canvas, x, y, size, color, appComponentName)
