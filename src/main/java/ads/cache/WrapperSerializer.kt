/*
 * Serializes and deserializes SettingsHolder with kotlinx.serialization through one optional
 * element, a, which holds its settings list of nullable AdUnitInfo entries. Both directions hand
 * the list to a CopyOnWriteListSerializer wrapping AdConfigSerializer3, built anew at each use.
 * When the element is absent from the input, deserialize returns SettingsHolder() with its default
 * settings instead of failing.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.SettingsHolder

internal object WrapperSerializer : GeneratedSerializer<SettingsHolder> {
    override val descriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.b2",
        this,
        1
    ).apply {
        // The element is optional, so input without it is accepted and decodes to a
        // default-constructed holder.
        addElement("a", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(CopyOnWriteListSerializer(AdConfigSerializer3))
    }

    override fun serialize(encoder: Encoder, value: SettingsHolder) {
        encoder.beginStructure(descriptor).apply {
            encodeSerializableElement(descriptor, 0, CopyOnWriteListSerializer(AdConfigSerializer3), value.settings)
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): SettingsHolder {
        var seen1 = 0
        // mysetting stays null until element 0 is read, and seen1 records whether it was read.
        var mysetting: CopyOnWriteList<AdUnitInfo?>? = null
        decoder.beginStructure(descriptor).apply {
            // In sequential mode, element 0 is read once with no previous value.
            if (decodeSequentially()) {
                mysetting = decodeSerializableElement(descriptor, 0, CopyOnWriteListSerializer(AdConfigSerializer3), null)
                seen1 = 1
            } else {
                loop@ while (true) {
                    when (val element = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // On a repeated element, the list decoded earlier is passed as the
                            // previous value for this decode.
                            mysetting = decodeSerializableElement(descriptor, 0, CopyOnWriteListSerializer(AdConfigSerializer3), mysetting)
                            seen1 = 1
                        }
                        else -> throw UnknownFieldException(element)
                    }
                }
            }

            // The structure is closed inside apply, before the mask check chooses between
            // SettingsHolder(mysetting) and SettingsHolder().
            endStructure(descriptor)
        }
        // A missing element keeps the class default.
        return if ((seen1 and 1) != 0) SettingsHolder(mysetting) else SettingsHolder()
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
