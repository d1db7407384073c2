/*
 * Builds one immutable ICU alphabetic index from the device's locale list when the object is made,
 * and maps each label to a section string through it. The first locale sets the primary ordering,
 * and the other locales and English add their labels. A label whose bucket is not a normal one
 * falls back to a section made from its first character.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.icu.text.AlphabeticIndex;
import android.os.LocaleList;

import java.util.Locale;

/** Gives the section (index letter) of an app's label in the device's languages. */
public class AlphabeticIndexCompat {

    private static final String MID_DOT = "\u2219";

    private final AlphabeticIndex.ImmutableIndex<Void> mIndex;

    public AlphabeticIndexCompat(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // An empty locale list falls back to English as the primary locale; otherwise index 0 is
        // the user's first language.
        AlphabeticIndex<Void> index = new AlphabeticIndex<>(locales.isEmpty() ? Locale.ENGLISH : locales.get(0));
        for (int i = 1; i < locales.size(); i++) {
            index.addLabels(locales.get(i));
        }
        index.addLabels(Locale.ENGLISH);
        // The index is built once here; computeSectionName only reads it.
        mIndex = index.buildImmutableIndex();
    }

    public String computeSectionName(CharSequence cs) {
        // Null, empty and whitespace-only labels all give the empty section.
        String s = cs == null ? "" : cs.toString().trim();
        if (s.isEmpty()) {
            return "";
        }
        AlphabeticIndex.Bucket<Void> bucket = mIndex.getBucket(mIndex.getBucketIndex(s));
        // NORMAL leaves out the index's underflow, overflow and inflow buckets.
        if (bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL) {
            return bucket.getLabel();
        }
        // Labels outside the index (digits, symbols, other scripts) go under their first letter.
        int first = s.codePointAt(0);
        // For example, "7zip" goes under "#".
        if (Character.isDigit(first)) {
            return "#";
        }
        // Working on the code point keeps a letter outside the basic plane whole; any other first
        // character gives the MID_DOT section.
        return Character.isLetter(first) ? new String(Character.toChars(first)).toUpperCase() : MID_DOT;
    }
}
