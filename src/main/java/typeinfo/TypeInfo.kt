package typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Holds a runtime class and, optionally, its full [KType]. When [kotlinType] is present,
 * equality, hashing and the string form are based on it; otherwise on [type].
 */
public class TypeInfo(public val type: KClass<*>, private val kotlinType: KType?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false

        // Without kotlinType, equal only to another TypeInfo without one and with the same class.
        if (kotlinType == null) {
            if (other.kotlinType != null) return false
            if (type != other.type) return false
        } else if (kotlinType != other.kotlinType) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals: hashes kotlinType when present, else type.
        return kotlinType?.hashCode() ?: type.hashCode()
    }

    override fun toString(): String {
        return "TypeInfo(${kotlinType ?: type})"
    }
}
