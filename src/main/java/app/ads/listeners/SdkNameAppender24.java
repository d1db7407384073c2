/*
 * Adds the adapter's name and then str to the given builder and returns it, so calls can chain.
 */
package app.ads.listeners;

import tech.jalvalor.s14.ZZS24;

public abstract class SdkNameAppender24 {
    public static StringBuilder appendName(ZZS24 adMobSspAdapter, StringBuilder sb, String str) {
        sb.append(adMobSspAdapter.getName());
        sb.append(str);
        return sb;
    }
}
