/*
 * Converts SspEntry values to and from any kotlinx.serialization format as eight optional elements
 * named "a" through "h". The descriptor fixes the element order, and childSerializers gives the
 * serializer for each index in that same order. deserialize reads elements into locals, sets one
 * bit per element seen, and hands the mask and the values to the SspEntry constructor. Writing is
 * passed to SspEntry's own write$Self with the same descriptor, so both directions share one
 * element layout.
 */
package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.FourLongPayload
import tech.jalvalor.core_sdk.core.SspEntry
import tech.jalvalor.core_sdk.core.SspStats

object BidInfoSerializer : GeneratedSerializer<SspEntry> {
    /**
     * Every element is registered with isOptional true, so a payload may leave out any of them and
     * still decode. The count 8 passed to the descriptor must equal the number of addElement
     * calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d6", this, 8).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
            addElement("h", true)
        }

    /**
     * Position i here is the serializer for element i: index 0 is a String, 1 and 2 are
     * FourLongPayload, 3 and 4 are SspStats through LongTripleSerializer, 5 is a Double, 6 a Long
     * and 7 a Boolean. Reordering either list alone breaks decoding.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            FourLongPayloadSerializer,
            FourLongPayloadSerializer,
            LongTripleSerializer,
            LongTripleSerializer,
            DoubleSerializer,
            LongSerializer,
            BooleanSerializer
        )
    }

    override fun deserialize(decoder: Decoder): SspEntry {
        val desc = descriptor
        val dec = decoder.beginStructure(desc)
        // Bit i is set once element i has been read, so a payload holding only "a" and "f" ends
        // with 0x0001 or 0x0020 = 0x0021. Fields whose bit stays clear keep the defaults below:
        // null for objects, and 0.0, 0L and false for primitives.
        var seqMask = 0
        var _sspName: String? = null
        var _performance: FourLongPayload? = null
        var _revenue: FourLongPayload? = null
        var _status: SspStats? = null
        var _eventStats: SspStats? = null
        var _cacheAge = 0.0
        var _freqCap = 0L
        var _isNative = false

        // When the format promises every element in declaration order, all eight are read without
        // index lookups and the mask ends at 0x00FF. The previous value passed is null because
        // nothing has been read yet.
        if (dec.decodeSequentially()) {
            _sspName = dec.decodeStringElement(desc, 0)
            seqMask = seqMask or 0x0001
            _performance = dec.decodeSerializableElement(
                desc,
                1,
                FourLongPayloadSerializer,
                null
            )
            seqMask = seqMask or 0x0002
            _revenue = dec.decodeSerializableElement(
                desc,
                2,
                FourLongPayloadSerializer,
                null
            )
            seqMask = seqMask or 0x0004
            _status = dec.decodeSerializableElement(desc, 3, LongTripleSerializer, null)
            seqMask = seqMask or 0x0008
            _eventStats = dec.decodeSerializableElement(desc, 4, LongTripleSerializer, null)
            seqMask = seqMask or 0x0010
            _cacheAge = dec.decodeDoubleElement(desc, 5)
            seqMask = seqMask or 0x0020
            _freqCap = dec.decodeLongElement(desc, 6)
            seqMask = seqMask or 0x0040
            _isNative = dec.decodeBooleanElement(desc, 7)
            seqMask = seqMask or 0x0080
        } else {
            var cont = true
            while (cont) {
                // decodeElementIndex returns -1 once the structure is exhausted, which ends the
                // loop. Any index above 7 names an element this descriptor lacks and aborts with
                // UnknownFieldException.
                val idx = dec.decodeElementIndex(desc)
                when (idx) {
                    -1 -> cont = false
                    0 -> {
                        _sspName = dec.decodeStringElement(desc, 0)
                        seqMask = seqMask or 0x0001
                    }

                    1 -> {
                        // Passing the value already held lets a repeated element be merged with
                        // the earlier one instead of starting fresh.
                        _performance = dec.decodeSerializableElement(
                            desc,
                            1,
                            FourLongPayloadSerializer,
                            _performance
                        )
                        seqMask = seqMask or 0x0002
                    }

                    2 -> {
                        _revenue = dec.decodeSerializableElement(
                            desc,
                            2,
                            FourLongPayloadSerializer,
                            _revenue
                        )
                        seqMask = seqMask or 0x0004
                    }

                    3 -> {
                        _status = dec.decodeSerializableElement(
                            desc,
                            3,
                            LongTripleSerializer,
                            _status
                        )
                        seqMask = seqMask or 0x0008
                    }

                    4 -> {
                        _eventStats = dec.decodeSerializableElement(
                            desc,
                            4,
                            LongTripleSerializer,
                            _eventStats
                        )
                        seqMask = seqMask or 0x0010
                    }

                    5 -> {
                        _cacheAge = dec.decodeDoubleElement(desc, 5)
                        seqMask = seqMask or 0x0020
                    }

                    6 -> {
                        _freqCap = dec.decodeLongElement(desc, 6)
                        seqMask = seqMask or 0x0040
                    }

                    7 -> {
                        _isNative = dec.decodeBooleanElement(desc, 7)
                        seqMask = seqMask or 0x0080
                    }

                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        // endStructure has to follow the last element read so that the decoder closes the
        // structure before the object is built.
        dec.endStructure(desc)
        return SspEntry(
            0x0000 or seqMask,
            _sspName,
            _performance,
            _revenue,
            _status,
            _eventStats,
            _cacheAge,
            _freqCap,
            _isNative,
            null
        )
    }

    /**
     * beginStructure and endStructure bracket the field writes done by SspEntry.write$Self. It
     * receives the same descriptor, so its element indexes agree with deserialize.
     */
    override fun serialize(encoder: Encoder, value: SspEntry) {
        val desc = descriptor
        val enc = encoder.beginStructure(desc)
        SspEntry.`write$Self`(value, enc, desc)
        enc.endStructure(desc)
    }
}
