/*
 * Carries an image source, an optional MIME type and an e_2 origin value. Equality and hashing use
 * all three fields, and a null MIME type hashes as 0.
 */
package Z3

import X3.e_2
import X3.o_2

internal class m_2(
    private val a: o_2,
    private val b: String?,
    private val c: e_2
) : h_2() {

    fun a(): e_2 = c

    fun b(): o_2 = a

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is m_2) return false
        return a == other.a &&
            b == other.b &&
            c == other.c
    }

    override fun hashCode(): Int {
        var result = a.hashCode()
        result = 31 * result + (b?.hashCode() ?: 0)
        result = 31 * result + c.hashCode()
        return result
    }
}
