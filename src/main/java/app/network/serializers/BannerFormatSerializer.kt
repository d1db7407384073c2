// The serialization plugin's internal API is used here, as in its generated serializers.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BannerFormat

/**
 * Reads and writes BannerFormat as a two-element structure of ints named "w" and "h", the same
 * pattern as the other serializers in this package. Each element's name comes from the descriptor
 * and its serializer from childSerializers at the same index. deserialize collects the values and
 * a presence bitmask for BannerFormat's constructor, and serialize wraps BannerFormat's write$Self
 * between beginStructure and endStructure.
 */
object BannerFormatSerializer : GeneratedSerializer<BannerFormat> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.request.BannerFormat", BannerFormatSerializer, 2).apply {
            addElement("w", false)
            addElement("h", false)
        }

    /**
     * This must stay aligned with the addElement order, with IntSerializer for both index 0 and
     * index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer)

    override fun deserialize(decoder: Decoder): BannerFormat {
        // bit i is set once element i has been read
        var seenMask = 0
        // Missing elements keep 0. Only seenMask tells an absent value from a decoded zero.
        var w = 0
        var h = 0
        val composite = decoder.beginStructure(descriptor)
        // In this mode the decoder supplies both ints in order, so the mask is always 0x1 | 0x2 =
        // 3.
        if (composite.decodeSequentially()) {
            w = composite.decodeIntElement(descriptor, 0)
            seenMask = seenMask or 0x00000001
            h = composite.decodeIntElement(descriptor, 1)
            seenMask = seenMask or 0x00000002
        }
        else {
            var reading = true
            while (reading) {
                val index = composite.decodeElementIndex(descriptor)
                // Each decoded index selects one local and sets bit (1 shl index). -1 stops the
                // loop, and any other unexpected index throws UnknownFieldException.
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        w = composite.decodeIntElement(descriptor, 0)
                        seenMask = seenMask or 0x00000001
                    }
                    1 -> {
                        h = composite.decodeIntElement(descriptor, 1)
                        seenMask = seenMask or 0x00000002
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Runs only after the loop has seen -1 or the sequential reads are done, so the format can
        // finish the structure.
        composite.endStructure(descriptor)
        // Example: input with only "h": 5 yields a mask of 0x2, w = 0 and h = 5.
        return BannerFormat(seenMask, w, h, null)
    }

    override fun serialize(encoder: Encoder, value: BannerFormat) {
        val composite = encoder.beginStructure(descriptor)
        BannerFormat.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
