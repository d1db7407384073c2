/*
 * Serializes and deserializes ConfigPayload with kotlinx.serialization, as thirteen required
 * String properties on serial elements named a through m, in order. serialize writes part1 to
 * part13 as elements 0 to 12. deserialize reads them in one fixed pass when the decoder supports
 * sequential decoding, and by index in any order otherwise, marking each element read in a bit
 * mask. After decoding, a mask without all thirteen bits raises a missing-field error, so a
 * ConfigPayload is never built from partial input. The file-level opt-in and suppression give
 * access to the library's internal serializer types used here.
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.UnknownFieldException

import tech.jalvalor.core_sdk.core.ConfigPayload

internal object SdkConfigSerializer2 : GeneratedSerializer<ConfigPayload> {

    /**
     * Every element is added as non-optional, so deserialize treats each one as required;
     * throwMissingFieldException reads element names from this descriptor to report which ones are
     * absent.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o5", this, 13).apply {
            addElement("a", isOptional = false)
            addElement("b", isOptional = false)
            addElement("c", isOptional = false)
            addElement("d", isOptional = false)
            addElement("e", isOptional = false)
            addElement("f", isOptional = false)
            addElement("g", isOptional = false)
            addElement("h", isOptional = false)
            addElement("i", isOptional = false)
            addElement("j", isOptional = false)
            addElement("k", isOptional = false)
            addElement("l", isOptional = false)
            addElement("m", isOptional = false)
        }

    /**
     * Every element uses the String serializer, which matches the thirteen encodeStringElement and
     * decodeStringElement calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return Array(13) { String.serializer() }
    }

    /**
     * Writes the parts in index order, so element i carries part(i+1); reordering these calls or
     * the descriptor entries changes which serial name each part is stored under.
     */
    override fun serialize(encoder: Encoder, value: ConfigPayload) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        composite.encodeStringElement(desc, 0, value.part1)
        composite.encodeStringElement(desc, 1, value.part2)
        composite.encodeStringElement(desc, 2, value.part3)
        composite.encodeStringElement(desc, 3, value.part4)
        composite.encodeStringElement(desc, 4, value.part5)
        composite.encodeStringElement(desc, 5, value.part6)
        composite.encodeStringElement(desc, 6, value.part7)
        composite.encodeStringElement(desc, 7, value.part8)
        composite.encodeStringElement(desc, 8, value.part9)
        composite.encodeStringElement(desc, 9, value.part10)
        composite.encodeStringElement(desc, 10, value.part11)
        composite.encodeStringElement(desc, 11, value.part12)
        composite.encodeStringElement(desc, 12, value.part13)
        composite.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): ConfigPayload {
        // Bit i of seen1 is set once element i has been read; for example, reading only elements 0
        // and 2 leaves 0x5.
        var seen1 = 0
        var p1: String? = null
        var p2: String? = null
        var p3: String? = null
        var p4: String? = null
        var p5: String? = null
        var p6: String? = null
        var p7: String? = null
        var p8: String? = null
        var p9: String? = null
        var p10: String? = null
        var p11: String? = null
        var p12: String? = null
        var p13: String? = null

        val desc = descriptor
        val composite = decoder.beginStructure(desc)

        // In sequential mode the decoder supplies every element once, in declaration order, so all
        // thirteen are read in a fixed order and the mask is filled in one step.
        if (composite.decodeSequentially()) {
            p1 = composite.decodeStringElement(desc, 0)
            p2 = composite.decodeStringElement(desc, 1)
            p3 = composite.decodeStringElement(desc, 2)
            p4 = composite.decodeStringElement(desc, 3)
            p5 = composite.decodeStringElement(desc, 4)
            p6 = composite.decodeStringElement(desc, 5)
            p7 = composite.decodeStringElement(desc, 6)
            p8 = composite.decodeStringElement(desc, 7)
            p9 = composite.decodeStringElement(desc, 8)
            p10 = composite.decodeStringElement(desc, 9)
            p11 = composite.decodeStringElement(desc, 10)
            p12 = composite.decodeStringElement(desc, 11)
            p13 = composite.decodeStringElement(desc, 12)
            // Thirteen one bits, equal to 0x1FFF, or 8191.
            seen1 = 0b1_1111_1111_1111
        } else {
            // In indexed mode, elements may arrive in any order or not at all, and the loop ends
            // at DECODE_DONE.
            loop@ while (true) {
                // An index outside 0..12 throws UnknownFieldException; a repeated index overwrites
                // the earlier value and sets the same bit again.
                when (val index = composite.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        p1 = composite.decodeStringElement(desc, 0)
                        seen1 = seen1 or 0x1
                    }
                    1 -> {
                        p2 = composite.decodeStringElement(desc, 1)
                        seen1 = seen1 or 0x2
                    }
                    2 -> {
                        p3 = composite.decodeStringElement(desc, 2)
                        seen1 = seen1 or 0x4
                    }
                    3 -> {
                        p4 = composite.decodeStringElement(desc, 3)
                        seen1 = seen1 or 0x8
                    }
                    4 -> {
                        p5 = composite.decodeStringElement(desc, 4)
                        seen1 = seen1 or 0x10
                    }
                    5 -> {
                        p6 = composite.decodeStringElement(desc, 5)
                        seen1 = seen1 or 0x20
                    }
                    6 -> {
                        p7 = composite.decodeStringElement(desc, 6)
                        seen1 = seen1 or 0x40
                    }
                    7 -> {
                        p8 = composite.decodeStringElement(desc, 7)
                        seen1 = seen1 or 0x80
                    }
                    8 -> {
                        p9 = composite.decodeStringElement(desc, 8)
                        seen1 = seen1 or 0x100
                    }
                    9 -> {
                        p10 = composite.decodeStringElement(desc, 9)
                        seen1 = seen1 or 0x200
                    }
                    10 -> {
                        p11 = composite.decodeStringElement(desc, 10)
                        seen1 = seen1 or 0x400
                    }
                    11 -> {
                        p12 = composite.decodeStringElement(desc, 11)
                        seen1 = seen1 or 0x800
                    }
                    12 -> {
                        p13 = composite.decodeStringElement(desc, 12)
                        // Element 12 sets the highest bit, 0x1000; bits 0x1 through 0x1000
                        // together make the 0x1FFF that the completeness check expects.
                        seen1 = seen1 or 0x1000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // The structure is closed before the completeness check, so a missing field is reported
        // only after the decoder has consumed the whole object.
        composite.endStructure(desc)
        // All thirteen elements are required.
        if ((seen1 and 0x1FFF) != 0x1FFF) throwMissingFieldException(seen1, 0x1FFF, desc)
        // The non-null assertions hold because the mask check throws on any gap; for example,
        // seen1 = 0x1FFE (element 0 missing) never reaches this line.
        return ConfigPayload(
            p1!!, p2!!, p3!!, p4!!, p5!!, p6!!, p7!!,
            p8!!, p9!!, p10!!, p11!!, p12!!, p13!!
        )
    }

    /**
     * Keeps the interface default, since ConfigPayload is used here without type arguments.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
