/*
 * Enumerates eight collection categories and exposes them through a Kotlin EnumEntries list that
 * is built once from values().
 */
package com.lanrivio.ralvetra.base.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CollectionType {
    COLLECTION,
    FEATURED,
    FAVORITE,
    ALL,
    MINE,
    SUGGESTION,
    TOP,
    MINE_FAVORITE;

    private static final EnumEntries<CollectionType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CollectionType> getEntries() {
        return entries;
    }
}
