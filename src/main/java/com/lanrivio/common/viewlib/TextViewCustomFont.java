/*
 * A TextView whose typeface is chosen from four shared fonts by a small integer, taken from the
 * fontType layout attribute or passed to setFont. Values 0, 1 and 2 select primary, secondary and
 * tertiary, any other value selects fallback, and a view built without attributes uses primary.
 * All typefaces come from the FontProvider singleton.
 */
package com.lanrivio.common.viewlib;

import app.ui.FontProvider;
import app.ui.FontRes;
import app.ui.ItemSerializer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustomFont extends TextView {

    public TextViewCustomFont(Context context) {
        this(context, null);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any exception thrown while styling is swallowed, leaving the typeface the superclass
        // constructor applied.
        try {
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs,
                        ItemSerializer.TextViewCustomFont);
                // A missing attribute reads as 0, giving primary; for example, fontType 5 falls to
                // the default branch and gives fallback.
                int fontType = a.getInt(ItemSerializer.TextViewCustomFont_fontType, 0);//Font type
                switch (fontType) {
                    case 0:
                        setTypeface(FontProvider.getInstance().getTypeface(context, FontRes.primary));
                        break;

                    case 1:
                        setTypeface(FontProvider.getInstance().getTypeface(context, FontRes.secondary));
                        break;

                    case 2:
                        setTypeface(FontProvider.getInstance().getTypeface(context, FontRes.tertiary));
                        break;

                    default:
                        setTypeface(FontProvider.getInstance().getTypeface(context, FontRes.fallback));
                        break;
                }
                a.recycle();
            } else {
                setTypeface(FontProvider.getInstance().getTypeface(context, FontRes.primary));
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Uses the constructor's mapping, so setFont(2) gives tertiary and setFont(-1) gives fallback,
     * but exceptions here are not caught.
     */
    public void setFont(int id) {
        switch (id) {
            case 0:
                setTypeface(FontProvider.getInstance().getTypeface(getContext(), FontRes.primary));
                break;

            case 1:
                setTypeface(FontProvider.getInstance().getTypeface(getContext(), FontRes.secondary));
                break;

            case 2:
                setTypeface(FontProvider.getInstance().getTypeface(getContext(), FontRes.tertiary));
                break;

            default:
                setTypeface(FontProvider.getInstance().getTypeface(getContext(), FontRes.fallback));
                break;
        }
    }
}
