/*
 * Wraps an unexpected Throwable with a source label as a VastResult.
 */
package vast

data class UnexpectedError(val source: String, val cause: Throwable) :
    VastResult()
