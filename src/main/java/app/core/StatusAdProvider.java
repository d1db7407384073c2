package app.core;

/**
 * A registered ad manager that can tell whether it is showing an ad now.
 */
public interface StatusAdProvider {
    boolean isShowing();

    /** What AdManagerProvider.isAnyAdAvailable asks of each registered manager: it is showing an ad now. */
    default boolean isAvailable() {
        return isShowing();
    }
}
