/*
 * Reads and writes NamedOptions as two optional elements: a string at index 0 and, at index 1, a
 * CopyOnWriteList decoded through CopyOnWriteListSerializer with ThreePartSerializer. deserialize
 * records a seen mask, with bit 1 for the string and bit 2 for the list, and passes it with the
 * values to NamedOptions' serialization constructor. serialize delegates to
 * NamedOptions.write$Self.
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
import tech.jalvalor.core_sdk.core.NamedOptions

object KeyedListSerializer : GeneratedSerializer<NamedOptions> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d2", this, 2).apply {
            // Both elements are optional, so input may omit either one, and deserialize then
            // passes null for that field.
            addElement("a", isOptional = true)
            addElement("b", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), CopyOnWriteListSerializer(ThreePartSerializer))
    }

    override fun deserialize(decoder: Decoder): NamedOptions {
        var i: Int
        var str: String? = null
        var options: CopyOnWriteList<Any>? = null
        val beginStructure = decoder.beginStructure(descriptor)
        if (beginStructure.decodeSequentially()) {
            str = beginStructure.decodeStringElement(descriptor, 0)
            // Sequential decoding reads both elements in order and has no earlier list, so the
            // previous value is null.
            options = beginStructure.decodeSerializableElement<CopyOnWriteList<Any>>(
                descriptor,
                1,
                CopyOnWriteListSerializer(
                    ThreePartSerializer
                ),
                null
            )
            // 3 is binary 11, which marks both elements as present.
            i = 3
        } else {
            var i3 = 0
            var z = true
            while (z) {
                val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
                if (decodeElementIndex == -1) {
                    z = false
                } else if (decodeElementIndex == 0) {
                    str = beginStructure.decodeStringElement(descriptor, 0)
                    i3 = i3 or 1
                } else if (decodeElementIndex != 1) {
                    // Any index other than -1, 0 and 1 throws UnknownFieldException.
                    throw UnknownFieldException(decodeElementIndex)
                } else {
                    // Passing options as the previous value hands a repeated b element the list
                    // that was decoded before it.
                    options = beginStructure.decodeSerializableElement<CopyOnWriteList<Any>>(
                        descriptor,
                        1,
                        CopyOnWriteListSerializer(
                            ThreePartSerializer
                        ),
                        options
                    )
                    i3 = i3 or 2
                }
            }
            // For example, input with only b gives mask 2 and a null str.
            i = i3
        }
        beginStructure.endStructure(descriptor)
        return NamedOptions(i, str, options, null as SerializationConstructorMarker?)
    }

    override fun serialize(encoder: Encoder, value: NamedOptions) {
        val output = encoder.beginStructure(descriptor)
        NamedOptions.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
