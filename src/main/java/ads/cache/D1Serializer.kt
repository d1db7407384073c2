/*
 * Serializes SessionRecord with kotlinx.serialization as a four-element structure: a Long, a list
 * of AdUnitState, and two Strings. Decoding reads the elements in fixed order when the decoder
 * supports sequential decoding; otherwise it asks for element indices until DECODE_DONE. In both
 * cases a bit mask records which elements were read, and the mask is passed to SessionRecord's
 * constructor together with the values. Encoding hands the work to SessionRecord.write$Self
 * between beginStructure and endStructure. The file-level suppressions allow calls to members that
 * would otherwise not be visible here.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.AdUnitState
import tech.jalvalor.core_sdk.core.SessionRecord

/**
 * Serializer for SessionRecord under the name "tech.jalvalor.core_sdk.core.d1", with four optional
 * elements: a Long, a list of AdUnitState, and two Strings.
 */
object D1Serializer : GeneratedSerializer<SessionRecord> {
    /**
     * The names "a" to "d" fix indices 0 to 3, and deserialize relies on those indices and on bits
     * 0x1 to 0x8. Each element is marked optional, so input may omit any of them.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d1", this, 4).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
        }

    /**
     * The order must follow the element indices; for example, index 1 uses the same list
     * serializer that deserialize passes for element 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Long.serializer(),
            CopyOnWriteListSerializer(SerializedList),
            String.serializer(),
            String.serializer(),
        )

    override fun deserialize(decoder: Decoder): SessionRecord {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var id: Long
        var values: CopyOnWriteList<AdUnitState>? = null
        var currentId: String? = null
        var startedAt: String? = null
        var bitMap: Int

        // In sequential mode all four elements come in order, so the mask is set to 0xF, meaning
        // every bit is set.
        if (composite.decodeSequentially()) {
            id = composite.decodeLongElement(descriptor, 0)
            values = composite.decodeSerializableElement(descriptor, 1, CopyOnWriteListSerializer(SerializedList), null)
            currentId = composite.decodeStringElement(descriptor, 2)
            startedAt = composite.decodeStringElement(descriptor, 3)
            bitMap = 0xF
        } else {
            var decoding = true
            id = 0L
            // The values start empty because any element may be missing; for example, input
            // holding only "a" and "c" ends with bitMap 0x1 or 0x4 = 0x5, and values and startedAt
            // stay null.
            bitMap = 0
            while (decoding) {
                // An index outside 0 to 3 stops decoding with UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false

                    0 -> {
                        id = composite.decodeLongElement(descriptor, 0)
                        bitMap = bitMap or 0x1
                    }

                    1 -> {
                        // The current values are passed as the previous value, so a repeated
                        // element 1 is decoded against what is already held.
                        values = composite.decodeSerializableElement(descriptor, 1, CopyOnWriteListSerializer(SerializedList), values)
                        bitMap = bitMap or 0x2
                    }

                    2 -> {
                        currentId = composite.decodeStringElement(descriptor, 2)
                        bitMap = bitMap or 0x4
                    }

                    3 -> {
                        startedAt = composite.decodeStringElement(descriptor, 3)
                        bitMap = bitMap or 0x8
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure has to follow the last read so the decoder can consume the end of the
        // structure.
        composite.endStructure(descriptor)
        // Six arguments: the mask first, then the four values in element order, then null for the
        // final parameter.
        return SessionRecord(
            bitMap,
            id,
            values,
            currentId,
            startedAt,
            null,
        )
    }

    override fun serialize(encoder: Encoder, value: SessionRecord) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        SessionRecord.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
