/*
 * Names three history kinds and caches the list of its entries once, built from values().
 */
package com.pritebex.smartsearch.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HistoryType {
    KEYWORD,
    COMPONENT,
    UNKNOWN,
    ;

    private static final EnumEntries<HistoryType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HistoryType> getEntries() {
        return ENTRIES;
    }
}
