/*
 * Banner alignment side, LEFT or RIGHT; a private Kotlin EnumEntries is built from values().
 */
package app.banner;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.NonNull;

public enum Side {
    LEFT,
    RIGHT;

    @NonNull
    private static final EnumEntries sideLookup = EnumEntriesKt.enumEntries(values());
}
