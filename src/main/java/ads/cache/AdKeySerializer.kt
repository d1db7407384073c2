/*
 * Reads and writes AdKey with kotlinx.serialization as a structure of three required elements, a
 * String a and Ints b and c, in that index order. deserialize collects them into locals and tracks
 * which indices arrived in a bit mask. It then passes the mask and the values to AdKey's
 * constructor. serialize leaves element writing to AdKey's write$Self.
 */
package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.AdKey

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object AdKeySerializer : GeneratedSerializer<AdKey> {
    /**
     * Encoded data is matched against the serial name and the element names a, b and c, so
     * renaming any of them changes the format. The false flag marks each element as required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i6", this, 3).apply {
            addElement("a", false)
            addElement("b", false)
            addElement("c", false)
        }

    /**
     * The order must match the element indices: 0 is a String, and 1 and 2 are Ints.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), Int.serializer(), Int.serializer())

    override fun deserialize(decoder: Decoder): AdKey {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var fieldA: String? = null
        var fieldB = 0
        var fieldC = 0
        // Bit mask of the elements that were read
        var seen = 0
        // When the decoder reports that elements come in declared order, all three are read
        // directly. The mask is then set to 7, binary 111, one bit per element.
        if (input.decodeSequentially()) {
            fieldA = input.decodeStringElement(desc, 0)
            fieldB = input.decodeIntElement(desc, 1)
            fieldC = input.decodeIntElement(desc, 2)
            seen = 7
        } else {
            var reading = true
            while (reading) {
                // Otherwise elements may arrive in any order, and each index sets its own bit.
                // Reading only a and c leaves the mask at 5.
                when (val index = input.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        fieldA = input.decodeStringElement(desc, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        fieldB = input.decodeIntElement(desc, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        fieldC = input.decodeIntElement(desc, 2)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(desc)
        // Elements never read are passed as their local defaults, null for a and 0 for b and c,
        // with the mask passed alongside.
        return AdKey(seen, fieldA, fieldB, fieldC, null)
    }

    override fun serialize(encoder: Encoder, value: AdKey) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        // Element output is left to AdKey's write$Self, which runs between beginStructure and
        // endStructure.
        AdKey.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }
}
