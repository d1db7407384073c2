/*
 * Lists the image adjustments the editor offers. Each constant is tied to a drawable resource, the
 * class name of an android.media.effect effect, the parameter names that effect takes, and four
 * numbers: a start value, a lower bound, an upper bound and a default. The constructor only stores
 * these values, and the getters return them unchanged.
 */
package app.filter;

import com.pritebex.fastlauncher.R;


public enum AdjustmentType {
    AUTO(R.drawable.auto, "android.media.effect.effects.AutoFixEffect", new String[]{"scale"}, 0.0F, -100.0F, 100.0F, 0.0F),
    CONTRAST(R.drawable.contrast, "android.media.effect.effects.ContrastEffect", new String[]{"contrast"}, 100.0F, -100.0F, 100.0F, 0.0F),
    BRIGHTNESS(R.drawable.brightness, "android.media.effect.effects.BrightnessEffect", new String[]{"brightness"}, 100.0F, -100.0F, 100.0F, 0.0F),
    SATURATION(R.drawable.saturation, "android.media.effect.effects.SaturateEffect", new String[]{"scale"}, 0.0F, -100.0F, 100.0F, 0.0F),
    TEMPERATURE(R.drawable.temperature, "android.media.effect.effects.ColorTemperatureEffect", new String[]{"scale"}, 50.0F, -100.0F, 100.0F, 0.0F),
    SHARPEN(R.drawable.sharpen, "android.media.effect.effects.SharpenEffect", new String[]{"scale"}, 0.0F, 0.0F, 100.0F, 0.0F),
    VIGNETTE(R.drawable.vignette, "android.media.effect.effects.VignetteEffect", new String[]{"scale"}, 0.0F, 0.0F, 100.0F, 0.0F);
    /**
     * Holds an R.drawable id.
     */
    private final int titleRes;
    private final String effectName;
    private final String[] parameterNames;
    private final float startValue;
    private final float minValue;
    private final float maxValue;
    private final float defaultValue;
    /**
     * The style argument is stored as effectName. TEMPERATURE, for example, has start 50, range
     * -100 to 100 and default 0; SHARPEN and VIGNETTE are the only constants with a lower bound of
     * 0.
     */
    AdjustmentType(int titleRes, String style, String[] parameterNames, float startValue, float minValue, float maxValue, float defaultValue) {
        this.titleRes = titleRes;
        this.effectName = style;
        this.parameterNames = parameterNames;
        this.startValue = startValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }
    public final float getDefaultValue() {
        return this.defaultValue;
    }
    public final int getTitleRes() {
        return this.titleRes;
    }
    public final String getEffectName() {
        return this.effectName;
    }
    public final float getMaxValue() {
        return this.maxValue;
    }
    public final float getMinValue() {
        return this.minValue;
    }
    public final float getStartValue() {
        return this.startValue;
    }
    /**
     * Returns the array the constant holds, not a copy, so writing into it changes what every
     * later caller sees.
     */
    public final String[] getParameterNames() {
        return this.parameterNames;
    }
    /**
     * No AdjustmentType name contains an underscore, so for these constants this gives the same
     * text as name().
     */
    @Override
    public String toString() {
        return name().replace("_", " ");
    }
}
