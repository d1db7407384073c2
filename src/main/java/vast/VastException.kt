package vast

/** Fatal errors of a VAST parse. */
sealed class VastException(message: String?, cause: Throwable?) : Exception(message, cause)

/** Unreadable or malformed XML. */
class VastParseException2(message: String, cause: Throwable?) : VastException(message, cause)

/** A required element or attribute is missing. */
class VastValidationException(val field: String, val context: String) :
    VastException("Missing required field $field in $context", null)

/** Null or blank input. */
class EmptyResponseException : VastException("Empty VAST response", null)
