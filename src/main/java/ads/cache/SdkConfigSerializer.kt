/*
 * Converts InHouseBidItem values to and from a fifteen-element structure keyed "a" through "o":
 * six strings, two ints, two longs, a double, three more strings and a final int. Encoding hands
 * off to InHouseBidItem's write$Self routine. Decoding reads all fifteen in index order when the
 * format supports sequential reading. Otherwise it loops over the indices the format reports,
 * keeping each value in a local and setting bit n of a mask for element n. The descriptor, the
 * childSerializers array and both decode paths share one index-to-type mapping, so a change to one
 * must be mirrored in all.
 */
package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.InHouseBidItem

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object SdkConfigSerializer : GeneratedSerializer<InHouseBidItem> {
    /**
     * Every element is registered as optional, so a format may leave any of the fifteen keys out;
     * the serial name and single-letter keys are what get written and matched.
     */
    public override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h4", this, 15).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
            addElement("h", true)
            addElement("i", true)
            addElement("j", true)
            addElement("k", true)
            addElement("l", true)
            addElement("m", true)
            addElement("n", true)
            addElement("o", true)
        }

    /**
     * Entry n is element n's serializer and must match the decode call used for index n below, for
     * example Double at 10 and Int at 14.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Long.serializer(),
        Long.serializer(),
        Double.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer()
    )

    override fun serialize(encoder: Encoder, value: InHouseBidItem) = encoder.encodeStructure(descriptor) {
        InHouseBidItem.`write$Self`(value, this, descriptor)
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        // 32767 is 2^15 - 1, the mask with bits 0 to 14 all set, declaring every element present.
        if (decodeSequentially()) {
            return@decodeStructure InHouseBidItem(
                32767,
                decodeStringElement(descriptor, 0),
                decodeStringElement(descriptor, 1),
                decodeStringElement(descriptor, 2),
                decodeStringElement(descriptor, 3),
                decodeStringElement(descriptor, 4),
                decodeStringElement(descriptor, 5),
                decodeIntElement(descriptor, 6),
                decodeIntElement(descriptor, 7),
                decodeLongElement(descriptor, 8),
                decodeLongElement(descriptor, 9),
                decodeDoubleElement(descriptor, 10),
                decodeStringElement(descriptor, 11),
                decodeStringElement(descriptor, 12),
                decodeStringElement(descriptor, 13),
                decodeIntElement(descriptor, 14),
                null
            )
        }
        // String locals start null and numeric ones at zero; an element that never arrives is
        // passed to the constructor with that placeholder and its mask bit clear.
        var bitMask0 = 0
        var a: String? = null
        var b: String? = null
        var c: String? = null
        var d: String? = null
        var e: String? = null
        var f: String? = null
        var g = 0

        var h = 0
        var i = 0L

        var j = 0L

        var k = 0.0
        var l: String? = null
        var m: String? = null
        var n: String? = null
        var o = 0
        // Indices may arrive in any order and as any subset; an index outside 0 to 14 raises
        // UnknownFieldException.
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    a = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    b = decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    c = decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    d = decodeStringElement(descriptor, 3)
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    e = decodeStringElement(descriptor, 4)
                    bitMask0 = bitMask0 or 16
                }
                5 -> {
                    f = decodeStringElement(descriptor, 5)
                    bitMask0 = bitMask0 or 32
                }
                6 -> {
                    g = decodeIntElement(descriptor, 6)
                    bitMask0 = bitMask0 or 64
                }
                7 -> {
                    h = decodeIntElement(descriptor, 7)
                    bitMask0 = bitMask0 or 128
                }
                // Bit values double with each index, so index 8 sets 256 and index 14 sets 16384.
                8 -> {
                    i = decodeLongElement(descriptor, 8)
                    bitMask0 = bitMask0 or 256
                }
                9 -> {
                    j = decodeLongElement(descriptor, 9)
                    bitMask0 = bitMask0 or 512
                }
                10 -> {
                    k = decodeDoubleElement(descriptor, 10)
                    bitMask0 = bitMask0 or 1024
                }
                11 -> {
                    l = decodeStringElement(descriptor, 11)
                    bitMask0 = bitMask0 or 2048
                }
                12 -> {
                    m = decodeStringElement(descriptor, 12)
                    bitMask0 = bitMask0 or 4096
                }
                13 -> {
                    n = decodeStringElement(descriptor, 13)
                    bitMask0 = bitMask0 or 8192
                }
                14 -> {
                    o = decodeIntElement(descriptor, 14)
                    bitMask0 = bitMask0 or 16384
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // For input with only "a", "k" and "o" the mask is 1 + 1024 + 16384 = 17409, and the other
        // string fields stay null.
        InHouseBidItem(bitMask0, a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, null)
    }
}
