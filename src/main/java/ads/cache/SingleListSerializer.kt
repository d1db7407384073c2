/*
 * Reads and writes ConfigWrapper as one optional element, a, which is a CopyOnWriteList decoded
 * through CopyOnWriteListSerializer with ConfigItemSerializer. deserialize tracks whether a was
 * seen in a one-bit mask and passes that mask with the list to ConfigWrapper's constructor.
 * serialize delegates to ConfigWrapper.write$Self.
 */
package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.ConfigWrapper

object SingleListSerializer : GeneratedSerializer<ConfigWrapper> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h1", this, 1).apply {
            addElement("a", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(CopyOnWriteListSerializer(ConfigItemSerializer))
    }

    override fun deserialize(decoder: Decoder): ConfigWrapper {
        var i: Int
        var config: CopyOnWriteList<Any>? = null
        val beginStructure = decoder.beginStructure(descriptor)
        if (beginStructure.decodeSequentially()) {
            config = beginStructure.decodeSerializableElement<CopyOnWriteList<Any>>(
                descriptor,
                0,
                CopyOnWriteListSerializer(
                    ConfigItemSerializer
                ),
                null
            )
            // Sequential decoding always reads the single element, so the mask is 1.
            i = 1
        } else {
            var i3 = 0
            var z = true
            while (z) {
                val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
                if (decodeElementIndex == -1) {
                    z = false
                } else if (decodeElementIndex != 0) {
                    throw UnknownFieldException(decodeElementIndex)
                } else {
                    // config is passed as the previous value, so a repeated a element receives the
                    // list decoded from the earlier one.
                    config = beginStructure.decodeSerializableElement<CopyOnWriteList<Any>>(
                        descriptor,
                        0,
                        CopyOnWriteListSerializer(
                            ConfigItemSerializer
                        ),
                        config
                    )
                    // Plain assignment is enough because 1 is the only bit, and input without a
                    // leaves the mask at 0 and config null.
                    i3 = 1
                }
            }
            i = i3
        }
        beginStructure.endStructure(descriptor)
        return ConfigWrapper(i, config, null)
    }

    override fun serialize(encoder: Encoder, value: ConfigWrapper) {
        val output = encoder.beginStructure(descriptor)
        ConfigWrapper.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
