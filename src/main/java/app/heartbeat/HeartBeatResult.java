/*
 * Pairs a user agent with the dates it was used; create returns the HeartBeatResultValue
 * implementation, which rejects null arguments.
 */
package app.heartbeat;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class HeartBeatResult {
    @NonNull
    public abstract String getUserAgent();

    @NonNull
    public abstract List getUsedDates();

    public static HeartBeatResult create(String userAgent, List usedDates) {
        return new HeartBeatResultValue(userAgent, usedDates);
    }
}
