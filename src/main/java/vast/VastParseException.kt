/*
 * A VastException for parse failures that carries a message and an optional cause.
 */
package vast

class VastParseException(message: String, cause: Throwable?) : VastException(message, cause)
