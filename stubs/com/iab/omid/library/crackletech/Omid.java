// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): com.iab.omid.library.crackletech.Omid.
// Activation only flips a flag; nothing is measured.
package com.iab.omid.library.crackletech;

import android.content.Context;

public final class Omid {
    private static volatile boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
