/*
 * Appends the current time in epoch milliseconds to sb and returns all of the builder's text.
 */
package app.ads.listeners;

public abstract class TimestampAppender {
    public static String append(StringBuilder sb) {
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }
}
