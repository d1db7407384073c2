/*
 * Converts an IconModel and its nested layer, light, shadow and texture settings to and from
 * org.json objects, and renders the model onto installed apps' icons to build a saved preview. The
 * toJson functions write each field under the same key that the matching parse function reads
 * back. Missing keys fall back to fixed defaults, and a missing nested object falls back to that
 * type's no-argument constructor. For the preview, saveIconPreview renders up to nine launcher
 * icons through renderAppIcon. It then lays them out 3x3 over the wallpaper with drawIconGrid and
 * writes the result as a PNG into a private app directory.
 */
package app.config2

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import androidx.core.graphics.createBitmap
import androidx.core.graphics.withSave
import app.icon.model.IconModel
import app.icon.model.IconModel.AmbientLight
import app.icon.model.IconModel.AmbientType
import app.icon.model.IconModel.BackgroundLayer
import app.icon.model.IconModel.BackgroundShape
import app.icon.model.IconModel.ColorFill
import app.icon.model.IconModel.ColorType
import app.icon.model.IconModel.ForegroundLayer
import app.icon.model.IconModel.GlossyLight
import app.icon.model.IconModel.LongShadow
import app.icon.model.IconModel.OverlayTexture
import app.icon.model.IconModel.ShadowConfig
import app.icon.model.IconModel.TextureType
import app.icon.model.IconModel.ThemeType
import app.icon.render.IconRenderer
import app.icon.render.IconRendererFactory
import app.icon.render.toBitmap
import app.util.ColorUtils
import com.bumptech.glide.Glide
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the same five keys that parseShadow reads, so a shadow survives a round trip.
 */
fun IconModel.ShadowConfig.shadowToJson(): JSONObject {
    val json = JSONObject()
    json.put("radius", radius)
    json.put("offsetX", offsetX)
    json.put("offsetY", offsetY)
    json.put("color", color)
    json.put("opacity", opacity)
    return json
}

/**
 * Nested sections go through their own toJson helpers, and enums are stored by name so that
 * valueOf can rebuild them when parsing.
 */
fun IconModel.toJson(): JSONObject {
    val json = JSONObject()
    json.put("id", id)
    json.put("name", name)
    // Only the style name is stored, and parseThemeObject rebuilds a renderer from it through
    // IconRendererFactory.
    json.put("style", renderer.style.name)
    json.put("rotateHorizontally", rotateHorizontally)
    json.put("rotateVertically", rotateVertically)
    json.put("background", background.backgroundToJson())
    json.put("foreground", foreground.foregroundToJson())
    json.put("ambient", ambient.ambientToJson())
    json.put("glossyLight", glossyLight.glossyLightToJson())
    json.put("updatedTime", updatedTime)
    json.put("overlay", overlay.overlayToJson())
    json.put("wallpaper", wallpaper)
    json.put("thumb_url", thumbUrl)
    json.put("server_id", serverId)
    json.put("type", type.name)
    json.put("iconZipUrl", iconZipUrl)
    json.put("iconZipName", iconZipName)
    json.put("isBlur", isBlur)
    json.put("isTransparentMockup", isTransparentMockup)
    return json
}

fun IconModel.toJsonString(): String = toJson().toString()

/**
 * Returns the absolute file path on success, or null after logging any failure, so callers must
 * handle null.
 */
fun saveThumb(context: Context, thumbBitmap: Bitmap, folder: String, name: String): String? {
    return try {
        // Mode 0 is Context.MODE_PRIVATE, so the directory is created under app-private storage if
        // it is absent.
        val path = context.getDir(folder, 0)
        val imageFile = File(path, "$name.png")
        // FileOutputStream truncates any existing file, so saving again under the same name
        // replaces the earlier thumbnail.
        FileOutputStream(imageFile).use { fos ->
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            imageFile.path
        }
    } catch (e: Exception) {
        Log.e("IconModel", "saveThumbToInternalBlocking: ", e)
        null
    }
}

/**
 * Renders each entry independently and keeps the input order, so bitmap i belongs to infos[i]; any
 * exception from one icon aborts the whole list.
 */
fun IconModel.renderAllIcons(context: Context, infos: List<LauncherActivityInfo>): List<Bitmap> {
    return infos.map { renderAppIcon(context, it) }
}

