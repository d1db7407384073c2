/*
 * Serializes UserInfo as a two-element structure: a Long, and a list of CachedAd encoded by
 * CachedAdSerializer inside CopyOnWriteListSerializer. Decoding works like D1Serializer:
 * fixed-order reads when the decoder allows them, or else an index loop that sets bit 0x1 for
 * element 0 and bit 0x2 for element 1. The resulting mask is passed to UserInfo's constructor
 * along with the values. Serializing hands the work to UserInfo.write$Self between beginStructure
 * and endStructure.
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
import tech.jalvalor.core_sdk.core.UserInfo

/**
 * Serializer for UserInfo under the name "tech.jalvalor.core_sdk.core.h5", with element "a" as a
 * Long and element "b" as a list of CachedAd.
 */
object H5Serializer : GeneratedSerializer<UserInfo> {
    /**
     * The element names and their order define indices 0 and 1, which deserialize relies on; both
     * are optional, so either may be missing from the input.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h5", this, 2).apply {
            addElement("a", true)
            addElement("b", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), CopyOnWriteListSerializer(CachedAdSerializer))

    override fun deserialize(decoder: Decoder): UserInfo {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var values: CopyOnWriteList<CachedAd>? = null
        var id: Long
        var bitMap: Int

        if (composite.decodeSequentially()) {
            id = composite.decodeLongElement(descriptor, 0)
            values = composite.decodeSerializableElement(
                descriptor,
                1,
                CopyOnWriteListSerializer(CachedAdSerializer),
                null
            )
            // The value 3 sets both bits, because sequential input always contains both elements.
            bitMap = 3
        } else {
            var decoding = true
            // If "a" is absent, id stays 0 and bit 0x1 stays clear; for example, input holding
            // only "b" ends with bitMap 0x2.
            id = 0L
            bitMap = 0
            while (decoding) {
                // Any index other than 0 or 1 throws UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false

                    0 -> {
                        id = composite.decodeLongElement(descriptor, 0)
                        bitMap = bitMap or 0x1
                    }

                    1 -> {
                        values = composite.decodeSerializableElement(
                            descriptor,
                            1,
                            CopyOnWriteListSerializer(CachedAdSerializer),
                            values
                        )
                        bitMap = bitMap or 0x2
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }

        composite.endStructure(descriptor)
        // The arguments are the presence mask, id, the list, and null for the last parameter.
        return UserInfo(bitMap, id, values, null)
    }

    override fun serialize(encoder: Encoder, value: UserInfo) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        UserInfo.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
