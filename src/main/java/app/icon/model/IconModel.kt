/*
 * Stores an icon-studio design as a single Room row. Each nested layer class is @Embedded, and
 * nested prefixes join, so BackgroundLayer.fill.color1 goes in the column background_fill_color1
 * and foreground.longShadow.angle in foreground_long_shadow_angle. Every field is a val with a
 * default, so a blank design is IconModel() and an edit is a copy() carrying the changed layer.
 * The renderer has no column type of its own; EnumConverter turns it into the ordinal of its style
 * and back. The enums below type the layer settings, and BackgroundShape also draws its outline
 * into a Path.
 */
package app.icon.model

import android.graphics.Color
import android.graphics.Path
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.icon.render.IconRenderer
import app.icon.render.IconRendererFactory
import com.pritebex.fastlauncher.R

/**
 * One icon pack of the icon studio: a row of the icon_studio table, its layers flattened into
 * prefixed columns (background_, foreground_, ambient_, glossy_light_, overlay_).
 */
@Entity(tableName = "icon_studio")
data class IconModel(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String? = "",
    @ColumnInfo(name = "style") val renderer: IconRenderer = IconRendererFactory.create(),
    val rotateHorizontally: Int = 0,
    val rotateVertically: Int = 0,
    @Embedded(prefix = "background_") val background: BackgroundLayer = BackgroundLayer(),
    @Embedded(prefix = "foreground_") val foreground: ForegroundLayer = ForegroundLayer(),
    @Embedded(prefix = "ambient_") val ambient: AmbientLight = AmbientLight(),
    @Embedded(prefix = "glossy_light_") val glossyLight: GlossyLight = GlossyLight(),
    @ColumnInfo(name = "updated_time") val updatedTime: Long = System.currentTimeMillis(),
    @Embedded(prefix = "overlay_") val overlay: OverlayTexture = OverlayTexture(),
    val wallpaper: String? = null,
    @ColumnInfo(name = "thumb_url") val thumbUrl: String? = null,
    @ColumnInfo(name = "server_id") val serverId: Int = -1,
    val type: ThemeType = ThemeType.LOCAL,
    @ColumnInfo(name = "icon_zip_url") val iconZipUrl: String? = null,
    @ColumnInfo(name = "icon_zip_name") val iconZipName: String? = null,
    @ColumnInfo(name = "is_blur") val isBlur: Boolean? = false,
    @ColumnInfo(name = "is_transparent_mockup") val isTransparentMockup: Boolean? = false
) {
    /** The pack's preview picture (its thumbnail on the server). */
    val imageUrl: String? get() = thumbUrl

    /**
     * A new IconModel is LOCAL and has serverId -1 by default.
     */
    enum class ThemeType { SERVER, LOCAL }

    /**
     * The background fill defaults to APP_COLOR and the foreground fill to FIXED_COLOR.
     */
    enum class ColorType { APP_COLOR, FIXED_COLOR }

    enum class AmbientType { RADIO, LINEAR }

    enum class BackgroundShape {
        IOS, SAMSUNG, OVAL, ROUND_SQUARE, SQUARE;

        /** Adds the outline of this shape, in a size x size square at (x, y), to the path. */
        fun writePath(path: Path, x: Float, y: Float, size: Float) {
            // OVAL and SQUARE are handled here, so the inner else below sees only IOS, SAMSUNG and
            // ROUND_SQUARE.
            when (this) {
                OVAL -> path.addOval(x, y, x + size, y + size, Path.Direction.CW)
                SQUARE -> path.addRect(x, y, x + size, y + size, Path.Direction.CW)
                else -> {
                    // The corner radius scales with size: at size 100, IOS gives 22.5, SAMSUNG 32
                    // and ROUND_SQUARE 15, the inner else being reachable only by ROUND_SQUARE.
                    val r = size * when (this) {
                        IOS -> 0.225f
                        SAMSUNG -> 0.32f
                        else -> 0.15f
                    }
                    // Both corner radii equal r, so each corner is a circular arc, not an
                    // elliptical one.
                    path.addRoundRect(x, y, x + size, y + size, r, r, Path.Direction.CW)
                }
            }
        }
    }

    enum class TextureType {
        T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, T17, T18, T19, T20,
        T21, T22, T23, T24, T25, T26, T27, T28, T29, T30, T31, T32, T33, T34, T35, T36, T37, T38,
        T39, T40, T41, T42, T43, T44, T45, T46, T47, T48, T49, T50;

        /** The texture's drawable (one placeholder art for all of them here). */
        val resId: Int get() = R.drawable.icon_texture
    }

    /**
     * Used for both layers' fill and stroke, with defaults that differ per use: strokes start at
     * Color.BLACK and the foreground fill at FIXED_COLOR. color2 is nullable and unset by default.
     */
    data class ColorFill(
        val color1: Int = Color.WHITE,
        val color2: Int? = null,
        val opacity: Float = 1f,
        val colorType: ColorType = ColorType.APP_COLOR
    )

    /**
     * Used for the outer and inner background shadow and for the foreground shadow; every distance
     * starts at 0.
     */
    data class ShadowConfig(
        val radius: Float = 0f,
        val offsetX: Float = 0f,
        val offsetY: Float = 0f,
        val color: Int = -7829368,
        val opacity: Float = 1f
    )

    data class LongShadow(
        val radius: Float = 0f,
        val angle: Int = 0,
        val color: Int = Color.BLACK,
        val opacity: Float = 1f
    )

    /**
     * The default shape is IOS, so an untouched design gets the 0.225 corner ratio from
     * BackgroundShape.writePath.
     */
    data class BackgroundLayer(
        @Embedded(prefix = "fill_") val fill: ColorFill = ColorFill(),
        @Embedded(prefix = "stroke_") val stroke: ColorFill = ColorFill(color1 = Color.BLACK),
        @Embedded(prefix = "shadow_") val shadow: ShadowConfig = ShadowConfig(),
        @Embedded(prefix = "inner_shadow_") val innerShadow: ShadowConfig = ShadowConfig(),
        val scale: Float = 1f,
        val strokeWidth: Float = 0f,
        val radius: Float = 1f,
        val shape: BackgroundShape = BackgroundShape.IOS,
        val rotate: Int = 0
    )

    data class ForegroundLayer(
        @Embedded(prefix = "fill_") val fill: ColorFill = ColorFill(colorType = ColorType.FIXED_COLOR),
        @Embedded(prefix = "stroke_") val stroke: ColorFill = ColorFill(color1 = Color.BLACK),
        @Embedded(prefix = "shadow_") val shadow: ShadowConfig = ShadowConfig(),
        val strokeWidth: Float = 0f,
        val offsetX: Float = 0f,
        val offsetY: Float = 0f,
        val scale: Float = 1f,
        val rotate: Int = 0,
        val maxLetters: Int = 3,
        @Embedded(prefix = "long_shadow_") val longShadow: LongShadow = LongShadow()
    )

    data class AmbientLight(
        val angle: Int = -45,
        val radius: Float = 0f,
        val intensity: Float = 0f,
        val type: AmbientType = AmbientType.RADIO
    )

    /**
     * GlossyLight and AmbientLight both start at angle -45 with zero intensity.
     */
    data class GlossyLight(
        val angle: Int = -45,
        val radius: Float = -0.5f,
        val intensity: Float = 0f
    )

    data class OverlayTexture(
        val texture: TextureType = TextureType.T1,
        val scale: Float = 1f,
        val rotation: Int = 0,
        val opacity: Float = 0f,
        val color: Int = Color.WHITE
    )
}
