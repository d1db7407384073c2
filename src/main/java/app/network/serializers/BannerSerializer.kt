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
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Banner
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BannerFormat

/**
 * Serializes Banner as three elements: two ints, "w" and "h", and "for", a list of BannerFormat.
 * The list is handled by an ArrayListSerializer over BannerFormatSerializer, which encodes each
 * entry as its own nested structure. On decode, each element read sets bit (1 shl index) of a mask
 * that goes to Banner's constructor with the values. On encode, writing is delegated to Banner's
 * write$Self.
 */
object BannerSerializer : GeneratedSerializer<Banner> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.request.Banner", BannerSerializer, 3).apply {
            addElement("w", false)
            addElement("h", false)
            addElement("for", false)
        }

    /**
     * Index 2 must be a list serializer over BannerFormatSerializer, matching the "for" element at
     * the same position in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(IntSerializer, IntSerializer, ArrayListSerializer(BannerFormatSerializer))

    override fun deserialize(decoder: Decoder): Banner {
        // bit i is set once element i has been read
        var seenMask = 0
        var w = 0
        var h = 0
        // This stays null until "for" is read. It is also passed back in as the previous value on
        // each read.
        var formats: List<BannerFormat>? = null
        val composite = decoder.beginStructure(descriptor)
        // The sequential path reads all three elements in order, giving a mask of 0x7.
        if (composite.decodeSequentially()) {
            w = composite.decodeIntElement(descriptor, 0)
            seenMask = seenMask or 0x00000001
            h = composite.decodeIntElement(descriptor, 1)
            seenMask = seenMask or 0x00000002
            // Passing the current list as the previous value lets a format that supports it merge
            // with an earlier occurrence rather than start fresh.
            formats = composite.decodeSerializableElement(descriptor, 2, ArrayListSerializer(BannerFormatSerializer), formats)
            seenMask = seenMask or 0x00000004
        }
        else {
            var reading = true
            while (reading) {
                val index = composite.decodeElementIndex(descriptor)
                // A key seen twice decodes again. For the list, the earlier value is handed to the
                // decoder again as the previous value. -1 ends decoding and an unknown index
                // throws.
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
                    2 -> {
                        formats = composite.decodeSerializableElement(descriptor, 2, ArrayListSerializer(BannerFormatSerializer), formats)
                        seenMask = seenMask or 0x00000004
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // This has to come after every element is read, including the nested list, whose own
        // structure the list serializer has already closed.
        composite.endStructure(descriptor)
        // Example: input with "w" and "for" but no "h" passes a mask of 0x5, h = 0 and the decoded
        // list.
        return Banner(seenMask, w, h, formats, null)
    }

    override fun serialize(encoder: Encoder, value: Banner) {
        val composite = encoder.beginStructure(descriptor)
        Banner.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
