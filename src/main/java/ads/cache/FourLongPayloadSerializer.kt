/*
 * Reads and writes FourLongPayload by hand in the plugin-generated style, with four optional long
 * elements named a to d. The file suppresses visibility checks so that it can reach the internal
 * plugin API and the payload's write$Self. Decoding reads all four elements in order when the
 * decoder allows sequential reads. Otherwise it loops over element indices and records each
 * element that arrives as a bit in a mask, which it then hands to the payload constructor.
 * Encoding leaves the writing of fields to the payload itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.FourLongPayload

@OptIn(InternalSerializationApi::class)
object FourLongPayloadSerializer : GeneratedSerializer<FourLongPayload> {
    /**
     * The serial name and the element names define the wire shape. Each element is marked
     * optional, so input may omit any of them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d4", this, 4).apply {
        addElement("a", true)
        addElement("b", true)
        addElement("c", true)
        addElement("d", true)
    }

    /**
     * The entries follow element order 0 to 3, and each element is a plain long.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(LongSerializer, LongSerializer, LongSerializer, LongSerializer)
    }

    override fun deserialize(decoder: Decoder): FourLongPayload {
        val compositeDecoder = decoder.beginStructure(descriptor)

        var bitMask0 = 0
        var local0 = 0L
        var local1 = 0L
        var local2 = 0L
        var local3 = 0L

        // Sequential mode relies on fixed element order and reads every element, so all four bits
        // are set at once: 1|2|4|8 = 0xF.
        if (compositeDecoder.decodeSequentially()) {
            local0 = compositeDecoder.decodeLongElement(descriptor, 0)
            local1 = compositeDecoder.decodeLongElement(descriptor, 1)
            local2 = compositeDecoder.decodeLongElement(descriptor, 2)
            local3 = compositeDecoder.decodeLongElement(descriptor, 3)
            bitMask0 = 0x0000000F
        }
        else loop@ while (true) {
            // Each index sets its own bit. For example, input holding only b and d gives a mask of
            // 0x2|0x8 = 0xA, and local0 and local2 stay 0L. Any index other than 0 to 3 throws
            // UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop

                0 -> {
                    local0 = compositeDecoder.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }

                1 -> {
                    local1 = compositeDecoder.decodeLongElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x00000002
                }

                2 -> {
                    local2 = compositeDecoder.decodeLongElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x00000004
                }

                3 -> {
                    local3 = compositeDecoder.decodeLongElement(descriptor, 3)
                    bitMask0 = bitMask0 or 0x00000008
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // This call must come after all elements are read so the decoder can close the structure.
        compositeDecoder.endStructure(descriptor)

        // The mask tells the constructor which fields were actually present. The last argument is
        // passed as null.
        return FourLongPayload(
            bitMask0,
            local0,
            local1,
            local2,
            local3,
            null
        )
    }

    override fun serialize(encoder: Encoder, value: FourLongPayload) {
        val compositeEncoder = encoder.beginStructure(descriptor)

        // Which fields get written, and how, is decided by the payload's write$Self rather than
        // here.
        FourLongPayload.`write$Self`(value, compositeEncoder, descriptor)

        compositeEncoder.endStructure(descriptor)
    }
}
