/*
 * Value implementation of HeartBeatResult that compares results by their user agent and their
 * dates.
 */
package app.heartbeat;

import androidx.annotation.NonNull;

import java.util.List;

final class HeartBeatResultValue extends HeartBeatResult {
    private final String userAgent;
    private final List usedDates;

    /**
     * Both arguments are required: a null throws NullPointerException naming the field, which lets
     * equals and hashCode use the fields without null checks.
     */
    HeartBeatResultValue(String userAgent, List usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        if (usedDates == null) {
            throw new NullPointerException("Null usedDates");
        }
        this.usedDates = usedDates;
    }

    @Override
    @NonNull
    public List getUsedDates() {
        return this.usedDates;
    }

    @Override
    @NonNull
    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any HeartBeatResult, not only this class, and compares through the public
        // getters.
        if (!(obj instanceof HeartBeatResult)) {
            return false;
        }
        HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
        return this.userAgent.equals(heartBeatResult.getUserAgent()) && this.usedDates.equals(heartBeatResult.getUsedDates());
    }

    public int hashCode() {
        // Combines the two field hashes with the constant 1000003, so equal results give equal
        // hashes, as equals requires.
        return (((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode());
    }

    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
