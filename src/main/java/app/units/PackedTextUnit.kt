/*
 * A text size in one Long: a unit type code above bit 32, and the Float value's raw bits in the
 * lower 32.
 */
package app.units

@JvmInline
value class PackedTextUnit
private constructor(
    private val packedValue: Long,
) {
    // Unit type bits sit in bits 32..39
    val rawType: Long
        get() = packedValue and 0xFF00000000

    // Shifts the type bits down to an index into units, so raw type 0x1_00000000 gives index 1,
    // which is Sp.
    val type: TextUnitType
        get() = units[(rawType ushr 32).toInt()]

    val value: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFF).toInt())

    override fun toString(): String = when (type){
        TextUnitType.Unspecified->"Unspecified"
        TextUnitType.Sp -> "$value.sp"
        TextUnitType.Em -> "$value.em"
        else -> "Invalid"
    }

    companion object {
        /**
         * The order must match the codes in TextUnitType: Unspecified 0, Sp 1, Em 2.
         */
        private val units = arrayOf(
            TextUnitType.Unspecified,
            TextUnitType.Sp,
            TextUnitType.Em,
        )

        val Unspecified = pack(0L, Float.NaN)
    }
}
