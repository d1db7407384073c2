/*
 * Describes one platform photo effect by its name and a parameter map, and turns colour-only
 * effects into a ColorMatrix. Builder collects the parameters. colorMatrix reads them through
 * float, which falls back to a default when a parameter is missing. Effects that move pixels, or
 * any name not listed, give null.
 */
package com.lanrivio.iosgallery.lib.edit.editor

import android.graphics.Color
import android.graphics.ColorMatrix

/** One platform photo effect (android.media.effect name) with its parameters. */
class CustomEffect private constructor(val effectName: String, val parameters: Map<String, Any>) {
    /**
     * Each setParameter with an existing name replaces the earlier value.
     */
    class Builder(private val effectName: String) {
        private val parameters = HashMap<String, Any>()

        fun setParameter(name: String, value: Any): Builder = apply { parameters[name] = value }

        /**
         * The effect gets this builder's map itself, not a copy.
         */
        fun build(): CustomEffect = CustomEffect(effectName, parameters)
    }

    /**
     * Any Number is accepted, so an Int 2 reads as 2f; a missing or non-numeric value gives the
     * default.
     */
    private fun float(name: String, default: Float) = (parameters[name] as? Number)?.toFloat() ?: default

    /**
     * The effect's colour change as a matrix; effects that move pixels rather than colours (fish-eye,
     * grain, sharpen, vignette) give none.
     */
    fun colorMatrix(): ColorMatrix? = when (effectName.substringAfterLast('.')) {
        "BrightnessEffect" -> float("brightness", 1f).let { ColorMatrix().apply { setScale(it, it, it, 1f) } }
        "ContrastEffect", "AutoFixEffect" -> {
            // AutoFix maps its scale to contrast: scale 0.5 gives c = 1.25, and scale 0 leaves c =
            // 1, which is the identity.
            val c = if (effectName.endsWith("AutoFixEffect")) 1f + float("scale", 0f) / 2 else float("contrast", 1f)
            // The offset keeps mid-grey fixed: with c = 1.25, t = -32, and 128 × 1.25 − 32 = 128.
            val t = 128f * (1f - c)
            ColorMatrix(floatArrayOf(c, 0f, 0f, 0f, t, 0f, c, 0f, 0f, t, 0f, 0f, c, 0f, t, 0f, 0f, 0f, 1f, 0f))
        }
        "SaturateEffect" -> ColorMatrix().apply { setSaturation(1f + float("scale", 0f)) }
        "ColorTemperatureEffect" -> (float("scale", 0.5f) - 0.5f).let { ColorMatrix().apply { setScale(1f + it / 2, 1f, 1f - it / 2, 1f) } }
        "GrayscaleEffect", "DocumentaryEffect" -> ColorMatrix().apply { setSaturation(0f) }
        "SepiaEffect" -> ColorMatrix().apply {
            // Sepia turns the image grey first, then lowers green and blue so the grey leans warm.
            setSaturation(0f)
            postConcat(ColorMatrix().apply { setScale(1f, 0.89f, 0.71f, 1f) })
        }
        "NegativeEffect" -> ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
        "BlackWhiteEffect" -> {
            // Levels between the black and white points stretch to the full range, in grey.
            val black = float("black", 0f) * 255
            // With black 0.1 and white 0.9, the points are 25.5 and 229.5 and scale = 255 / 204 =
            // 1.25. The floor of 1 keeps the divisor positive when white ≤ black.
            val scale = 255f / ((float("white", 1f) * 255 - black).coerceAtLeast(1f))
            ColorMatrix().apply {
                setSaturation(0f)
                // The offset −black × scale sends the black point to 0: 25.5 × 1.25 − 31.9 ≈ 0.
                postConcat(ColorMatrix(floatArrayOf(scale, 0f, 0f, 0f, -black * scale, 0f, scale, 0f, 0f, -black * scale, 0f, 0f, scale, 0f, -black * scale, 0f, 0f, 0f, 1f, 0f)))
            }
        }
        "TintEffect", "DuotoneEffect" -> {
            // The tint comes from tint, else first_color. A non-Int value gives white, which
            // leaves the grey image unchanged.
            val tint = (parameters["tint"] ?: parameters["first_color"]) as? Int ?: Color.WHITE
            ColorMatrix().apply {
                setSaturation(0f)
                postConcat(ColorMatrix().apply { setScale(Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, 1f) })
            }
        }
        else -> null
    }
}
