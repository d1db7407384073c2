/*
 * Converts Geo request objects to and from a kotlinx.serialization format as a two-element
 * structure: a string at index 0 and an int at index 1. Deserialize reads the elements either in
 * fixed order or by index and tracks which ones it read in a bit mask. It hands that mask and the
 * values to the Geo constructor. Serialize delegates field writing to Geo.`write$Self`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Geo

@OptIn(InternalSerializationApi::class)
object GeoSerializer : GeneratedSerializer<Geo> {

    /**
     * Both elements are required. childSerializers must list their serializers in this same order,
     * String then Int.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Geo",
            this,
            2
        ).apply {
            addElement("cn", false)
            addElement("off", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, IntSerializer)

    override fun deserialize(decoder: Decoder): Geo {
        var cn: String?
        var off: Int
        // Bit mask of the elements that were decoded
        val seenMask: Int
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        if (composite.decodeSequentially()) {
            cn = composite.decodeStringElement(descriptor, 0)
            off = composite.decodeIntElement(descriptor, 1)
            seenMask = 3
        } else {
            cn = null
            // These are the starting values for elements that may be absent. off stays 0 unless it
            // is read, and only its mask bit, 2, separates a missing off from a decoded 0.
            off = 0
            var readMask = 0
            var isDone = false
            while (!isDone) {
                // The value -1 ends the loop, and any index other than 0 or 1 throws
                // UnknownFieldException. Example: input with only off gives mask 2 and leaves cn
                // null.
                when (val elementIndex: Int = composite.decodeElementIndex(descriptor)) {
                    -1 -> isDone = true
                    0 -> {
                        cn = composite.decodeStringElement(descriptor, 0)
                        readMask = readMask or 1
                    }

                    1 -> {
                        off = composite.decodeIntElement(descriptor, 1)
                        readMask = readMask or 2
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            seenMask = readMask
        }
        // This closes the structure so the format can finish it, and it must come after the last
        // element is read.
        composite.endStructure(descriptor)
        return Geo(seenMask, cn, off, null)
    }

    override fun serialize(encoder: Encoder, value: Geo) {
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        Geo.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
