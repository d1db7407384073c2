package app.ads.callback;

/**
 * Told once when an ad step (load, show, consent, fetch) is over, whatever its outcome.
 */
public interface AdCallback2 {
    void onComplete();

    default void onDone() {
        onComplete();
    }
}
