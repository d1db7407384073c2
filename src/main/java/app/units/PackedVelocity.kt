/*
 * A velocity in pixels per second kept as two Float bit patterns in one Long, dx high and dy low;
 * plus and minus work per component and repack the result.
 */
package app.units

@JvmInline
value class PackedVelocity private constructor(
    private val packedValue: Long
) {
    internal val dx: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    internal val dy: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFF).toInt())

    operator fun minus(other: PackedVelocity): PackedVelocity =
        pack(dx - other.dx, dy - other.dy)

    operator fun plus(other: PackedVelocity): PackedVelocity =
        pack(dx + other.dx, dy + other.dy)

    override fun toString(): String = "($dx, $dy) px/sec"

    companion object {
        val Zero = pack(0F, 0F)
    }
}
