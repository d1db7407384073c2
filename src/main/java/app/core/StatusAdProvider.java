package app.core;

/**
 * A registered ad manager that can tell whether it holds an ad ready to show.
 */
public interface StatusAdProvider {
    boolean isAvailable();
}
