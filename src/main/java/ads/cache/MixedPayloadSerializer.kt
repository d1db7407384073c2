/*
 * Reads and writes TimedPayload by hand in the plugin-generated style, with three optional
 * elements: a long a, a list b of nullable SdkConfig, and a long c. Decoding takes either the
 * sequential path, reading all three in order, or an index loop that sets one mask bit for each
 * element that arrives. The mask, the two longs and the list (still null if b never arrived) go to
 * the payload constructor. Encoding wraps the payload's own write$Self between beginStructure and
 * endStructure.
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
import tech.jalvalor.core_sdk.core.TimedPayload

@OptIn(InternalSerializationApi::class)
object MixedPayloadSerializer : GeneratedSerializer<TimedPayload> {
    /**
     * The element names and their order must match childSerializers and the indices used in
     * deserialize.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h3", this, 3).apply {
        addElement("a", true)
        addElement("b", true)
        addElement("c", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Element b uses a CopyOnWriteList serializer whose items are handled by
        // SdkConfigSerializer. A new instance is built here and at each decode of b.
        return arrayOf<KSerializer<*>>(LongSerializer, CopyOnWriteListSerializer(SdkConfigSerializer), LongSerializer)
    }

    override fun deserialize(decoder: Decoder): TimedPayload {
        val compositeDecoder = decoder.beginStructure(descriptor)

        var bitMask0 = 0
        var local0 = 0L
        var local1: CopyOnWriteList<SdkConfig?>? = null
        var local2 = 0L

        if (compositeDecoder.decodeSequentially()) {
            local0 = compositeDecoder.decodeLongElement(descriptor, 0)
            // Sequential mode has no earlier value for b, so null is passed as the previous value.
            local1 = compositeDecoder.decodeSerializableElement(descriptor, 1, CopyOnWriteListSerializer(SdkConfigSerializer), null)
            local2 = compositeDecoder.decodeLongElement(descriptor, 2)
            // All three elements were read, so the mask is 1|2|4 = 0x7.
            bitMask0 = 0x00000007
        }
        else loop@ while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop

                0 -> {
                    local0 = compositeDecoder.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }

                1 -> {
                    // Passing local1 as the previous value lets the decoder combine with or
                    // replace an earlier b if the input repeats it.
                    local1 = compositeDecoder.decodeSerializableElement(descriptor, 1, CopyOnWriteListSerializer(SdkConfigSerializer), local1)
                    bitMask0 = bitMask0 or 0x00000002
                }

                2 -> {
                    local2 = compositeDecoder.decodeLongElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x00000004
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // The structure is closed only after the loop reaches DECODE_DONE.
        compositeDecoder.endStructure(descriptor)

        // If b was absent, local1 is still null and bit 0x2 is clear. The last argument is passed
        // as null.
        return TimedPayload(
            bitMask0,
            local0,
            local1,
            local2,
            null
        )
    }

    override fun serialize(encoder: Encoder, value: TimedPayload) {
        val compositeEncoder = encoder.beginStructure(descriptor)

        TimedPayload.`write$Self`(value, compositeEncoder, descriptor)

        compositeEncoder.endStructure(descriptor)
    }
}
