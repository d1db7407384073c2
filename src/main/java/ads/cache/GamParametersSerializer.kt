/*
 * Reads and writes GamParameters as a two-element structure of nullable booleans keyed "a" and
 * "b", mapped to enabled and restricted. Writing skips a property equal to false unless the format
 * encodes defaults, while null and true are always written. Reading takes a sequential path when
 * the format allows it. Otherwise it loops over the reported indices and records each one seen in
 * a mask that is passed to the constructor.
 */
package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object GamParametersSerializer : GeneratedSerializer<GamParameters> {
    public override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.GamParameters", this, 2).apply {
            addElement("a", true)
            addElement("b", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Boolean.serializer().nullable, Boolean.serializer().nullable)

    override fun serialize(encoder: Encoder, value: GamParameters) = encoder.encodeStructure(descriptor) {
        // A false enabled is omitted under default settings, so a reader finds "a" absent rather
        // than false; null is still written because null is not equal to false.
        if (shouldEncodeElementDefault(descriptor, 0) || value.enabled != false) {
            encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), value.enabled)
        }
        if (shouldEncodeElementDefault(descriptor, 1) || value.restricted != false) {
            encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.restricted)
        }
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        if (decodeSequentially()) {
            // 3 is binary 11, marking both elements as present in sequential mode.
            return@decodeStructure GamParameters(
                3,
                decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), null),
                decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), null),
                null
            )
        }
        // The mask bit is set even when the decoded value is null, so an explicit null and a
        // missing key stay distinguishable.
        var bitMask0 = 0
        var a: Boolean? = null
        var b: Boolean? = null

        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    a = decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), a)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    b = decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), b)
                    bitMask0 = bitMask0 or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Input with only "b" gives mask 2, and a stays null.
        GamParameters(bitMask0, a, b, null)
    }
}
