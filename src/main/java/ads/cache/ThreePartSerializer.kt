/*
 * Serializes and deserializes LabeledCounter with kotlinx.serialization, mapping label, count and
 * limit to optional elements a, b and c. serialize always writes all three elements. deserialize
 * reads them sequentially or by index and marks each element read in a three-bit mask. Any element
 * missing from the input is filled from a default-constructed LabeledCounter, so partial input,
 * such as only a label, still decodes.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

import tech.jalvalor.core_sdk.core.LabeledCounter

internal object ThreePartSerializer : GeneratedSerializer<LabeledCounter> {
    override val descriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.h2",
        this,
        3
    ).apply {
        // The true argument marks each element optional, so input without it is accepted and its
        // value is filled from the defaults.
        addElement("a", true)
        addElement("b", true)
        addElement("c", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), Int.serializer(), Int.serializer())
    }

    override fun serialize(encoder: Encoder, value: LabeledCounter) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // The post-increments give indexes 0 and 1; the last call uses 2 without incrementing.
        var index = 0
        compositeEncoder.encodeStringElement(descriptor, index++, value.label)
        compositeEncoder.encodeIntElement(descriptor, index++, value.count)
        compositeEncoder.encodeIntElement(descriptor, index, value.limit)
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LabeledCounter {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var seen1 = 0
        var field1: String? = null
        // The Int fields start at 0 but are used only when their mask bit is set, so an unread
        // field never leaks a 0.
        var field2 = 0
        var field3 = 0
        if (compositeDecoder.decodeSequentially()) {
            field1 = compositeDecoder.decodeStringElement(descriptor, 0)
            field2 = compositeDecoder.decodeIntElement(descriptor, 1)
            field3 = compositeDecoder.decodeIntElement(descriptor, 2)
            // 7 is 0b111, meaning all three elements are present.
            seen1 = 7
        } else {
            var element: Int
            loop@ while (true) {
                element = compositeDecoder.decodeElementIndex(descriptor)
                when {
                    // Each index sets its own bit: 0 sets 1, 1 sets 2 and 2 sets 4. Any other
                    // index throws UnknownFieldException.
                    element != CompositeDecoder.DECODE_DONE ->
                        when (element) {
                            0 -> {
                                field1 = compositeDecoder.decodeStringElement(descriptor, 0)
                                seen1 = seen1 or 1
                            }
                            1 -> {
                                field2 = compositeDecoder.decodeIntElement(descriptor, 1)
                                seen1 = seen1 or 2
                            }
                            2 -> {
                                field3 = compositeDecoder.decodeIntElement(descriptor, 2)
                                seen1 = seen1 or 4
                            }
                            else -> throw UnknownFieldException(element)
                        }
                    else -> break@loop
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Missing elements keep the class defaults.
        val defaults = LabeledCounter()
        // For example, input with only b = 5 gives seen1 = 2, so the result has count 5, and its
        // label and limit come from the defaults.
        return LabeledCounter(
            if ((seen1 and 1) != 0) field1!! else defaults.label,
            if ((seen1 and 2) != 0) field2 else defaults.count,
            if ((seen1 and 4) != 0) field3 else defaults.limit
        )
    }

    /**
     * Keeps the interface default, since LabeledCounter is used here without type arguments.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
