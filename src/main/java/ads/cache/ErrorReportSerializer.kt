/*
 * Converts ErrorReport values to and from any kotlinx.serialization format as eleven string
 * elements, from errorMsg to requestEndpoint. deserialize reads the strings into numbered slots,
 * with slot i holding element i. It records each element seen as one bit of a mask and passes the
 * mask and the slots to the ErrorReport constructor. serialize wraps ErrorReport's own write$Self
 * in a structure. The descriptor, childSerializers and slot indexes must all keep the same order.
 */
package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.ErrorReport

object ErrorReportSerializer : GeneratedSerializer<tech.jalvalor.core_sdk.core.ErrorReport> {
    /**
     * Each element is added with isOptional false, so all eleven are expected in the input. The
     * count 11 passed to the descriptor must match the number of addElement calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i4", this, 11).apply {
            addElement("errorMsg", false)
            addElement("errorCode", false)
            addElement("adId", false)
            addElement("version", false)
            addElement("type", false)
            addElement("isGetDataPresent", false)
            addElement("userId", false)
            addElement("requestBody", false)
            addElement("requestHeaders", false)
            addElement("requestParams", false)
            addElement("requestEndpoint", false)
        }

    /**
     * There is one StringSerializer per element, matching the descriptor index for index.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): tech.jalvalor.core_sdk.core.ErrorReport {
        val desc: SerialDescriptor = descriptor
        // Bit i means slot i was read. A payload with only errorMsg and requestEndpoint yields
        // 0x0001 or 0x0400 = 0x0401, and slots that are never read remain null.
        var mask = 0
        var slot0: String? = null
        var slot1: String? = null
        var slot2: String? = null
        var slot3: String? = null
        var slot4: String? = null
        var slot5: String? = null
        var slot6: String? = null
        var slot7: String? = null
        var slot8: String? = null
        var slot9: String? = null
        var slot10: String? = null
        val dec = decoder.beginStructure(desc)
        // In sequential mode the format supplies all eleven elements in order, so the mask is set
        // in one step to 0x07ff, the low eleven bits.
        if (dec.decodeSequentially()) {
            slot0 = dec.decodeStringElement(desc, 0)
            slot1 = dec.decodeStringElement(desc, 1)
            slot2 = dec.decodeStringElement(desc, 2)
            slot3 = dec.decodeStringElement(desc, 3)
            slot4 = dec.decodeStringElement(desc, 4)
            slot5 = dec.decodeStringElement(desc, 5)
            slot6 = dec.decodeStringElement(desc, 6)
            slot7 = dec.decodeStringElement(desc, 7)
            slot8 = dec.decodeStringElement(desc, 8)
            slot9 = dec.decodeStringElement(desc, 9)
            slot10 = dec.decodeStringElement(desc, 10)
            mask = 0x07ff
        } else {
            var go = true
            while (go) {
                // Elements are read in whatever order the input holds them until
                // decodeElementIndex returns -1. An index above 10 aborts with
                // UnknownFieldException, and a repeated index overwrites its slot.
                val idx = dec.decodeElementIndex(desc)
                when (idx) {
                    -1 -> go = false
                    0 -> {
                        slot0 = dec.decodeStringElement(desc, 0)
                        mask = mask or 0x0001
                    }

                    1 -> {
                        slot1 = dec.decodeStringElement(desc, 1)
                        mask = mask or 0x0002
                    }

                    2 -> {
                        slot2 = dec.decodeStringElement(desc, 2)
                        mask = mask or 0x0004
                    }

                    3 -> {
                        slot3 = dec.decodeStringElement(desc, 3)
                        mask = mask or 0x0008
                    }

                    4 -> {
                        slot4 = dec.decodeStringElement(desc, 4)
                        mask = mask or 0x0010
                    }

                    5 -> {
                        slot5 = dec.decodeStringElement(desc, 5)
                        mask = mask or 0x0020
                    }

                    6 -> {
                        slot6 = dec.decodeStringElement(desc, 6)
                        mask = mask or 0x0040
                    }

                    7 -> {
                        slot7 = dec.decodeStringElement(desc, 7)
                        mask = mask or 0x0080
                    }

                    8 -> {
                        slot8 = dec.decodeStringElement(desc, 8)
                        mask = mask or 0x0100
                    }

                    9 -> {
                        slot9 = dec.decodeStringElement(desc, 9)
                        mask = mask or 0x0200
                    }

                    10 -> {
                        slot10 = dec.decodeStringElement(desc, 10)
                        mask = mask or 0x0400
                    }

                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        // The structure is closed before the report is built, so an error raised at the end of the
        // input surfaces before any ErrorReport exists.
        dec.endStructure(desc)
        return ErrorReport(
            0x0000 or mask,
            slot0,
            slot1,
            slot2,
            slot3,
            slot4,
            slot5,
            slot6,
            slot7,
            slot8,
            slot9,
            slot10,
            null
        )
    }

    /**
     * Opening and closing the structure here lets write$Self emit only the elements, using the
     * same descriptor as deserialize.
     */
    override fun serialize(encoder: Encoder, value: tech.jalvalor.core_sdk.core.ErrorReport) {
        val desc: SerialDescriptor = descriptor
        val enc = encoder.beginStructure(desc)
        ErrorReport.`write$Self`(value, enc, desc)
        enc.endStructure(desc)
    }
}
