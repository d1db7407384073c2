/*
 * Lists the filters the editor offers, in the same shape as the adjustment list. Each constant
 * carries a drawable id, the class name of an android.media.effect effect, its parameter names,
 * and start, minimum, maximum and default values. The constructor only stores these values and the
 * getters read them back. toString turns the constant name into display text with spaces.
 */
package app.filter;

import com.pritebex.fastlauncher.R;


public enum FilterType {
    /**
     * ORIGINAL has an empty effect name and no parameters, and every one of its numbers is zero.
     */
    ORIGINAL(R.drawable.original, "", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    /**
     * Constants with an empty parameter array have all-zero numbers. DUE_TONE, TINT and
     * BLACK_WHITE name parameters but also keep a zero range.
     */
    DOCUMENTARY(R.drawable.documentary, "android.media.effect.effects.DocumentaryEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    DUE_TONE(R.drawable.due_tone, "android.media.effect.effects.DuotoneEffect", new String[]{"first_color", "second_color"}, 0.0F, 0.0F, 0.0F, 0.0F),
    /**
     * Only FILL_LIGHT, FISH_EYE and GRAIN have a nonzero range, -100 to 100, with defaults 80, 50
     * and 100. FISH_EYE is the only one with a fractional start value, 0.5.
     */
    FILL_LIGHT(R.drawable.fill_light, "android.media.effect.effects.FillLightEffect", new String[]{"strength"}, 0.0F, -100.0F, 100.0F, 80.0F),
    FISH_EYE(R.drawable.fish_eye, "android.media.effect.effects.FisheyeEffect", new String[]{"scale"}, 0.5F, -100.0F, 100.0F, 50.0F),
    GRAIN(R.drawable.grain, "android.media.effect.effects.GrainEffect", new String[]{"strength"}, 0.0F, -100.0F, 100.0F, 100.0F),
    GRAY_SCALE(R.drawable.gray_scale, "android.media.effect.effects.GrayscaleEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    LOMISH(R.drawable.lomish, "android.media.effect.effects.LomoishEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    NEGATIVE(R.drawable.negative, "android.media.effect.effects.NegativeEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    POSTERIZE(R.drawable.posterize, "android.media.effect.effects.PosterizeEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    SEPIA(R.drawable.sepia, "android.media.effect.effects.SepiaEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    TINT(R.drawable.tint, "android.media.effect.effects.TintEffect", new String[]{"tint"}, 0.0F, 0.0F, 0.0F, 0.0F),
    CROSS_PROCESS(R.drawable.cross_process, "android.media.effect.effects.CrossProcessEffect", new String[0], 0.0F, 0.0F, 0.0F, 0.0F),
    BLACK_WHITE(R.drawable.black_white, "android.media.effect.effects.BlackWhiteEffect", new String[]{"black", "white"}, 0.0F, 0.0F, 0.0F, 0.0F);
    private final int titleRes;
    private final String effectName;
    private final String[] parameterNames;
    private final float startValue;
    private final float minValue;
    private final float maxValue;
    private final float defaultValue;
    FilterType(int titleRes, String style, String[] parameterNames, float startValue, float minValue, float maxValue, float defaultValue) {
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
     * Hands out the constant's own array, so a write into it is seen by every later caller.
     */
    public final String[] getParameterNames() {
        return this.parameterNames;
    }
    /**
     * Underscores become spaces, so DUE_TONE reads "DUE TONE" and BLACK_WHITE reads "BLACK WHITE".
     */
    @Override
    public String toString() {
        return name().replace("_", " ");
    }
}
