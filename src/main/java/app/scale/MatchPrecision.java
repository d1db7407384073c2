/*
 * Declares three constants, EXACT, INEXACT and AUTOMATIC, plus an entries list built from
 * values().
 */
package app.scale;

import Df.EnumEntries;
import Df.EnumEntriesKt;

public enum MatchPrecision {

EXACT,

INEXACT,

AUTOMATIC;

private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());

 }
