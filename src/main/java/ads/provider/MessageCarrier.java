/*
 * Delays building a log message: AdLogger.logDebugLazy calls getMessage only when logging is on
 * and casts the result to String.
 */
package ads.provider;

public interface MessageCarrier {
    abstract Object getMessage();
}
