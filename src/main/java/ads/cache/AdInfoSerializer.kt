package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.AdInfo

/**
 * AdInfoSerializer for serializing and deserializing AdInfo using kotlinx.serialization.
 *
 * This serializer handles the AdInfo class, which contains twenty required String properties.
 * It uses a class serialization descriptor to define how the properties of the AdInfo class
 * are serialized and deserialized.
 *
 * The serializer defines methods for:
 * - Retrieving the descriptor for the AdInfo class.
 * - Deserializing the AdInfo object from an encoded format.
 * - Serializing the AdInfo object into an encoded format.
 */
object AdInfoSerializer : GeneratedSerializer<AdInfo> {
    /**
     * A custom descriptor for the AdInfo class. This descriptor defines how the serialization
     * framework should understand the structure of the AdInfo object, including element names
     * and whether they are optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i2", this, 20).also {
            // The twenty required elements "a" through "t" take indices 0–19, matching both the
            // values slots and the bits of seenMask.
            it.addElement("a", isOptional = false)
            it.addElement("b", isOptional = false)
            it.addElement("c", isOptional = false)
            it.addElement("d", isOptional = false)
            it.addElement("e", isOptional = false)
            it.addElement("f", isOptional = false)
            it.addElement("g", isOptional = false)
            it.addElement("h", isOptional = false)
            it.addElement("i", isOptional = false)
            it.addElement("j", isOptional = false)
            it.addElement("k", isOptional = false)
            it.addElement("l", isOptional = false)
            it.addElement("m", isOptional = false)
            it.addElement("n", isOptional = false)
            it.addElement("o", isOptional = false)
            it.addElement("p", isOptional = false)
            it.addElement("q", isOptional = false)
            it.addElement("r", isOptional = false)
            it.addElement("s", isOptional = false)
            it.addElement("t", isOptional = false)
        }

    /**
     * Defines the serializers for each field in the AdInfo class. Since all fields in AdInfo
     * are of type String, this method returns an array of StringSerializer for each of the 20 fields.
     *
     * @return An array of KSerializer instances for serializing the fields of AdInfo.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // There is one StringSerializer per element: twenty entries, in descriptor index order.
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
        )
    }

    /**
     * Deserializes an AdInfo object from the given encoded format.
     *
     * This method collects the 20 string elements by index and uses them,
     * in element order, to construct the `AdInfo` object.
     */
    override fun deserialize(decoder: Decoder): AdInfo {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        // A slot stays null when its element is absent from the input. seenMask records which
        // slots were filled.
        val values = arrayOfNulls<String>(20)
        var seenMask: Int = 0
        var reading = true

        if (compositeDecoder.decodeSequentially()) {
            for (i in 0..19) {
                // On the sequential path, all twenty elements are read in index order.
                values[i] = compositeDecoder.decodeStringElement(descriptor, i)
            }
            // 1048575 is 2^20 − 1 (0xFFFFF), which sets bits 0–19, one for each element.
            seenMask = 1048575
        } else {

            while (reading) {
                // -1 ends the loop. Otherwise the index picks the slot, whatever order the
                // elements arrive in.
                val index = compositeDecoder.decodeElementIndex(descriptor)
                if (index == -1) {
                    reading = false
                } else {
                    if (index in 0..19) {
                        // A repeated element overwrites the slot it filled earlier.
                        values[index] = compositeDecoder.decodeStringElement(descriptor, index)
                        // Element n sets bit 1 shl n. For example, index 19 sets 0x80000, and the
                        // twenty flags fit in an Int.
                        seenMask = seenMask or (1 shl index)
                    } else {
                        // Any index outside 0–19 is rejected.
                        throw UnknownFieldException(index)
                    }
                }
            }
        }

        // This must come after the last element is read so the decoder can close the structure.
        compositeDecoder.endStructure(descriptor)

        // The slots are passed in element order: values[0] is "a" and values[19] is "t". seenMask
        // goes first.
        return AdInfo(
            seenMask,
            values[0],
            values[1],
            values[2],
            values[3],
            values[4],
            values[5],
            values[6],
            values[7],
            values[8],
            values[9],
            values[10],
            values[11],
            values[12],
            values[13],
            values[14],
            values[15],
            values[16],
            values[17],
            values[18],
            values[19],
            null
        )
    }

    /**
     * Serializes the given AdInfo object into the specified encoded format.
     *
     * @param encoder The Encoder instance used for serialization.
     * @param value The AdInfo instance to serialize.
     */
    override fun serialize(encoder: Encoder, value: AdInfo) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // write$Self writes the fields between beginStructure and endStructure.
        AdInfo.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
