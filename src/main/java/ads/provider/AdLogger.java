/*
 * Writes Android log output only when logging is switched on. Logging is on when the static flag
 * is set, when AnalyticsCore reports active, or when AdManagerProvider is in debug mode. Each log
 * method checks this first and returns without logging otherwise.
 */
package ads.provider;

import android.util.Log;

import app.analytics3.AnalyticsCore;

public abstract class AdLogger {
    private static boolean loggingEnabled = false;


    public static boolean isLoggingEnabled() {
        // Checked on every call, so the first log call creates the AdManagerProvider singleton if
        // nothing has created it yet.
        return loggingEnabled || AnalyticsCore.getInstance().isActive() || AdManagerProvider.getInstance().isDebugMode();
    }

    public static void logDebugLazy(String tag,MessageCarrier messageCarrier) {
        if (!isLoggingEnabled()) return;
        // getMessage runs only after the check passes, so message building is skipped while
        // logging is off; its result must be a String or the cast throws.
        Log.d(tag, (String) messageCarrier.getMessage());
    }

    public static void logDebug(String tag, String message) {
        if (!isLoggingEnabled()) return;
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        if (!isLoggingEnabled()) return;
        Log.e(tag, message);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable ex) {
        if (!isLoggingEnabled()) return;
        Log.e(tag, message, ex);
    }

    public static void setLoggingEnabled(boolean loggingEnabled) {
        AdLogger.loggingEnabled = loggingEnabled;
    }
}
