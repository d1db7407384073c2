package app.uuid

import java.io.Serializable

/**
 * Represents a Universally Unique Identifier (UUID).
 */
public class Uuid private constructor(
    private val mostSignificantBits: Long,
    private val leastSignificantBits: Long
) : Comparable<Uuid>, Serializable {

    /**
     * Returns the string representation of this UUID in hex digits,
     * dash-separated in 8-4-4-4-12 format.
     */
    public fun toHexDashString(): String {
        // 32 hex digits plus 4 dashes; each byte of the bits becomes two chars, so bytes 0 until 4
        // fill chars 0 to 7.
        val buffer = ByteArray(36)
        //time-low -- 4 bytes
        mostSignificantBits.writeBytes(buffer, 0, 0, 4)

        // Dashes sit at 8, 13, 18 and 23, splitting the digits 8-4-4-4-12.
        buffer[8] = '-'.toByte()

        //time-mid -- 2 bytes
        mostSignificantBits.writeBytes(buffer, 9, 4, 6)

        buffer[13] = '-'.toByte()

        //Version -- 2 bytes
        mostSignificantBits.writeBytes(buffer, 14, 6, 8)

        buffer[18] = '-'.toByte()

        //First 16 bits of variant field
        leastSignificantBits.writeBytes(buffer, 19, 0, 2)

        buffer[23] = '-'.toByte()

        // last 48 bits of variant field
        leastSignificantBits.writeBytes(buffer, 24, 2, 8)

        // Every char written is ASCII, so each byte decodes to exactly one char.
        return buffer.decodeToString()
    }

    /**
     * Returns the string representation of this UUID, see [toHexDashString].
     */
    public override fun toString(): String {
        return toHexDashString()
    }

    /**
     * Compares two UUIDs lexicographically.
     *
     * @return 0 if the UUIDs are equal;
     *   any negative number if this UUID lexicographically precedes the other;
     *   a positive number if this UUID lexicographically follows the other
     */
    public override fun compareTo(other: Uuid): Int {
        return compareUuid(other)
    }

    public fun compareUuid(other: Uuid): Int {
        // Compared as unsigned so a set top bit sorts last: 0x8000000000000000 follows 1 instead
        // of preceding it as a negative Long.
        if (mostSignificantBits != other.mostSignificantBits) return mostSignificantBits.toULong().compareTo(other.mostSignificantBits.toULong())
        return leastSignificantBits.toULong().compareTo(other.leastSignificantBits.toULong())
    }

    /**
     * Returns whether this UUID equals the [other].
     *
     * Two UUIDs are equal if both their high and low bits are equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uuid) return false
        return mostSignificantBits == other.mostSignificantBits &&
                leastSignificantBits == other.leastSignificantBits
    }

    /**
     * Returns a hash code calculated from the [mostSignificantBits] and the [leastSignificantBits] values.
     * The algorithm is the same as specified in [java.util.UUID.hashCode]
     */
    public override fun hashCode(): Int =
        (mostSignificantBits xor leastSignificantBits).hashCode()

    /**
     * Companion object for UUID which provides constructors for UUID.
     */
    public companion object Factory {

        /**
         * Constructs a UUID from the given raw component values.
         *
         * No validation of any kind is performed - such validation are
         * the responsibility of the caller. This is "unsafe" in that
         * they may produce a UUID entity that does not fit the uuid-binary spec.
         *
         * @param mostSignificantBits of the UUID
         * @param leastSignificantBits of the UUID
         */
        public fun fromLongs(mostSignificantBits: Long, leastSignificantBits: Long): Uuid =
            if (mostSignificantBits == 0L && leastSignificantBits == 0L)
                // An all-zero pair always returns the shared nil instance instead of a new one.
                nilUuid()
            else
                Uuid(mostSignificantBits, leastSignificantBits)

        /**
         * Returns a [Uuid] instance by parsing the given [uuidString].
         *
         * @throws IllegalArgumentException when the given string is not in valid UUID string representation.
         */
        public fun parse(uuidString: String): Uuid {
            // Only the length picks the parser: 32 means bare hex, 36 means dashed, and any other
            // length is rejected here.
            return when (uuidString.length) {
                //only hex presentation
                32 -> parseHex(uuidString)
                //standard hex-with-dashes representation
                36 -> parseHexDash(uuidString)
                else -> {
                    throw IllegalArgumentException(
                        "Expected either a 36-char string in the standard hex-and-dash UUID format or a 32-char hexadecimal string, but was \"${uuidString.abbreviate(64)}\" of length ${uuidString.length}"
                    )
                }
            }
        }


        /**
         * Returns a 'nil UUID' which has all bits set to zero.
         */
        public fun nilUuid(): Uuid = nil

        private val nil = Uuid(0, 0)

    }
}
