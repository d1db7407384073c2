/*
 * Appends the adapter's name and then str to sb, and returns that same builder so calls can chain.
 */
package app.ads.listeners;

import tech.jalvalor.s14.ZZS14;

public abstract class SdkNameAppender14 {
    public static StringBuilder appendName(ZZS14 adMobSspAdapter, StringBuilder sb, String str) {
        sb.append(adMobSspAdapter.getName());
        sb.append(str);
        return sb;
    }
}
