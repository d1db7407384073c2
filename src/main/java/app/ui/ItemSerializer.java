/*
 * Holds R.styleable attribute sets for two custom views. Each int[] is passed when reading styled
 * attributes, and each int is an index into the TypedArray that the read returns.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** The custom views' attribute sets, from R.styleable. */
public final class ItemSerializer {
    public static final int[] TextViewCustomFont = R.styleable.TextViewCustomFont;
    public static final int TextViewCustomFont_fontType = R.styleable.TextViewCustomFont_fontType;
    public static final int[] ExtendedEditText = R.styleable.ExtendedEditText;
    public static final int ExtendedEditText_clearIcon = R.styleable.ExtendedEditText_clearIcon;

    private ItemSerializer() {
    }
}
