/*
 * A VastResponse for a successful parse, holding a VastResponse2 and the parse exceptions;
 * equality compares both, and the hash is the response hash times 31 plus the list hash.
 */
package vast

class ParseSuccess(val response: VastResponse2, override val parseExceptions: @UnsafeVariance List<Exception>) : VastResponse() {
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is ParseSuccess -> return false
            response != other.response -> return false
            parseExceptions != other.parseExceptions -> return false
            else -> return true
        }
    }

    override fun hashCode(): Int {
        return response.hashCode() * 31 + parseExceptions.hashCode()
    }

    override fun toString(): String = "Success(response=$response, parseExceptions=$parseExceptions)"
}
