/*
 * Converts SspStats to and from a three-element structure of longs keyed "a", "b" and "c". The
 * Report serializer also uses it for two of its elements. Encoding is delegated to SspStats'
 * write$Self routine. Decoding reads the three longs in order when the format allows sequential
 * reading. Otherwise it loops over the element indices the format reports and tracks which ones
 * arrived in a bit mask.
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
import tech.jalvalor.core_sdk.core.SspStats

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object LongTripleSerializer : GeneratedSerializer<SspStats> {
    /**
     * The serial name and element keys define the stored form, and changing them stops older data
     * from matching.
     */
    public override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d5", this, 3).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), Long.serializer(), Long.serializer())

    override fun serialize(encoder: Encoder, value: SspStats) = encoder.encodeStructure(descriptor) {
        SspStats.`write$Self`(value, this, descriptor)
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        if (decodeSequentially()) {
            // 7 is binary 111, meaning all three elements are present.
            return@decodeStructure SspStats(
                7,
                decodeLongElement(descriptor, 0),
                decodeLongElement(descriptor, 1),
                decodeLongElement(descriptor, 2),
                null
            )
        }
        // Absent elements leave their local at 0L with the mask bit clear; for example, input with
        // only "c" yields mask 4 and a = b = 0.
        var bitMask0 = 0
        var a: Long = 0L
        var b: Long = 0L
        var c: Long = 0L

        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    a = decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    b = decodeLongElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    c = decodeLongElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        SspStats(bitMask0, a, b, c, null)
    }
}
