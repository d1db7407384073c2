// Plugin-style serializer that relies on kotlinx.serialization's internal serializers and descriptor.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectSerializer
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/**
 * Reads and writes BidResponse as one structure of 22 elements through kotlinx.serialization's
 * Encoder and Decoder. The element order in descriptor, childSerializers and both branches of
 * deserialize must agree, since each element is addressed only by its index from 0 to 21.
 */
object BidResponseSerializer : GeneratedSerializer<BidResponse> {
    /**
     * The descriptor is built once, with the full class name of BidResponse as serial name and
     * room for exactly 22 elements. addElement assigns indexes in call order, so wp is index 0 and
     * cT is index 21.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse", this, 22).apply {
            // Every element is marked optional, so a format may leave out any key; the matching
            // property then stays null and its seenMask bit stays clear.
            addElement("wp", isOptional = true)
            addElement("adm", isOptional = true)
            addElement("dp", isOptional = true)
            addElement("w", isOptional = true)
            addElement("h", isOptional = true)
            addElement("cU", isOptional = true)
            addElement("iU", isOptional = true)
            addElement("q1", isOptional = true)
            addElement("q2", isOptional = true)
            addElement("q3", isOptional = true)
            addElement("q4", isOptional = true)
            addElement("exp", isOptional = true)
            addElement("log", isOptional = true)
            addElement("rU", isOptional = true)
            addElement("vU", isOptional = true)
            addElement("cP", isOptional = true)
            addElement("rP", isOptional = true)
            addElement("oP", isOptional = true)
            addElement("cCP", isOptional = true)
            addElement("vP", isOptional = true)
            addElement("pI", isOptional = true)
            addElement("cT", isOptional = true)
        }

    /**
     * Returns one nullable serializer per element in descriptor order, so index 15 (cP) maps to
     * JsonObjectSerializer.nullable. Reordering this array without reordering the descriptor would
     * pair a name with the wrong type.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            DoubleSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            JsonObjectSerializer.nullable,
            JsonObjectSerializer.nullable,
            JsonObjectSerializer.nullable,
            JsonObjectSerializer.nullable,
            JsonObjectSerializer.nullable,
            BooleanSerializer.nullable,
            StringSerializer.nullable,
        )

    /**
     * Fills 22 local slots, either in one sequential pass or in a keyed loop, and records which
     * indexes were read in seenMask. It then closes the structure and passes the mask and the
     * values to the BidResponse constructor.
     */
    override fun deserialize(decoder: Decoder): BidResponse {
        val descriptor = descriptor
        // Every decode call below goes through this composite decoder, which stays open until
        // endStructure at the end.
        val beginStructure = decoder.beginStructure(descriptor)
        // True only for formats that deliver every element in descriptor order, so no index
        // lookups are needed in that case.
        val decodeSequentially = beginStructure.decodeSequentially()
        // Bit i is set when element i is read, so the value 1 marks wp and the value 2097152 marks
        // cT.
        var seenMask = 0
        // The slots are typed Any? and cast only when the result is built, so each one keeps null
        // when its key never appears.
        var wp: Any? = null
        var adm: Any? = null
        var dp: Any? = null
        var w: Any? = null
        var h: Any? = null
        var cU: Any? = null
        var iU: Any? = null
        var q1: Any? = null
        var q2: Any? = null
        var q3: Any? = null
        var q4: Any? = null
        var exp: Any? = null
        var log: Any? = null
        var rU: Any? = null
        var vU: Any? = null
        var cP: Any? = null
        var rP: Any? = null
        var oP: Any? = null
        var cCP: Any? = null
        var vP: Any? = null
        var pI: Any? = null
        var cT: Any? = null
        var reading = true
        // In the sequential branch all 22 elements are read, so the mask becomes 4194303, which is
        // 2^22 − 1 with bits 0 through 21 set.
        if (decodeSequentially) {
            // Null is passed as the previous value because in sequential mode each element is read
            // exactly once, starting from an empty slot.
            wp = beginStructure.decodeNullableSerializableElement(descriptor, 0, DoubleSerializer, null)
            adm = beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
            dp = beginStructure.decodeNullableSerializableElement(descriptor, 2, StringSerializer, null)
            w = beginStructure.decodeNullableSerializableElement(descriptor, 3, IntSerializer, null)
            h = beginStructure.decodeNullableSerializableElement(descriptor, 4, IntSerializer, null)
            cU = beginStructure.decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
            iU = beginStructure.decodeNullableSerializableElement(descriptor, 6, StringSerializer, null)
            q1 = beginStructure.decodeNullableSerializableElement(descriptor, 7, StringSerializer, null)
            q2 = beginStructure.decodeNullableSerializableElement(descriptor, 8, StringSerializer, null)
            q3 = beginStructure.decodeNullableSerializableElement(descriptor, 9, StringSerializer, null)
            q4 = beginStructure.decodeNullableSerializableElement(descriptor, 10, StringSerializer, null)
            exp = beginStructure.decodeNullableSerializableElement(descriptor, 11, IntSerializer, null)
            log = beginStructure.decodeNullableSerializableElement(descriptor, 12, IntSerializer, null)
            rU = beginStructure.decodeNullableSerializableElement(descriptor, 13, StringSerializer, null)
            vU = beginStructure.decodeNullableSerializableElement(descriptor, 14, StringSerializer, null)
            cP = beginStructure.decodeNullableSerializableElement(descriptor, 15, JsonObjectSerializer, null)
            rP = beginStructure.decodeNullableSerializableElement(descriptor, 16, JsonObjectSerializer, null)
            oP = beginStructure.decodeNullableSerializableElement(descriptor, 17, JsonObjectSerializer, null)
            cCP = beginStructure.decodeNullableSerializableElement(descriptor, 18, JsonObjectSerializer, null)
            vP = beginStructure.decodeNullableSerializableElement(descriptor, 19, JsonObjectSerializer, null)
            pI = beginStructure.decodeNullableSerializableElement(descriptor, 20, BooleanSerializer, null)
            cT = beginStructure.decodeNullableSerializableElement(descriptor, 21, StringSerializer, null)
            // All 22 elements present
            seenMask = 4194303
        } else {
            // Loops until the decoder returns -1, the end-of-structure marker in
            // kotlinx.serialization. Keys may arrive in any order and in any subset.
            while (reading) {
                // The decoder maps each incoming key name to its descriptor index, so "h" yields
                // 4. Any index other than -1 or 0 to 21 falls to the else branch, which throws
                // UnknownFieldException carrying that index.
                val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
                when (decodeElementIndex) {
                    -1 -> reading = false
                    // Each branch reads with the element's own non-null serializer through
                    // decodeNullableSerializableElement, which accepts an explicit null as well as
                    // a value.
                    0 -> {
                        // The current slot is passed as the previous value, so a repeated key is
                        // decoded with the earlier result at hand instead of null.
                        wp = beginStructure.decodeNullableSerializableElement(descriptor, 0, DoubleSerializer, wp)
                        // ORing keeps the bits set by earlier keys, and a repeated key sets the
                        // same bit again without changing the mask. An explicit null still sets
                        // the bit, so the mask tells a key sent as null apart from one never sent.
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        adm = beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer, adm)
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        dp = beginStructure.decodeNullableSerializableElement(descriptor, 2, StringSerializer, dp)
                        seenMask = seenMask or 4
                    }
                    3 -> {
                        w = beginStructure.decodeNullableSerializableElement(descriptor, 3, IntSerializer, w)
                        seenMask = seenMask or 8
                    }
                    4 -> {
                        h = beginStructure.decodeNullableSerializableElement(descriptor, 4, IntSerializer, h)
                        seenMask = seenMask or 16
                    }
                    // For example, input holding only "w" and "cU" sets 8 at index 3 and 32 here
                    // at index 5, leaving a mask of 40.
                    5 -> {
                        cU = beginStructure.decodeNullableSerializableElement(descriptor, 5, StringSerializer, cU)
                        seenMask = seenMask or 32
                    }
                    6 -> {
                        iU = beginStructure.decodeNullableSerializableElement(descriptor, 6, StringSerializer, iU)
                        seenMask = seenMask or 64
                    }
                    7 -> {
                        q1 = beginStructure.decodeNullableSerializableElement(descriptor, 7, StringSerializer, q1)
                        seenMask = seenMask or 128
                    }
                    8 -> {
                        q2 = beginStructure.decodeNullableSerializableElement(descriptor, 8, StringSerializer, q2)
                        seenMask = seenMask or 256
                    }
                    9 -> {
                        q3 = beginStructure.decodeNullableSerializableElement(descriptor, 9, StringSerializer, q3)
                        seenMask = seenMask or 512
                    }
                    10 -> {
                        q4 = beginStructure.decodeNullableSerializableElement(descriptor, 10, StringSerializer, q4)
                        seenMask = seenMask or 1024
                    }
                    11 -> {
                        exp = beginStructure.decodeNullableSerializableElement(descriptor, 11, IntSerializer, exp)
                        seenMask = seenMask or 2048
                    }
                    12 -> {
                        log = beginStructure.decodeNullableSerializableElement(descriptor, 12, IntSerializer, log)
                        seenMask = seenMask or 4096
                    }
                    13 -> {
                        rU = beginStructure.decodeNullableSerializableElement(descriptor, 13, StringSerializer, rU)
                        seenMask = seenMask or 8192
                    }
                    14 -> {
                        vU = beginStructure.decodeNullableSerializableElement(descriptor, 14, StringSerializer, vU)
                        seenMask = seenMask or 16384
                    }
                    15 -> {
                        cP = beginStructure.decodeNullableSerializableElement(descriptor, 15, JsonObjectSerializer, cP)
                        seenMask = seenMask or 32768
                    }
                    16 -> {
                        rP = beginStructure.decodeNullableSerializableElement(descriptor, 16, JsonObjectSerializer, rP)
                        seenMask = seenMask or 65536
                    }
                    17 -> {
                        oP = beginStructure.decodeNullableSerializableElement(descriptor, 17, JsonObjectSerializer, oP)
                        seenMask = seenMask or 131072
                    }
                    18 -> {
                        cCP = beginStructure.decodeNullableSerializableElement(descriptor, 18, JsonObjectSerializer, cCP)
                        seenMask = seenMask or 262144
                    }
                    19 -> {
                        vP = beginStructure.decodeNullableSerializableElement(descriptor, 19, JsonObjectSerializer, vP)
                        seenMask = seenMask or 524288
                    }
                    20 -> {
                        pI = beginStructure.decodeNullableSerializableElement(descriptor, 20, BooleanSerializer, pI)
                        seenMask = seenMask or 1048576
                    }
                    // Index 21 is the last element, so 2097152 is the highest bit the mask can
                    // hold, and the mask always fits in a positive Int.
                    21 -> {
                        cT = beginStructure.decodeNullableSerializableElement(descriptor, 21, StringSerializer, cT)
                        seenMask = seenMask or 2097152
                    }
                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        // endStructure pairs with the beginStructure call above and must come after every element
        // has been consumed.
        beginStructure.endStructure(descriptor)
        // The arguments follow the constructor's order: the mask first, then the 22 values cast
        // back from Any? in descriptor order, then a trailing null. Each cast matches the type the
        // serializer for that index produces.
        return BidResponse(
            seenMask,
            wp as Double?,
            adm as String?,
            dp as String?,
            w as Int?,
            h as Int?,
            cU as String?,
            iU as String?,
            q1 as String?,
            q2 as String?,
            q3 as String?,
            q4 as String?,
            exp as Int?,
            log as Int?,
            rU as String?,
            vU as String?,
            cP as JsonObject?,
            rP as JsonObject?,
            oP as JsonObject?,
            cCP as JsonObject?,
            vP as JsonObject?,
            pI as Boolean?,
            cT as String?,
            null
        )
    }

    /**
     * Writing is wrapped in the same begin and end pair as reading, with the work on each element
     * handed to BidResponse.
     */
    override fun serialize(encoder: Encoder, value: BidResponse) {
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        // write$Self on BidResponse receives the open composite encoder and this descriptor, so
        // the indexes it writes resolve against the same 22-entry layout defined here.
        BidResponse.`write$Self`(value, beginStructure, descriptor)
        // Closes the structure opened above; it must follow write$Self so that every element is
        // written inside it.
        beginStructure.endStructure(descriptor)
    }
}