// Vẽ grid icons lên Bitmap lớn
fun IconModel.drawIconGrid(
    context: Context,
    iconBitmaps: List<Bitmap>,
    rows: Int,
    columns: Int
): Bitmap? {
    return try {
        // An empty or null wallpaper gives a blank, transparent 400x400 canvas.
        val bmp = if (wallpaper.isNullOrEmpty()) {
            createBitmap(400, 400)
        } else {
            try {
                // submit().get() blocks the calling thread until Glide has loaded and
                // center-cropped the image to 400x400.
                val drawable = Glide.with(context)
                    .load(wallpaper)
                    .override(400, 400)
                    .centerCrop()
                    .submit()
                    .get()
                drawable?.let {
                    if (it is BitmapDrawable) {
                        // The copy is mutable ARGB_8888, because Canvas rejects immutable bitmaps
                        // and drawing must not touch the bitmap Glide returned.
                        it.bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: createBitmap(400, 400)
                    } else {
                        it.setBounds(0, 0, 400, 400)
                        it.toBitmap() ?: createBitmap(400, 400)
                    }
                } ?: createBitmap(400, 400)
            } catch (_: Exception) {
                // Any load or decode failure degrades to a blank canvas rather than failing the
                // preview.
                createBitmap(400, 400)
            }
        }
        val canvas = Canvas(bmp)
        val srcRect = Rect()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 400 / columns is integer division before scaling: for 3 columns, 400 / 3 = 133, and 133
        // * 0.75 = 99.75 px per cell.
        val baseCellWidth =  (400 / columns * 0.75F)
        val baseCellHeight =  (400 / rows * 0.75F)
        // The leftover width is split into columns + 1 equal gaps: (400 - 3 * 99.75) / 4 = 25.1875
        // px.
        val mgW = (400f - baseCellWidth * columns) / (columns + 1)
        val mgH = (400f - baseCellHeight * rows) / (rows + 1)
        // Used as the destination rect, truncated to 99x99 in the 3x3 case; each icon is
        // positioned by the canvas transform rather than by this rect.
        srcRect.set(0, 0, baseCellWidth.toInt(), baseCellHeight.toInt())
        iconBitmaps.forEachIndexed { index, iconBitmap ->
            val row = index / rows
            val col = index % columns
            // Worked example, col 1: 99.75 + 25.1875 + 25.1875 = 150.125 px from the left edge.
            val left = col * baseCellWidth + mgW + col * mgW
            val top = row * baseCellHeight + mgH + row * mgH
            // withSave restores the matrix after each icon, so the scale and translate do not
            // accumulate across cells.
            canvas.withSave {
                val scale = 1.25f
                // Enlarges each icon by 25% about a point a third of the cell in from its corner,
                // so icons grow into the surrounding margins.
                canvas.scale(
                    scale,
                    scale,
                    left + baseCellWidth / columns,
                    top + baseCellHeight / rows
                )

                canvas.translate(left, top)
                drawBitmap(iconBitmap, null, srcRect, paint)
            }

        }
        bmp
    } catch (_: Exception) {
        null
    }
}

// Render grid 3x3 (9 icons)
fun IconModel.renderPreviewGrid(
    context: Context,
    infos: List<LauncherActivityInfo>
): Bitmap? {
    return try {
        // Only the first nine apps are used; with fewer, the remaining cells stay as plain
        // wallpaper.
        drawIconGrid(context, renderIconBitmaps(context, infos.take(9)), 3, 3)
    } catch (_: Exception) {
        null
    }
}

fun IconModel.renderIconBitmaps(
    context: Context,
    infos: List<LauncherActivityInfo>
): List<Bitmap> {
    return renderAllIcons(context, infos)
}

// Vẽ từng icon ra Bitmap riêng
fun IconModel.renderAppIcon(
    context: Context,
    info: LauncherActivityInfo
): Bitmap {
    // An icon returned by findIcon for this component takes precedence, and the launcher's own
    // icon at iconDensity(100) is used only when findIcon gives null.
    val foregroundIcon =
        findIcon(context, info.componentName.packageName, info.componentName.className)
            ?: info.getIcon(iconDensity(100))

    // The dominant colour of the chosen icon is passed to drawIcon for colour settings that depend
    // on the app.
    val color = ColorUtils.dominantColor(foregroundIcon.drawableToBitmap())

    val iconSize = 200f
    // The icon artwork occupies 75% of the 200 px tile, 150 px, with left = top = (200 - 150) / 2
    // = 25 px, so it is centred.
    val thumbSizeDraw = (iconSize * 0.75f)

    val left = (iconSize - thumbSizeDraw) / 2
    val top = (iconSize - thumbSizeDraw) / 2

    // Every tile is 200x200 regardless of the grid, and drawIconGrid then scales it into its cell.
    val targetBitmap = createBitmap(200, 200)

    drawIcon(
        context,
        Canvas(targetBitmap),
        foregroundIcon,
        info.label.toString(),
        left,
        top,
        thumbSizeDraw.toInt(),
        color,
        info.componentName.flattenToString()
    )

    return targetBitmap
}

