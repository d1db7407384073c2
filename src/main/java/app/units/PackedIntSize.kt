/*
 * Width sits in the upper 32 bits of one Long and height in the lower, so 0x0000000A_00000014
 * reads as 10 x 20.
 */
package app.units

@JvmInline
value class PackedIntSize private constructor(private val packedValue: Long) {
    val width: Int
        get() = (packedValue shr 32).toInt()

    val height: Int
        get() = (packedValue and 0xFFFFFFFF).toInt()

    override fun toString(): String {
        return "$width x $height"
    }

    companion object {
        val Zero = PackedIntSize(0L)

    }
}
