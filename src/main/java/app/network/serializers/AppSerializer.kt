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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.App

/**
 * Converts App values to and from any kotlinx.serialization format as a structure of two strings,
 * "id" and "ver". The descriptor gives the name of each element, and childSerializers gives the
 * serializer at the same index. deserialize reads the elements into locals and sets one mask bit
 * per element read, then passes the mask and the values to App's constructor. serialize opens a
 * structure and lets App's write$Self emit the elements.
 */
object AppSerializer : GeneratedSerializer<App> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.request.App", AppSerializer, 2).apply {
            addElement("id", false)
            addElement("ver", false)
        }

    /**
     * Index i here must match the i-th addElement call. Both slots are strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): App {
        // bit i is set once element i has been read
        var seenMask = 0
        var id: String? = null
        var ver: String? = null
        val composite = decoder.beginStructure(descriptor)
        // A sequential decoder gives every element in declared order, so no index lookup is needed
        // and the mask always ends at 0x3.
        if (composite.decodeSequentially()) {
            id = composite.decodeStringElement(descriptor, 0)
            seenMask = seenMask or 0x00000001
            ver = composite.decodeStringElement(descriptor, 1)
            seenMask = seenMask or 0x00000002
        }
        else {
            var reading = true
            while (reading) {
                val index = composite.decodeElementIndex(descriptor)
                // -1 ends the loop. A repeated key overwrites the earlier string, and OR-ing its
                // bit again changes nothing.
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        id = composite.decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 0x00000001
                    }
                    1 -> {
                        ver = composite.decodeStringElement(descriptor, 1)
                        seenMask = seenMask or 0x00000002
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure opened above, so the decoder is past this object before its caller
        // reads on.
        composite.endStructure(descriptor)
        // If only "ver" arrived, the mask is 0x2 and id is still null, and the constructor
        // receives both.
        return App(seenMask, id, ver, null)
    }

    override fun serialize(encoder: Encoder, value: App) {
        val composite = encoder.beginStructure(descriptor)
        App.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