/**
 * An unknown "type" string makes valueOf throw; parseTheme catches this, but direct callers do
 * not.
 */
fun parseAmbient(json: JSONObject?): AmbientLight =
    json?.run {
        AmbientLight(
            optInt("angle", -45),
            optDouble("radius", 0.0).toFloat(),
            optDouble("intensity", 0.0).toFloat(),
            AmbientType.valueOf(optString("type", "RADIO"))
        )
    } ?: AmbientLight()

/**
 * Background fill defaults to white and APP_COLOR, while stroke defaults to black.
 */
fun parseBackground(json: JSONObject?): BackgroundLayer =
    json?.run {
        BackgroundLayer(
            parseColorLayer(optJSONObject("fill")),
            parseColorLayer(optJSONObject("stroke"), Color.BLACK),
            parseShadow(optJSONObject("shadow")),
            parseShadow(optJSONObject("innerShadow")),
            optDouble("scale", 1.0).toFloat(),
            optDouble("strokeWidth", 0.0).toFloat(),
            optDouble("radius", 1.0).toFloat(),
            BackgroundShape.valueOf(optString("shape", "IOS")),
            optInt("rotate", 0)
        )
    } ?: BackgroundLayer()

/**
 * Unlike the background, a missing foreground fill defaults to FIXED_COLOR.
 */
fun parseForeground(json: JSONObject?): ForegroundLayer = json?.run {
    ForegroundLayer(
        parseColorLayer(
            optJSONObject("fill"),
            defaultColorType = ColorType.FIXED_COLOR
        ),
        parseColorLayer(optJSONObject("stroke"), Color.BLACK),
        parseShadow(optJSONObject("shadow")),
        optDouble("strokeWidth", 0.0).toFloat(),
        optDouble("offsetX", 0.0).toFloat(),
        optDouble("offsetY", 0.0).toFloat(),
        optDouble("scale", 1.0).toFloat(),
        optInt("rotate", 0),
        optInt("maxLetters", 3),
        parseLongShadow(optJSONObject("longShadow"))
    )
} ?: ForegroundLayer()

fun parseGlossyLight(json: JSONObject?): GlossyLight = json?.run {
    GlossyLight(
        optInt("angle", -45),
        optDouble("radius", -0.5).toFloat(),
        optDouble("intensity", 0.0).toFloat()
    )
} ?: GlossyLight()

/**
 * When the object is absent, only color1 and colorType are set; color2 and opacity come from
 * ColorFill's own defaults, not the transparent and 1.0 used below.
 */
fun parseColorLayer(
    json: JSONObject?,
    defaultColor: Int = Color.WHITE,
    defaultColorType: ColorType = ColorType.APP_COLOR
): ColorFill = json?.run {
    ColorFill(
        color1 = optInt("color1", defaultColor),
        color2 = optInt("color2", Color.TRANSPARENT),
        opacity = optDouble("opacity", 1.0).toFloat(),
        colorType = ColorType.valueOf(optString("colorType", defaultColorType.name))
    )
} ?: ColorFill(color1 = defaultColor, colorType = defaultColorType)

fun parseLongShadow(json: JSONObject?): LongShadow = json?.run {
    LongShadow(
        radius = optDouble("radius", 0.0).toFloat(),
        angle = optInt("angle", 0),
        color = optInt("color", Color.BLACK),
        opacity = optDouble("opacity", 1.0).toFloat()
    )
} ?: LongShadow()

fun parseOverlay(json: JSONObject?): OverlayTexture = json?.run {
    OverlayTexture(
        texture = TextureType.valueOf(optString("texture", "T1")),
        scale = optDouble("scale", 1.0).toFloat(),
        rotation = optInt("rotation", 0),
        opacity = optDouble("opacity", 0.0).toFloat(),
        color = optInt("color", Color.WHITE)
    )
} ?: OverlayTexture()

/**
 * Each field defaults independently, so a partial object keeps whatever keys it has.
 */
fun parseShadow(json: JSONObject?): ShadowConfig = json?.run {
    ShadowConfig(
        radius = optDouble("radius", 0.0).toFloat(),
        offsetX = optDouble("offsetX", 0.0).toFloat(),
        offsetY = optDouble("offsetY", 0.0).toFloat(),
        color = optInt("color", -7829368),
        opacity = optDouble("opacity", 1.0).toFloat()
    )
} ?: ShadowConfig()

