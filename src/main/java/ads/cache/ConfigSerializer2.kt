package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.AdNetworkConfig

/**
 * The `ConfigSerializer2` object is responsible for serializing and deserializing
 * `AdNetworkConfig` objects. It defines how the data structure is represented in a
 * serialized format and how it is reconstructed from such a format.
 */
object ConfigSerializer2: GeneratedSerializer<AdNetworkConfig>{
    /**
     * Provides a descriptor for the serialization process.
     *
     * The descriptor defines the structure and metadata of the serialized data,
     * including the names of the elements to be serialized.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o4", this, 2).apply {
            // Element order fixes the indices used in deserialize: "a" is index 0 (a String) and
            // "b" is index 1 (a list). Both are required.
            addElement("a", false)
            addElement("b", false)
        }

    /**
     * Specifies the serializers for the child elements in the data structure.
     *
     * Returns an array of involved serializers: a `StringSerializer` for the string element
     * and a list serializer for the collection of nested objects.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // The array order must match the descriptor: index 0 is the String and index 1 is the list
        // of SdkConfig.
        val serializer = ListSerializer(SdkConfigSerializer2)
        return arrayOf(StringSerializer, serializer)
    }

    /**
     * Deserializes the `AdNetworkConfig` object from the provided [decoder].
     *
     * This method decodes the serialized data into an `AdNetworkConfig` instance
     * by reconstructing its fields based on the descriptor. It uses the `CompositeDecoder`
     * to handle the nested structure and individual field retrieval.
     */
    override fun deserialize(decoder: Decoder): AdNetworkConfig {
        val descriptor = descriptor
        val decoder2 = decoder.beginStructure(descriptor)

        var stringField: String? = null
        var listField: List<SdkConfig>? = null
        // Bit n is set once element n has been read. The mask is passed to AdNetworkConfig as its
        // first argument.
        var seenMask: Int = 0

        // When the format decodes sequentially, every element arrives in index order, so no index
        // lookup is needed.
        val isDecoderWorkFinished = decoder2.decodeSequentially()

        if (isDecoderWorkFinished) {

            stringField = decoder2.decodeStringElement(descriptor, 0)
            listField = decoder2.decodeSerializableElement(
                descriptor,
                1,
                ListSerializer(SdkConfigSerializer2),
                null
            )

            // 3 sets bits 0 and 1, marking both elements as read.
            seenMask = 3
        } else {

            // Any value other than -1 lets the loop start. It is overwritten before it is used.
            var i = 10
            var reading = true

            while (reading && i != -1) {
                // -1 means the structure has no more elements. Indices can arrive in any order.
                i = decoder2.decodeElementIndex(descriptor)

                when (i) {
                    -1 -> reading = false

                    0 -> {
                        stringField = decoder2.decodeStringElement(descriptor, 0)

                        seenMask = seenMask or 1
                    }

                    1 -> {
                        // Passing the list already read lets the decoder build on it if "b"
                        // appears more than once.
                        listField = decoder2.decodeSerializableElement(
                            descriptor,
                            1,
                            ListSerializer(SdkConfigSerializer2),
                            listField
                        )

                        seenMask = seenMask or 2
                    }

                    else -> throw UnknownFieldException(i)
                }
            }
        }

        // This must come after the last element is read so the decoder can close the structure.
        decoder2.endStructure(descriptor)

        // seenMask goes first so the constructor can tell which elements were present in the
        // input.
        return AdNetworkConfig(seenMask, stringField, listField, null)
    }

    /**
     * Serializes the given `AdNetworkConfig` object into the provided [encoder].
     *
     * This method writes the structure and values of the `AdNetworkConfig` object
     * to the serialized format using the defined descriptor.
     */
    override fun serialize(encoder: Encoder, value: AdNetworkConfig) {
        val descriptor = descriptor
        val serialEncoder = encoder.beginStructure(descriptor)

        // write$Self writes the fields between beginStructure and endStructure.
        AdNetworkConfig.`write$Self`(
            value, serialEncoder, descriptor
        )

        serialEncoder.endStructure(descriptor)
    }
}
