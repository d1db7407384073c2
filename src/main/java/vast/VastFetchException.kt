package vast

/**
 * Thrown when fetching [url] fails. [httpStatus] is the HTTP status when one
 * was received, otherwise `null`.
 */
class VastFetchException(val url: String, val httpStatus: Int?, cause: Throwable?) : Exception(
    "Failed to fetch " + url + if (httpStatus == null) "" else " (HTTP $httpStatus)",
    cause,
)
