/*
 * A TextView that sets one of the app's bundled fonts through the FontProvider singleton: at
 * construction from the fontType attribute, and later through setFont. Both paths map codes 0, 1
 * and 2 to regular, medium and semibold, and send any other code to a font given by a numeric
 * resource id.
 */
package com.pritebex.fastlauncher.settings.custom;

import app.ui.FontProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritebex.fastlauncher.R;

/**
 * The lint suppression allows extending the platform TextView rather than the AppCompat one.
 */
@SuppressLint("AppCompatCustomView")
public class TextViewCustomFont extends TextView {

    public TextViewCustomFont(Context paramContext) { this(paramContext, null); }

    public TextViewCustomFont(Context paramContext, AttributeSet paramAttributeSet) { this(paramContext, paramAttributeSet, 0); }

    public TextViewCustomFont(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // Any exception while reading attributes or loading a font is ignored, which leaves the
        // typeface as it stood.
        try {
            if (paramAttributeSet != null) {
                TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TextViewCustomFont);
                // fontType: 0 gives regular, 1 medium and 2 semibold. An
                // unset attribute gives 0, and any other value takes the default branch.
                paramInt = typedArray.getInt(R.styleable.TextViewCustomFont_fontType, 0);
                Typeface sRegular = null;
                switch (paramInt) {
                    case 0:
                        sRegular = FontProvider.getInstance().getFont(paramContext, R.font.gg_sans_regular);
                        break;
                    case 1:
                        sRegular = FontProvider.getInstance().getFont(paramContext, R.font.gg_sans_medium);
                        break;
                    case 2:
                        sRegular = FontProvider.getInstance().getFont(paramContext, R.font.gg_sans_semibold);
                        break;
                    default:
                        sRegular = FontProvider.getInstance().getFont(paramContext, 2131296268);
                        break;
                }
                setTypeface(sRegular);
                typedArray.recycle();
            } else {
                // With no attributes, as when the one-argument constructor is used, the regular
                // font is applied.
                Typeface sRegular = FontProvider.getInstance().getFont(paramContext, R.font.gg_sans_regular);
                setTypeface(sRegular);
            }
        } catch (Exception ex) { }
    }

    /**
     * Takes the same codes as fontType and applies the font at once; unlike the constructor, it
     * does not catch exceptions.
     */
    public void setFont(int paramInt) {
        Typeface typeface = null;
        switch (paramInt) {
            case 0:
                typeface = FontProvider.getInstance().getFont(getContext(), R.font.gg_sans_regular);
                break;
            case 1:
                typeface = FontProvider.getInstance().getFont(getContext(), R.font.gg_sans_medium);
                break;
            case 2:
                typeface = FontProvider.getInstance().getFont(getContext(), R.font.gg_sans_semibold);
                break;
            default:
                typeface = FontProvider.getInstance().getFont(getContext(), 2131296268);
                break;
        }
        setTypeface(typeface);
    }
}
