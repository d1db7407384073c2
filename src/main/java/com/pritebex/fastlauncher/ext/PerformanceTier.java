package com.pritebex.fastlauncher.ext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order runs HIGH_END, MEDIUM, LOW_END, UNKNOWN, and the entries list below keeps this
 * order.
 */
public enum PerformanceTier
{

    HIGH_END,
    MEDIUM,
    LOW_END,
    UNKNOWN;

// Kotlin-style entries list of all constants
private static final EnumEntries tierPolicy = EnumEntriesKt.enumEntries(values());
}
