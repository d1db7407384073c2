/*
 * Converts Impression request objects to and from a kotlinx.serialization format as a five-element
 * structure. Its second element is a nullable Banner handled by BannerSerializer. Deserialize
 * reads the elements in fixed order or by index, setting one mask bit per element, then builds the
 * Impression from the mask and the values. Serialize wraps Impression.`write$Self` between
 * beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Banner
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Impression

@OptIn(InternalSerializationApi::class)
object ImpressionSerializer : GeneratedSerializer<Impression> {

    /**
     * Only bn, index 1, is marked optional with true; the other four are required. The indexes set
     * here must match the order in childSerializers and the branches in deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Impression",
            this,
            5
        ).apply {
            addElement("id", false)
            addElement("bn", true)
            addElement("tagId", false)
            addElement("bF", false)
            addElement("sdkV", false)
        }

    /**
     * The nullable wrapper lets index 1 carry an explicit null as well as a Banner.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, BannerSerializer.nullable, StringSerializer, DoubleSerializer, StringSerializer
    )

    override fun deserialize(decoder: Decoder): Impression {
        var id: String?
        var banner: Banner?
        var tagId: String?
        var bF: Double
        var sdkV: String?
        // Bit mask of the elements that were decoded
        val seenMask: Int
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        if (composite.decodeSequentially()) {
            id = composite.decodeStringElement(descriptor, 0)
            // Null is passed as the previous value because nothing has been read yet. With all
            // five bits set, the mask is 31, binary 11111.
            banner = composite.decodeNullableSerializableElement(descriptor, 1, BannerSerializer, null)
            tagId = composite.decodeStringElement(descriptor, 2)
            bF = composite.decodeDoubleElement(descriptor, 3)
            sdkV = composite.decodeStringElement(descriptor, 4)
            seenMask = 31
        } else {
            id = null
            banner = null
            tagId = null
            bF = 0.0
            sdkV = null
            var readMask = 0
            var isDone = false
            while (!isDone) {
                // Example: input with id, tagId, bF and sdkV but no bn sets bits 1, 4, 8 and 16,
                // giving mask 29, and banner stays null. bF stays 0.0 whenever index 3 is absent.
                when (val elementIndex: Int = composite.decodeElementIndex(descriptor)) {
                    -1 -> isDone = true
                    0 -> {
                        id = composite.decodeStringElement(descriptor, 0)
                        readMask = readMask or 1
                    }

                    1 -> {
                        // The banner read so far is passed as the previous value, so the decoder
                        // has it if bn appears more than once.
                        banner =
                            composite.decodeNullableSerializableElement(descriptor, 1, BannerSerializer, banner)
                        readMask = readMask or 2
                    }

                    2 -> {
                        tagId = composite.decodeStringElement(descriptor, 2)
                        readMask = readMask or 4
                    }

                    3 -> {
                        bF = composite.decodeDoubleElement(descriptor, 3)
                        readMask = readMask or 8
                    }

                    4 -> {
                        sdkV = composite.decodeStringElement(descriptor, 4)
                        readMask = readMask or 16
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            seenMask = readMask
        }
        composite.endStructure(descriptor)
        // Arguments follow element index order, and the mask tells the constructor which elements
        // were read.
        return Impression(seenMask, id, banner, tagId, bF, sdkV, null)
    }

    override fun serialize(encoder: Encoder, value: Impression) {
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        Impression.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
