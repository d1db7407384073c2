@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.RuleConfig

/**
 * Serializer for the [RuleConfig] class.
 *
 * This object defines how the [RuleConfig] data structure is serialized
 * and deserialized. It uses a class serialization descriptor to map its
 * fields to serializable elements.
 *
 * All eight elements of the serialized structure are optional.
 */
object TimingConfigSerializer : GeneratedSerializer<RuleConfig> {

    /**
     * Descriptor that defines the structure of the serialized [RuleConfig].
     *
     * Contains metadata about each field, including their names and whether
     * they are optional in the serialized data.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.g1", this, 8).also {
            // Element order sets indices 0–7, matching childSerializers and bits 0–7 of seenMask.
            // Every element is optional, so an absent one keeps its default.
            it.addElement("a", isOptional = true)
            it.addElement("b", isOptional = true)
            it.addElement("c", isOptional = true)
            it.addElement("d", isOptional = true)
            it.addElement("e", isOptional = true)
            it.addElement("f", isOptional = true)
            it.addElement("g", isOptional = true)
            it.addElement("h", isOptional = true)
        }

    /**
     * Provides the serializers for each field in the [RuleConfig] class.
     *
     * These serializers handle the conversion of the field data to and from a serialized format.
     *
     * @return An array of serializers for all fields of the [RuleConfig] class.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // The order must follow the descriptor: "a" is a String, "b" to "d" are Doubles, "e" is a
        // Boolean, "f" is a String, and "g" and "h" are Ints.
        return arrayOf(
            StringSerializer,
            DoubleSerializer,
            DoubleSerializer,
            DoubleSerializer,
            BooleanSerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer
        )
    }

    /**
     * Deserializes a [RuleConfig] instance from the given [decoder].
     *
     * This method reads the serialized data and reconstructs the
     * [RuleConfig] object. An unknown field index raises an [UnknownFieldException].
     *
     * @param decoder The [Decoder] instance to deserialize the data.
     * @return The reconstructed [RuleConfig] object.
     */
    override fun deserialize(decoder: Decoder): RuleConfig {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        // secondText holds index 5 ("f") and firstText holds index 0 ("a"), despite the order in
        // which they are declared.
        var secondText: String? = null
        var firstText: String? = null
        // Absent primitives stay 0, 0.0 or false. Only seenMask shows whether such a value came
        // from the input.
        var firstValue: Double = 0.0
        var secondValue: Double = 0.0
        var thirdValue: Double = 0.0
        var flag: Boolean = false

        var firstCount: Int = 0
        var secondCount: Int = 0
        var seenMask: Int = 0
        var reading = true

        // On the sequential path, all eight elements are read in index order.
        if (compositeDecoder.decodeSequentially()) {
            firstText = compositeDecoder.decodeStringElement(descriptor, 0)
            firstValue = compositeDecoder.decodeDoubleElement(descriptor, 1)
            secondValue = compositeDecoder.decodeDoubleElement(descriptor, 2)
            thirdValue = compositeDecoder.decodeDoubleElement(descriptor, 3)
            flag = compositeDecoder.decodeBooleanElement(descriptor, 4)
            secondText = compositeDecoder.decodeStringElement(descriptor, 5)
            firstCount = compositeDecoder.decodeIntElement(descriptor, 6)
            secondCount = compositeDecoder.decodeIntElement(descriptor, 7)
            // 255 is 0xFF, which sets bits 0–7 for all eight elements.
            seenMask = 255
        } else {
            while (reading) {
                // -1 ends the loop. Indices can arrive in any order, and a repeated element
                // overwrites the earlier value.
                val index = compositeDecoder.decodeElementIndex(descriptor)

                when (index) {
                    -1 -> {
                        reading = false
                    }

                    0 -> {
                        firstText = compositeDecoder.decodeStringElement(descriptor, 0)
                        // Element n sets bit 1 shl n. For example, "e" (index 4) sets 0x10.
                        seenMask = seenMask or 1
                    }

                    1 -> {
                        firstValue = compositeDecoder.decodeDoubleElement(descriptor, 1)
                        seenMask = seenMask or 2
                    }

                    2 -> {
                        secondValue = compositeDecoder.decodeDoubleElement(descriptor, 2)
                        seenMask = seenMask or 0x4
                    }

                    3 -> {
                        thirdValue = compositeDecoder.decodeDoubleElement(descriptor, 3)
                        seenMask = seenMask or 0x8
                    }

                    4 -> {
                        flag = compositeDecoder.decodeBooleanElement(descriptor, 4)
                        seenMask = seenMask or 0x10
                    }

                    5 -> {
                        secondText = compositeDecoder.decodeStringElement(descriptor, 5)
                        seenMask = seenMask or 0x20
                    }

                    6 -> {
                        firstCount = compositeDecoder.decodeIntElement(descriptor, 6)
                        seenMask = seenMask or 0x40
                    }

                    7 -> {
                        secondCount = compositeDecoder.decodeIntElement(descriptor, 7)
                        seenMask = seenMask or 0x80
                    }

                    else -> {
                        // Any index outside 0–7 is rejected.
                        throw UnknownFieldException(index)
                    }
                }
            }
        }
        // This must come after the last element is read so the decoder can close the structure.
        compositeDecoder.endStructure(descriptor)

        // The arguments follow element order, with seenMask first so the constructor can tell
        // which elements were present.
        return RuleConfig(
            seenMask, firstText, firstValue, secondValue, thirdValue, flag, secondText, firstCount,
            secondCount, null
        )
    }

    /**
     * Serializes the given [RuleConfig] instance into a format supported by the [encoder].
     *
     * This method writes the structure and values of the [RuleConfig] object
     * to the serialized format using the provided descriptor.
     */
    override fun serialize(encoder: Encoder, value: RuleConfig) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // write$Self writes the fields between beginStructure and endStructure.
        RuleConfig.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