/**
 * The file is named after the theme id, so each theme has one preview that is overwritten on every
 * save; the result is null if rendering or saving fails.
 */
fun IconModel.saveIconPreview(
    context: Context,
    folder: String,
    infos: List<LauncherActivityInfo>
): String? {
    return renderPreviewGrid(context, infos)?.let {
        saveThumb(context, it, folder, id.toString())
    }
}

/**
 * Malformed JSON or an unknown enum name anywhere in the tree gives null instead of an exception.
 */
fun String.parseTheme(): IconModel? =
    try {
        JSONObject(this).parseThemeObject()
    } catch (_: Exception) {
        null
    }

/**
 * A null receiver returns null. The default updatedAt of -1 means the stored "updatedTime" is
 * used, falling back to the current time, while any other value overrides it.
 */
fun JSONObject?.parseThemeObject(updatedAt: Long = -1) = this?.run {
    IconModel(
        optInt("id", 0),
        optString("name", ""),
        IconRendererFactory.create(
            IconRenderer.RenderStyle.valueOf(
                optString("style", "ADAPTIVE")
            )
        ),
        optInt("rotateHorizontally", 0),
        optInt("rotateVertically", 0),
        parseBackground(optJSONObject("background")),
        parseForeground(optJSONObject("foreground")),
        parseAmbient(optJSONObject("ambient")),
        parseGlossyLight(optJSONObject("glossyLight")),
        overlay = parseOverlay(optJSONObject("overlay")),
        updatedTime = if (updatedAt != -1L) updatedAt else optLong("updatedTime", System.currentTimeMillis()),
        wallpaper = optString("wallpaper"),
        thumbUrl = optString("thumb_url"),
        serverId = optInt("server_id", -1),
        type = ThemeType.valueOf(optString("type", "LOCAL")),
        iconZipUrl = optString("iconZipUrl").ifEmpty { null },
        iconZipName = optString("iconZipName").ifEmpty { null },
        isBlur = optBoolean("isBlur", false),
        isTransparentMockup = optBoolean("isTransparentMockup", false)
    )
}

/**
 * Keys match parseAmbient; the type is stored by enum name.
 */
fun IconModel.AmbientLight.ambientToJson(): JSONObject {
    return JSONObject().apply {
        put("angle", angle)
        put("radius", radius)
        put("intensity", intensity)
        put("type", type.name)
    }
}

fun IconModel.BackgroundLayer.backgroundToJson(): JSONObject {
    return JSONObject().apply {
        put("fill", fill.colorLayerToJson())
        put("stroke", stroke.colorLayerToJson())
        put("shadow", shadow.shadowToJson())
        put("scale", scale)
        put("strokeWidth", strokeWidth)
        put("radius", radius)
        put("shape", shape.name)
        put("rotate", rotate)
        put("innerShadow", innerShadow.shadowToJson())
    }
}

fun IconModel.ForegroundLayer.foregroundToJson(): JSONObject {
    return JSONObject().apply {
        put("fill", fill.colorLayerToJson())
        put("stroke", stroke.colorLayerToJson())
        put("shadow", shadow.shadowToJson())
        put("scale", scale)
        put("strokeWidth", strokeWidth)
        put("rotate", rotate)
        put("offsetX", offsetX)
        put("offsetY", offsetY)
        put("maxLetters", maxLetters)
        put("longShadow", longShadow.longShadowToJson())
    }
}

fun IconModel.GlossyLight.glossyLightToJson(): JSONObject {
    return JSONObject().apply {
        put("angle", angle)
        put("radius", radius)
        put("intensity", intensity)
    }
}

/**
 * Keys match parseColorLayer, and colorType is written by name for ColorType.valueOf.
 */
fun IconModel.ColorFill.colorLayerToJson(): JSONObject {
    return JSONObject().apply {
        put("color1", color1)
        put("color2", color2)
        put("opacity", opacity)
        put("colorType", colorType.name)
    }
}

fun IconModel.LongShadow.longShadowToJson(): JSONObject {
    return JSONObject().apply {
        put("radius", radius)
        put("angle", angle)
        put("color", color)
        put("opacity", opacity)
    }
}

/**
 * Keys match parseOverlay; the texture enum is stored by name.
 */
fun IconModel.OverlayTexture.overlayToJson(): JSONObject {
    return JSONObject().apply {
        put("texture", texture.name)
        put("scale", scale)
        put("rotation", rotation)
        put("opacity", opacity)
        put("color", color)
    }
}
