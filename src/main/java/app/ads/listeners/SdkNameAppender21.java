/*
 * Appends the adapter's name, then str, to sb and hands back the same builder for chaining.
 */
package app.ads.listeners;

import tech.jalvalor.ads.ZZS21;

public abstract class SdkNameAppender21 {
    public static StringBuilder appendName(ZZS21 adMobSspAdapter, StringBuilder sb, String str) {
        sb.append(adMobSspAdapter.getName());
        sb.append(str);
        return sb;
    }
}
