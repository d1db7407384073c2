package app.limiter;

/** Limits how often ads show; the provider holds one but asks nothing of it yet. */
public interface AdsLimiter {
}
