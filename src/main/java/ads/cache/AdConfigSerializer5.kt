/*
 * Converts Report values to and from an eight-element structure keyed "a" through "h". Encoding
 * hands the whole structure to Report's write$Self routine. Decoding has two paths. When the
 * decoder allows sequential reading, it reads all eight elements in fixed order. Otherwise it
 * loops over whatever element indices the format reports and records each one seen in a bit mask.
 * The descriptor, childSerializers and both decode paths must agree on index, order and type. The
 * nested SspStats and FourLongPayload elements are handled by their own serializers.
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
import tech.jalvalor.core_sdk.core.FourLongPayload
import tech.jalvalor.core_sdk.core.Report
import tech.jalvalor.core_sdk.core.SspStats

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object AdConfigSerializer5 : GeneratedSerializer<Report> {
    /**
     * The serial name and element names are what formats write and match on, so renaming any of
     * them stops data stored under the old names from being read; every element is flagged
     * optional, so input may omit any of them.
     */
    public override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d3", this, 8).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
            addElement("h", true)
        }

    /**
     * Position n must hold the serializer for element n: 0 string, 1 FourLongPayload, 2 and 3
     * SspStats through the same serializer, 4 double, 5 long, 6 the bid list, 7 boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        FourLongPayloadSerializer,
        LongTripleSerializer,
        LongTripleSerializer,
        Double.serializer(),
        Long.serializer(),
        CopyOnWriteListSerializer(BidInfoSerializer),
        Boolean.serializer()
    )

    override fun serialize(encoder: Encoder, value: Report) = encoder.encodeStructure(descriptor) {
        Report.`write$Self`(value, this, descriptor)
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        // Sequential mode is taken only when the format promises every element in index order, so
        // 255 (binary 11111111, bits 0 to 7) marks all eight as present.
        if (decodeSequentially()) {
            return@decodeStructure Report(
                255,
                decodeStringElement(descriptor, 0),
                decodeSerializableElement(descriptor, 1, FourLongPayloadSerializer),
                decodeSerializableElement(descriptor, 2, LongTripleSerializer),
                decodeSerializableElement(descriptor, 3, LongTripleSerializer),
                decodeDoubleElement(descriptor, 4),
                decodeLongElement(descriptor, 5),
                decodeSerializableElement(descriptor, 6, CopyOnWriteListSerializer(BidInfoSerializer)),
                decodeBooleanElement(descriptor, 7),
                null
            )
        }
        // Reference locals start null and primitives start at zero or false; these placeholders
        // reach the constructor for absent elements, and the mask bits say which values were
        // really read.
        var bitMask0 = 0
        var a: String? = null
        var b: FourLongPayload? = null
        var c: SspStats? = null
        var d: SspStats? = null
        var e: Double = 0.0
        var f: Long = 0L
        var g: CopyOnWriteList<BidInfo>? = null
        var h = false

        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    a = decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    // Passing the current b as the previous value makes it available to the
                    // decoder if the same key appears twice in the input.
                    b = decodeSerializableElement(descriptor, 1, FourLongPayloadSerializer, b)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    c = decodeSerializableElement(descriptor, 2, LongTripleSerializer, c)
                    bitMask0 =
                        bitMask0 or 4
                }
                3 -> {
                    d = decodeSerializableElement(descriptor, 3, LongTripleSerializer, d)
                    bitMask0 =
                        bitMask0 or 8
                }
                4 -> {
                    e = decodeDoubleElement(descriptor, 4)
                    bitMask0 = bitMask0 or 16
                }
                5 -> {
                    f = decodeLongElement(descriptor, 5)
                    bitMask0 = bitMask0 or 32
                }
                6 -> {
                    g = decodeSerializableElement(descriptor, 6, CopyOnWriteListSerializer(BidInfoSerializer), g)
                    bitMask0 = bitMask0 or 64
                }
                7 -> {
                    h = decodeBooleanElement(descriptor, 7)
                    bitMask0 = bitMask0 or 128
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Bit n is 1 shl n, so input holding only "a" and "f" produces 1 or 32 = 33, with b, c, d
        // and g still null.
        Report(bitMask0, a, b, c, d, e, f, g, h, null)
    }
}
