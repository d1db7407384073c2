/*
 * Appends the ad error's message to the caller's builder and returns the builder's whole text,
 * including anything already in it.
 */
package app.ads.listeners;

import com.google.android.gms.ads.AdError;

public abstract class AdErrorFormatter {
    public static String format(AdError adError, StringBuilder sb) {
        sb.append(adError.getMessage());
        return sb.toString();
    }
}
