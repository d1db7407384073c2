/*
 * Internal helpers that forward Uuid's hex formatting and parsing to writeHexDigits,
 * parseHexString and parseHexDashString.
 */
package app.uuid

internal fun Long.writeBytes(dst: ByteArray, dstOffset: Int, srcStart: Int, srcEnd: Int) {
    writeHexDigits(dst, dstOffset, srcStart, srcEnd)
}

internal fun parseHex(hexString: String): Uuid = parseHexString(hexString)

internal fun parseHexDash(hexDashString: String): Uuid = parseHexDashString(hexDashString)
