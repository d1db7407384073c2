/*
 * Declares the two constants FILL and FIT, plus an entries list built from values().
 */
package app.scale;

import Df.EnumEntries;
import Df.EnumEntriesKt;

    public enum FitMode {
        
        FILL,
        
        FIT;
        
        private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());

    }
