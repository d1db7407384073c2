/*
 * Reads and writes Measurement as a structure of six required elements named a to f: three
 * strings, a double, a long and a string. deserialize collects the values along with a bit mask of
 * which indexes were seen and passes both to Measurement's serialization constructor. serialize
 * hands the work to Measurement.write$Self between beginStructure and endStructure.
 */
package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import tech.jalvalor.core_sdk.core.Measurement

internal object AdConfigSerializer3 : GeneratedSerializer<Measurement> {
    /**
     * The order of the addElement calls fixes indexes 0 to 5, which must line up with
     * childSerializers and with the index cases in deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.b1", this, 6).apply {
            addElement("a", isOptional = false)
            addElement("b", isOptional = false)
            addElement("c", isOptional = false)
            addElement("d", isOptional = false)
            addElement("e", isOptional = false)
            addElement("f", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(), String.serializer(), String.serializer(), Double.serializer(),
            Long.serializer(), String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): Measurement {
        // This is the bit mask of seen elements, with bit n set for index n; fields that are never
        // seen keep 0.0, 0L or null.
        var i2: Int
        var str: String? = null
        var str2: String? = null
        var str3: String? = null
        var d = 0.0
        var j = 0L
        var str4: String? = null
        val beginStructure = decoder.beginStructure(descriptor)
        // A decoder that reports sequential decoding yields every element in order, so all six are
        // read without asking for indexes.
        if (beginStructure.decodeSequentially()) {
            str = beginStructure.decodeStringElement(descriptor, 0)
            str2 = beginStructure.decodeStringElement(descriptor, 1)
            str3 = beginStructure.decodeStringElement(descriptor, 2)
            d = beginStructure.decodeDoubleElement(descriptor, 3)
            j = beginStructure.decodeLongElement(descriptor, 4)
            str4 = beginStructure.decodeStringElement(descriptor, 5)
            // 63 is binary 111111, which marks all six elements as present.
            i2 = 63
        } else {
            var i3 = 0
            var z = true
            while (z) {
                // -1 is the done marker, and any index above 5 throws UnknownFieldException. A
                // repeated index is decoded again, and the last value wins.
                when (val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)) {
                    -1 -> z = false
                    0 -> {
                        i3 = i3 or 1
                        str = beginStructure.decodeStringElement(descriptor, 0)
                    }

                    1 -> {
                        i3 = i3 or 2
                        str2 = beginStructure.decodeStringElement(descriptor, 1)
                    }

                    2 -> {
                        i3 = i3 or 4
                        str3 = beginStructure.decodeStringElement(descriptor, 2)
                    }

                    3 -> {
                        i3 = i3 or 8
                        d = beginStructure.decodeDoubleElement(descriptor, 3)
                    }

                    4 -> {
                        i3 = i3 or 16
                        j = beginStructure.decodeLongElement(descriptor, 4)
                    }

                    5 -> {
                        i3 = i3 or 32
                        str4 = beginStructure.decodeStringElement(descriptor, 5)
                    }

                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
            // For example, input holding only a, b and d gives 1 or 2 or 8, which is 11.
            i2 = i3
        }
        beginStructure.endStructure(descriptor)
        // The null SerializationConstructorMarker selects the constructor that takes the mask
        // before the field values.
        return Measurement(
            i2,
            str,
            str2,
            str3,
            d,
            j,
            str4,
            null as SerializationConstructorMarker?
        )
    }

    override fun serialize(encoder: Encoder, value: Measurement) {
        val output = encoder.beginStructure(descriptor)
        Measurement.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
