/*
 * A text unit whose upper 32 bits hold the code 0, 1 or 2; toString compares by value, so any
 * other code prints "Invalid".
 */
package app.units

@JvmInline
value class TextUnitType internal constructor(private val packedValue: Long) {

    companion object {
        val Unspecified = TextUnitType(0x00000000_00000000)

        val Sp = TextUnitType(0x00000001_00000000)

        val Em = TextUnitType(0x00000002_00000000)
    }

    override fun toString(): String {
        return when (this) {
            Unspecified -> "Unspecified"
            Sp -> "Sp"
            Em -> "Em"
            else -> "Invalid"

        }
    }
}
