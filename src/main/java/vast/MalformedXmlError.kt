/*
 * Represents a VastResult failure that carries a source string, a reason and an optional cause,
 * and compares instances by value over all three.
 */
package vast

class MalformedXmlError(
        val source: String,
        val reason: String,
        val cause: Throwable?
) : VastResult() {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is MalformedXmlError) false else {
            if (source != other.source) return false
            if (reason != other.reason) return false
            // Throwable does not override equals, so the causes compare by identity: two errors
            // whose causes are separate but look identical are unequal.
            if (cause != other.cause) return false
            true
        }
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "MalformedXml(source=$source, reason=$reason, cause=$cause)"
}
