/*
 * Wraps raw bytes in a Decoder by passing them to Decoder.fromBytes.
 */
package codec

import decoder.Decoder

object ByteArrayDecoder {

    fun decode(data: ByteArray): Decoder =
        Decoder.fromBytes(data)
}
