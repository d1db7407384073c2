/*
 * Reads and writes AdUnitNetworkResponse with kotlinx.serialization as a structure of seven
 * elements, a to g. deserialize fills seven locals either in one sequential pass or by looping
 * over decodeElementIndex. It records which elements were seen in a bitmask, which becomes the
 * constructor's first argument. serialize hands field writing to AdUnitNetworkResponse.write$Self.
 * The element order in the descriptor, the order in childSerializers and the indices in
 * deserialize must stay aligned, or values land in the wrong fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import tech.jalvalor.core_sdk.core.AdUnitNetworkResponse

object ConfigSerializer : GeneratedSerializer<AdUnitNetworkResponse> {
    /**
     * Only element a is required; b to g are optional, so input may omit them and they stay null.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o3", this, 7).apply {
            addElement("a", false)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
        }

    /**
     * Serializers appear in element index order: a is a non-null String, b to d are nullable Int,
     * e is a nullable Boolean, and f and g are nullable String.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        val intSerializer = IntSerializer

        return arrayOf(
            stringSerializer,
            intSerializer.nullable,
            intSerializer.nullable,
            intSerializer.nullable,
            BooleanSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): AdUnitNetworkResponse {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        // Initialize variables with default values
        var field1: String? = null
        var field2: Int? = null
        var field3: Int? = null
        var field4: Int? = null
        var field5: Boolean? = null
        var field6: String? = null
        var field7: String? = null
        // Bit i is set when element i was read; for example, input with only a and e gives 1 or 16
        // = 17.
        var bitmask = 0

        when {
            // decodeSequentially returns true only for formats that supply every element in order,
            // so all seven are read without index lookups and all seven mask bits are set.
            compositeDecoder.decodeSequentially() -> {
                // Decode all fields at once when possible
                field1 = compositeDecoder.decodeStringElement(descriptor, 0)
                field2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, IntSerializer, null)
                field3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, IntSerializer, null)
                field4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, IntSerializer, null)
                field5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer, null)
                field6 = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
                field7 = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, StringSerializer, null)
                bitmask = 0x7F // All bits set (7 fields)
            }
            else -> {
                var shouldContinue = true
                while (shouldContinue) {
                    when (val fieldIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                        // DECODE_DONE ends the loop, and any index outside 0 to 6 throws
                        // UnknownFieldException.
                        CompositeDecoder.DECODE_DONE -> shouldContinue = false
                        0 -> {
                            field1 = compositeDecoder.decodeStringElement(descriptor, 0)
                            bitmask = bitmask or 1
                        }
                        1 -> {
                            // The current value is passed as the previous value for the case where
                            // the same key appears again.
                            field2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, IntSerializer, field2)
                            bitmask = bitmask or 2
                        }
                        2 -> {
                            field3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, IntSerializer, field3)
                            bitmask = bitmask or 4
                        }
                        3 -> {
                            field4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, IntSerializer, field4)
                            bitmask = bitmask or 8
                        }
                        4 -> {
                            field5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer, field5)
                            bitmask = bitmask or 16
                        }
                        5 -> {
                            field6 = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, field6)
                            bitmask = bitmask or 32
                        }
                        6 -> {
                            field7 = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, StringSerializer, field7)
                            bitmask = bitmask or 64
                        }
                        else -> throw UnknownFieldException(fieldIndex)
                    }
                }
            }
        }

        // endStructure closes the object that beginStructure opened, and it must come after every
        // element has been read.
        compositeDecoder.endStructure(descriptor)

        // The bitmask goes first, then the seven values in element order, then null.
        return AdUnitNetworkResponse(
            bitmask,
            field1,
            field2,
            field3,
            field4,
            field5,
            field6,
            field7,
            null
        )
    }

    override fun serialize(encoder: Encoder, value: AdUnitNetworkResponse) {
        val descriptor = this.descriptor
        // beginStructure and endStructure must wrap the write$Self call so the encoder opens and
        // closes the object around its fields.
        val compositeEncoder = encoder.beginStructure(descriptor)

        // The class's generated write$Self handles all the field serialization
        AdUnitNetworkResponse.`write$Self`(value, compositeEncoder, descriptor)

        compositeEncoder.endStructure(descriptor)
    }

    /**
     * Uses the interface default, since this serializer takes no type-parameter serializers.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
