/*
 * A VastResponse for a failed parse, holding the VastException and a list of parse exceptions; two
 * failures are equal only when both match, and the hash combines both.
 */
package vast

class ParseFailure(val error: VastException, override val parseExceptions: @UnsafeVariance List<Exception>) : VastResponse() {
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is ParseFailure -> return false
            error != other.error -> return false
            parseExceptions != other.parseExceptions -> return false
            else -> return true
        }
    }

    override fun hashCode(): Int {
        return error.hashCode() * 31 + parseExceptions.hashCode()
    }

    override fun toString(): String = "Failure(error=$error, parseExceptions=$parseExceptions)"
}
