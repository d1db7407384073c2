/*
 * Reads and writes AdUnitState with kotlinx.serialization as a structure of seven optional
 * elements named a, d, e, f, g, i and j. Each element has a fixed index, and its serializer and
 * its decode call must agree on type: Strings at 0 and 6, Longs at 1 and 3, Doubles at 2, 4 and 5.
 * deserialize fills locals and a seven-bit presence mask, then builds AdUnitState from them.
 * serialize delegates element writing to AdUnitState's write$Self.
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
import tech.jalvalor.core_sdk.core.AdUnitState

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object CachedAdSerializer : GeneratedSerializer<AdUnitState> {
    /**
     * Every element is marked optional, so encoded input may leave any of them out. The names
     * given here are the keys matched in encoded data.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h6", this, 7).apply {
            addElement("a", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
            addElement("i", true)
            addElement("j", true)
        }

    /**
     * Entries are listed by element index. Changing one entry without changing the matching decode
     * call in deserialize makes the two disagree on that element's type.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            Long.serializer(),
            Double.serializer(),
            Long.serializer(),
            Double.serializer(),
            Double.serializer(),
            String.serializer()
        )

    override fun deserialize(decoder: Decoder): AdUnitState {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var fieldA: String? = null
        var fieldD = 0L
        var fieldE = 0.0
        var fieldF = 0L
        var fieldG = 0.0
        var fieldI = 0.0
        var fieldJ: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        // Sequential decoding reads all seven elements in index order and sets the mask to 127,
        // binary 1111111.
        if (input.decodeSequentially()) {
            fieldA = input.decodeStringElement(desc, 0)
            fieldD = input.decodeLongElement(desc, 1)
            fieldE = input.decodeDoubleElement(desc, 2)
            fieldF = input.decodeLongElement(desc, 3)
            fieldG = input.decodeDoubleElement(desc, 4)
            fieldI = input.decodeDoubleElement(desc, 5)
            fieldJ = input.decodeStringElement(desc, 6)
            seen = 127
        } else {
            var reading = true
            while (reading) {
                // Out-of-order input sets one bit per index, from 0x01 for index 0 through 0x40
                // for index 6. Input with only a and g yields 0x11, which is 17.
                when (val index = input.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        fieldA = input.decodeStringElement(desc, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        fieldD = input.decodeLongElement(desc, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        fieldE = input.decodeDoubleElement(desc, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        fieldF = input.decodeLongElement(desc, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        fieldG = input.decodeDoubleElement(desc, 4)
                        seen = seen or 0x10
                    }
                    5 -> {
                        fieldI = input.decodeDoubleElement(desc, 5)
                        seen = seen or 0x20
                    }
                    6 -> {
                        fieldJ = input.decodeStringElement(desc, 6)
                        seen = seen or 0x40
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(desc)
        // Absent elements are passed as their local defaults, null for the Strings and 0 for the
        // numbers, with the mask passed alongside.
        return AdUnitState(seen, fieldA, fieldD, fieldE, fieldF, fieldG, fieldI, fieldJ, null)
    }

    override fun serialize(encoder: Encoder, value: AdUnitState) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        // Writing each element is left to AdUnitState's write$Self, between beginStructure and
        // endStructure.
        AdUnitState.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }
}
