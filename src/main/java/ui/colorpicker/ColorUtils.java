package ui.colorpicker;

import android.graphics.Color;

public abstract class ColorUtils {
  /** Returns the provided color, but sets the opacity according to the provided alpha value. */
  public static int withAlpha(float alpha, int color) {
    int alphaByte = alphaToByte(alpha);

    // Keeps the RGB bits and replaces the top byte. For example, alpha 0.5 gives 0x80.
    return alphaByte << 24 | (color & 0xFFFFFF);
  }

  /** Returns the provided alpha value as an 8-bit byte suitable for use in a packed color. */
  public static int alphaToByte(float alpha) {
    // The alpha should be in [0, 1]. For example, 0.5 * 255 = 127.5 rounds to 128.
    return Math.round(alpha * 255);
  }

  /** Returns the provided color, but sets the brightness according to the provided value. */
  public static int withBrightness(int color, float brightness) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);

    // Only the value (V) changes. HSVToColor returns an opaque color, so any input alpha is lost.
    hsv[2] = brightness;

    return Color.HSVToColor(hsv);
  }

  /** Returns the alpha value for a color as a fraction between [0, 1]. */
  public static float alphaFraction(int color) {
    return Color.alpha(color) / 255f;
  }

  /** Returns the int color as a hex string. */
  public static String toHexString(int color, boolean hasAlpha) {
    String fmt = hasAlpha ? "#%08X" : "#%06X";
    // Without alpha the top byte is masked off, e.g. 0x80FF0000 gives "#FF0000".
    int bits = hasAlpha ? 0xFFFFFFFF : 0xFFFFFF;
    return String.format(fmt, bits & color).toUpperCase();
  }

  /**
   * Returns the HSV value in [0, 1].
   */
  public static float brightness(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    return hsv[2];
  }
}
