/*
 * Appends the adapter's name followed by str to the caller's builder and returns it for further
 * appends.
 */
package app.ads.listeners;

import tech.jalvalor.ads.ZZS18;

public abstract class SdkNameAppender18 {
    public static StringBuilder appendName(ZZS18 adMobSspAdapter, StringBuilder sb, String str) {
        sb.append(adMobSspAdapter.getName());
        sb.append(str);
        return sb;
    }
}
