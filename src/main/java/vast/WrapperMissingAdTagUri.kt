package vast

/**
 * Wrapper result lacking an ad tag URI; adId may be null.
 */
data class WrapperMissingAdTagUri(val adId: String?) : VastResult()
