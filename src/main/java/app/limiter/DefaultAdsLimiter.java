/*
 * AdsLimiter with no members, so it imposes no limits.
 */
package app.limiter;

public class DefaultAdsLimiter implements AdsLimiter {
}
