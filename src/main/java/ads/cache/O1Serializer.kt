/*
 * Converts ApiSaveResponse to and from any kotlinx.serialization format as a structure of 36
 * elements: 35 nullable Int, String, Boolean or Double values and one required list of Item at
 * index 1. deserialize reads the elements either in one fixed sequence or by index lookup, records
 * which indexes arrived in two bit masks, and passes the masks and the values to the
 * ApiSaveResponse constructor. serialize delegates the writing to ApiSaveResponse.write$Self. The
 * descriptor, childSerializers and both branches of deserialize all address elements by the same
 * index, so adding, removing or reordering an element means changing all of them together, masks
 * included.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.ApiSaveResponse

/**
 * As a Kotlin object, one instance serves every call, and the descriptor is built once, when the
 * object is first used.
 */
object O1Serializer : GeneratedSerializer<ApiSaveResponse> {
    /**
     * A getter rather than a stored copy, so it reads objectSerialDescriptor at call time, after
     * the object's initialiser has assigned it.
     */
    override val descriptor: SerialDescriptor
        get() = objectSerialDescriptor

    /**
     * The count 36 must equal the number of addElement calls below. Each element's index is its
     * position in that sequence, starting at 0, and its string is the name a format writes as its
     * key.
     */
    private val objectSerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o1", this, 36).apply {
        addElement("0", true)
        // Marked false, this Item list at index 1 is the only element that is not optional.
        // deserialize itself does not check that it arrived; it only leaves the value 2 unset in
        // seen1.
        addElement("1", false)
        addElement("2", true)
        addElement("3", true)
        addElement("4", true)
        addElement("5",  true)
        addElement("6", true)
        addElement("7", true)
        addElement("8",  true)
        addElement("9", true)
        addElement("10",  true)
        addElement("11", true)
        addElement("12", true)
        addElement("13", true)
        addElement("14", true)
        addElement("15", true)
        addElement("16", true)
        addElement("17", true)
        addElement("18", true)
        addElement("19", true)
        addElement("20", true)
        addElement("21", true)
        addElement("22", true)
        addElement("23", true)
        addElement("24", true)
        addElement("25", true)
        addElement("26", true)
        addElement("27", true)
        addElement("28", true)
        addElement("29", true)
        addElement("30", true)
        addElement("31", true)
        addElement("32", true)
        addElement("33", true)
        // From here names and indexes differ: the element at index 34 is named 36 and the one at
        // index 35 is named 37. A format keyed by name therefore reads and writes 36 and 37, while
        // the code below uses 34 and 35.
        addElement("36", true)
        // Last element, index 35. A new element would take index 36, which needs the count above
        // raised to 37, a new childSerializers entry and a branch setting the value 16 in seen2.
        addElement("37", true)
    }

    /**
     * One serializer per element in index order, matching the types decoded below. Every entry
     * except the Item list at index 1 is wrapped with nullable, so those elements accept null as a
     * value.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer.nullable,
        ListSerializer(ItemSerializer),
        IntSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
        BooleanSerializer.nullable,
        BooleanSerializer.nullable,
        IntSerializer.nullable,
        IntSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        BooleanSerializer.nullable,
        IntSerializer.nullable,
        BooleanSerializer.nullable,
        BooleanSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
        DoubleSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
        BooleanSerializer.nullable,
        BooleanSerializer.nullable,
        BooleanSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
        StringSerializer.nullable,
        BooleanSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
    )

    /**
     * Builds an ApiSaveResponse from whatever elements the input held; an element that never
     * appears stays null here.
     */
    override fun deserialize(decoder: Decoder): ApiSaveResponse {
        // beginStructure and the endStructure at the end bracket all element reads, and both use
        // the same descriptor.
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        // bit masks of the elements that were read (0..31 and 32..35)
        var seen1 = 0
        // Index i sets bit i of seen1 when i is below 32, and bit i minus 32 of seen2 otherwise;
        // index 34, for example, sets the value 4 in seen2.
        var seen2 = 0
        // Each local starts as null, so an element missing from the input reaches the constructor
        // as null with its bit clear.
        var local0: Int? = null
        var local1: List<Item>? = null
        var local2: Int? = null
        var local3: String? = null
        var local4: String? = null
        var local5: String? = null
        var local6: Int? = null
        var local7: Boolean? = null
        var local8: Boolean? = null
        var local9: Int? = null
        var local10: Int? = null
        var local11: String? = null
        var local12: String? = null
        var local13: Boolean? = null
        var local14: Int? = null
        var local15: Boolean? = null
        var local16: Boolean? = null
        var local17: String? = null
        var local18: String? = null
        var local19: Int? = null
        // The Double at index 20 is the only floating-point element.
        var local20: Double? = null
        var local21: String? = null
        var local22: Int? = null
        var local23: Boolean? = null
        var local24: Boolean? = null
        var local25: Boolean? = null
        var local26: String? = null
        var local27: String? = null
        var local28: String? = null
        var local29: String? = null
        var local30: String? = null
        var local31: Int? = null
        var local32: String? = null
        var local33: Boolean? = null
        var local34: String? = null
        var local35: String? = null
        // When the format reports sequential decoding, it supplies all 36 elements in index order,
        // so each one is read by a fixed index with no previous value and no index lookup.
        if (compositeDecoder.decodeSequentially()) { // sequential decoding protocol
            // Nullable elements go through decodeNullableSerializableElement with the plain
            // serializer, and the call returns null when the input holds null.
            local0 = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, IntSerializer, null)
            // Read with decodeSerializableElement rather than the nullable variant, because the
            // Item list is the one element whose serializer does not accept null.
            local1 = compositeDecoder.decodeSerializableElement(descriptor, 1, ListSerializer(ItemSerializer), null)
            local2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, IntSerializer, null)
            local3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, null)
            local4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, StringSerializer, null)
            local5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
            local6 = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, IntSerializer, null)
            local7 = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, BooleanSerializer, null)
            local8 = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, BooleanSerializer, null)
            local9 = compositeDecoder.decodeNullableSerializableElement(descriptor, 9, IntSerializer, null)
            local10 = compositeDecoder.decodeNullableSerializableElement(descriptor, 10, IntSerializer, null)
            local11 = compositeDecoder.decodeNullableSerializableElement(descriptor, 11, StringSerializer, null)
            local12 = compositeDecoder.decodeNullableSerializableElement(descriptor, 12, StringSerializer, null)
            local13 = compositeDecoder.decodeNullableSerializableElement(descriptor, 13, BooleanSerializer, null)
            local14 = compositeDecoder.decodeNullableSerializableElement(descriptor, 14, IntSerializer, null)
            local15 = compositeDecoder.decodeNullableSerializableElement(descriptor, 15, BooleanSerializer, null)
            local16 = compositeDecoder.decodeNullableSerializableElement(descriptor, 16, BooleanSerializer, null)
            local17 = compositeDecoder.decodeNullableSerializableElement(descriptor, 17, StringSerializer, null)
            local18 = compositeDecoder.decodeNullableSerializableElement(descriptor, 18, StringSerializer, null)
            local19 = compositeDecoder.decodeNullableSerializableElement(descriptor, 19, IntSerializer, null)
            local20 = compositeDecoder.decodeNullableSerializableElement(descriptor, 20, DoubleSerializer, null)
            local21 = compositeDecoder.decodeNullableSerializableElement(descriptor, 21, StringSerializer, null)
            local22 = compositeDecoder.decodeNullableSerializableElement(descriptor, 22, IntSerializer, null)
            local23 = compositeDecoder.decodeNullableSerializableElement(descriptor, 23, BooleanSerializer, null)
            local24 = compositeDecoder.decodeNullableSerializableElement(descriptor, 24, BooleanSerializer, null)
            local25 = compositeDecoder.decodeNullableSerializableElement(descriptor, 25, BooleanSerializer, null)
            local26 = compositeDecoder.decodeNullableSerializableElement(descriptor, 26, StringSerializer, null)
            local27 = compositeDecoder.decodeNullableSerializableElement(descriptor, 27, StringSerializer, null)
            local28 = compositeDecoder.decodeNullableSerializableElement(descriptor, 28, StringSerializer, null)
            local29 = compositeDecoder.decodeNullableSerializableElement(descriptor, 29, StringSerializer, null)
            local30 = compositeDecoder.decodeNullableSerializableElement(descriptor, 30, StringSerializer, null)
            local31 = compositeDecoder.decodeNullableSerializableElement(descriptor, 31, IntSerializer, null)
            local32 = compositeDecoder.decodeNullableSerializableElement(descriptor, 32, StringSerializer, null)
            local33 = compositeDecoder.decodeNullableSerializableElement(descriptor, 33, BooleanSerializer, null)
            local34 = compositeDecoder.decodeNullableSerializableElement(descriptor, 34, StringSerializer, null)
            local35 = compositeDecoder.decodeNullableSerializableElement(descriptor, 35, StringSerializer, null)
            // -1 has all 32 bits set, marking indexes 0 to 31 as read.
            seen1 = -1
            // 15 is binary 1111, marking indexes 32 to 35.
            seen2 = 15
        } else {
            // Otherwise the format names each element as it arrives, in any order and possibly
            // with gaps, so the loop keeps asking for the next index until the end signal.
            while (true) {
                val index: Int = compositeDecoder.decodeElementIndex(descriptor)
                // Any index outside 0 to 35 ends decoding with UnknownFieldException.
                when (index) {
                    -1 -> break
                    0 -> {
                        // The current value is passed as the previous value, so if an index turns
                        // up twice the format may merge or replace it; setting the bit again has
                        // no effect.
                        local0 = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, IntSerializer, local0)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        // If the input lacks index 1, this branch never runs: local1 stays null
                        // and the value 2 is never set in seen1.
                        local1 = compositeDecoder.decodeSerializableElement(descriptor, 1, ListSerializer(ItemSerializer), local1)
                        seen1 = seen1 or 2
                    }
                    2 -> {
                        local2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, IntSerializer, local2)
                        seen1 = seen1 or 4
                    }
                    3 -> {
                        local3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, local3)
                        seen1 = seen1 or 8
                    }
                    4 -> {
                        local4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, StringSerializer, local4)
                        seen1 = seen1 or 16
                    }
                    5 -> {
                        local5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, local5)
                        seen1 = seen1 or 32
                    }
                    6 -> {
                        local6 = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, IntSerializer, local6)
                        seen1 = seen1 or 64
                    }
                    7 -> {
                        local7 = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, BooleanSerializer, local7)
                        seen1 = seen1 or 128
                    }
                    8 -> {
                        local8 = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, BooleanSerializer, local8)
                        seen1 = seen1 or 256
                    }
                    9 -> {
                        local9 = compositeDecoder.decodeNullableSerializableElement(descriptor, 9, IntSerializer, local9)
                        seen1 = seen1 or 512
                    }
                    10 -> {
                        local10 = compositeDecoder.decodeNullableSerializableElement(descriptor, 10, IntSerializer, local10)
                        seen1 = seen1 or 1024
                    }
                    11 -> {
                        local11 = compositeDecoder.decodeNullableSerializableElement(descriptor, 11, StringSerializer, local11)
                        seen1 = seen1 or 2048
                    }
                    12 -> {
                        local12 = compositeDecoder.decodeNullableSerializableElement(descriptor, 12, StringSerializer, local12)
                        seen1 = seen1 or 4096
                    }
                    13 -> {
                        local13 = compositeDecoder.decodeNullableSerializableElement(descriptor, 13, BooleanSerializer, local13)
                        seen1 = seen1 or 8192
                    }
                    14 -> {
                        local14 = compositeDecoder.decodeNullableSerializableElement(descriptor, 14, IntSerializer, local14)
                        seen1 = seen1 or 16384
                    }
                    15 -> {
                        local15 = compositeDecoder.decodeNullableSerializableElement(descriptor, 15, BooleanSerializer, local15)
                        seen1 = seen1 or 32768
                    }
                    16 -> {
                        local16 = compositeDecoder.decodeNullableSerializableElement(descriptor, 16, BooleanSerializer, local16)
                        seen1 = seen1 or 65536
                    }
                    17 -> {
                        local17 = compositeDecoder.decodeNullableSerializableElement(descriptor, 17, StringSerializer, local17)
                        seen1 = seen1 or 131072
                    }
                    18 -> {
                        local18 = compositeDecoder.decodeNullableSerializableElement(descriptor, 18, StringSerializer, local18)
                        seen1 = seen1 or 262144
                    }
                    19 -> {
                        local19 = compositeDecoder.decodeNullableSerializableElement(descriptor, 19, IntSerializer, local19)
                        seen1 = seen1 or 524288
                    }
                    20 -> {
                        local20 = compositeDecoder.decodeNullableSerializableElement(descriptor, 20, DoubleSerializer, local20)
                        seen1 = seen1 or 1048576
                    }
                    21 -> {
                        local21 = compositeDecoder.decodeNullableSerializableElement(descriptor, 21, StringSerializer, local21)
                        seen1 = seen1 or 2097152
                    }
                    22 -> {
                        local22 = compositeDecoder.decodeNullableSerializableElement(descriptor, 22, IntSerializer, local22)
                        seen1 = seen1 or 4194304
                    }
                    23 -> {
                        local23 = compositeDecoder.decodeNullableSerializableElement(descriptor, 23, BooleanSerializer, local23)
                        seen1 = seen1 or 8388608
                    }
                    24 -> {
                        local24 = compositeDecoder.decodeNullableSerializableElement(descriptor, 24, BooleanSerializer, local24)
                        seen1 = seen1 or 16777216
                    }
                    25 -> {
                        local25 = compositeDecoder.decodeNullableSerializableElement(descriptor, 25, BooleanSerializer, local25)
                        seen1 = seen1 or 33554432
                    }
                    26 -> {
                        local26 = compositeDecoder.decodeNullableSerializableElement(descriptor, 26, StringSerializer, local26)
                        seen1 = seen1 or 67108864
                    }
                    27 -> {
                        local27 = compositeDecoder.decodeNullableSerializableElement(descriptor, 27, StringSerializer, local27)
                        seen1 = seen1 or 134217728
                    }
                    28 -> {
                        local28 = compositeDecoder.decodeNullableSerializableElement(descriptor, 28, StringSerializer, local28)
                        seen1 = seen1 or 268435456
                    }
                    29 -> {
                        local29 = compositeDecoder.decodeNullableSerializableElement(descriptor, 29, StringSerializer, local29)
                        seen1 = seen1 or 536870912
                    }
                    30 -> {
                        local30 = compositeDecoder.decodeNullableSerializableElement(descriptor, 30, StringSerializer, local30)
                        seen1 = seen1 or 1073741824
                    }
                    31 -> {
                        local31 = compositeDecoder.decodeNullableSerializableElement(descriptor, 31, IntSerializer, local31)
                        // Bit 31 is the sign bit, so the mask for index 31 is Int.MIN_VALUE, the
                        // negative value with only that bit set; 1 shl 31 gives the same.
                        seen1 = seen1 or Int.MIN_VALUE
                    }
                    32 -> {
                        local32 = compositeDecoder.decodeNullableSerializableElement(descriptor, 32, StringSerializer, local32)
                        // Indexes from 32 on move to the second mask and restart at bit 0: index
                        // 32 sets 1, 33 sets 2, 34 sets 4 and 35 sets 8.
                        seen2 = seen2 or 1
                    }
                    33 -> {
                        local33 = compositeDecoder.decodeNullableSerializableElement(descriptor, 33, BooleanSerializer, local33)
                        seen2 = seen2 or 2
                    }
                    34 -> {
                        local34 = compositeDecoder.decodeNullableSerializableElement(descriptor, 34, StringSerializer, local34)
                        seen2 = seen2 or 4
                    }
                    35 -> {
                        local35 = compositeDecoder.decodeNullableSerializableElement(descriptor, 35, StringSerializer, local35)
                        seen2 = seen2 or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure must follow the last read, so the decoder finishes with the structure it
        // opened in beginStructure before the result is built.
        compositeDecoder.endStructure(descriptor)
        // The masks come first, then the 36 values in index order, then a null final argument. A
        // value whose bit is clear is still the null it started with.
        return ApiSaveResponse(
            seen1, seen2,
            local0, local1, local2, local3, local4, local5, local6, local7, local8, local9,
            local10, local11, local12, local13, local14, local15, local16, local17, local18, local19,
            local20, local21, local22, local23, local24, local25, local26, local27, local28, local29,
            local30, local31, local32, local33,
            local34, local35, null
        )
    }

    /**
     * Opens a structure with the shared descriptor and lets ApiSaveResponse.write$Self write the
     * fields against that same descriptor, so the indexes agree.
     */
    override fun serialize(encoder: Encoder, value: ApiSaveResponse) {
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        ApiSaveResponse.`write$Self`(value, compositeEncoder, descriptor)
        // Closing with the same descriptor pairs with the beginStructure above.
        compositeEncoder.endStructure(descriptor)
    }
}
