/*
 * Converts DeviceExtensions values to and from kotlinx.serialization formats through a KSerializer
 * that covers 58 optional elements. The descriptor fixes each element's serial name and index, and
 * childSerializers gives the serializer for each index. Deserialize reads elements by those same
 * indices into locals, then builds the object. While reading, it records which indices arrived in
 * two Int bit masks and passes them to the constructor along with the values. Writing opens the
 * structure, hands the element writes to DeviceExtensions.write$Self, then closes it, so both
 * directions share one descriptor instance.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
// The plugin descriptor and the primitive serializers are library-internal declarations.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.DeviceExtensions

/**
 * Being an object, this serializer builds descriptor and its element table once and shares them
 * across every encode and decode call. Element order in descriptor, childSerializers and the when
 * branches in deserialize must stay aligned index for index.
 */
object DeviceExtensionsSerializer : GeneratedSerializer<DeviceExtensions> {

    /**
     * The third argument, 58, is the element count and must equal the number of addElement calls
     * below (indices 0 to 57). Passing this lets the descriptor take each element's own descriptor
     * from childSerializers at the same index. The first argument is the serial name of the whole
     * structure.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.cracklertbsdk.core.data.network.model.request.DeviceExtensions",
        this,
        58
    ).apply {
        // Each addElement takes the next index in call order, so "tM" is index 0, "aM" index 1,
        // and so on up to "vM" at 57. Inserting or moving a line shifts every later index and
        // breaks the pairing with childSerializers and deserialize. isOptional = true lets a
        // format accept input where this name is absent.
        addElement("tM", isOptional = true)
        addElement("aM", isOptional = true)
        addElement("bL", isOptional = true)
        addElement("bS", isOptional = true)
        addElement("dM", isOptional = true)
        // Index 5 is the only non-null String element: childSerializers gives it StringSerializer
        // without nullable, and deserialize reads it with decodeStringElement.
        addElement("tZ", isOptional = true)
        addElement("vpn", isOptional = true)
        addElement("sdC", isOptional = true)
        addElement("blO", isOptional = true)
        addElement("wir", isOptional = true)
        addElement("mT", isOptional = true)
        addElement("lM", isOptional = true)
        addElement("deb", isOptional = true)
        addElement("imD", isOptional = true)
        // Index 14 is the single Float element, read with decodeFloatElement.
        addElement("ctr", isOptional = true)
        // From "air" at index 15 through "vM" at 57, every element is a nullable String.
        addElement("air", isOptional = true)
        addElement("finA", isOptional = true)
        addElement("apI", isOptional = true)
        addElement("apSB", isOptional = true)
        addElement("bSC", isOptional = true)
        addElement("dr1", isOptional = true)
        addElement("dr", isOptional = true)
        addElement("dRB", isOptional = true)
        addElement("fAE", isOptional = true)
        addElement("frRA", isOptional = true)
        addElement("hN", isOptional = true)
        addElement("lP", isOptional = true)
        addElement("in", isOptional = true)
        addElement("rin", isOptional = true)
        addElement("ms", isOptional = true)
        addElement("tr", isOptional = true)
        // Index 31 is the last element tracked in the first mask, seen0, and its bit is the sign
        // bit of that Int.
        addElement("nD", isOptional = true)
        // Index 32 is the first element tracked in seen1, at bit 0.
        addElement("pVE", isOptional = true)
        addElement("pAS", isOptional = true)
        addElement("pAE", isOptional = true)
        addElement("pNM", isOptional = true)
        addElement("sIL", isOptional = true)
        addElement("sOW", isOptional = true)
        addElement("sUC", isOptional = true)
        addElement("uA", isOptional = true)
        addElement("wi", isOptional = true)
        addElement("zM", isOptional = true)
        addElement("zRE", isOptional = true)
        addElement("aR", isOptional = true)
        addElement("cA", isOptional = true)
        addElement("dLL", isOptional = true)
        addElement("dS", isOptional = true)
        addElement("dCM", isOptional = true)
        addElement("fS", isOptional = true)
        addElement("smW", isOptional = true)
        addElement("sAB", isOptional = true)
        addElement("sB", isOptional = true)
        addElement("sBM", isOptional = true)
        addElement("sGM", isOptional = true)
        addElement("sOT", isOptional = true)
        addElement("sLc", isOptional = true)
        addElement("usR", isOptional = true)
        addElement("vM", isOptional = true)
    }

    /**
     * Returns one serializer per element index, and the descriptor reads element descriptors from
     * it, so entry i must describe the type deserialize uses for index i. Entries 0 to 14 mix Int,
     * Boolean, String and Float serializers to match the non-null locals. Every later entry is a
     * nullable String serializer, matching the String? locals. A new array is created on each
     * call.
     */
    override fun childSerializers() = arrayOf<KSerializer<*>>(

        IntSerializer,
        IntSerializer,
        IntSerializer,
        BooleanSerializer,
        BooleanSerializer,
        StringSerializer,
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        IntSerializer,
        BooleanSerializer,
        BooleanSerializer,
        IntSerializer,
        FloatSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable
    )

    /**
     * Decodes one DeviceExtensions by opening a composite decoder on descriptor and filling 58
     * locals by index through one of two paths. It then closes the structure and passes the values
     * plus the presence masks to the constructor. Example: input holding only elements 0 and 33
     * leaves seen0 = 1 and seen1 = 2, and every other local keeps its starting value.
     */
    override fun deserialize(decoder: Decoder): DeviceExtensions {
        // beginStructure returns the CompositeDecoder that every element read below goes through.
        // It is paired with endStructure on the same descriptor after the last read.
        val dec = decoder.beginStructure(descriptor)

        // Bit masks of the elements read (0..31 and 32..57), so the constructor can apply defaults.
        var seen0 = 0; var seen1 = 0

        // The starting values 0, false, "", 0f and null only fill in for absent elements; the
        // masks, not these values, record which elements arrived. field0 to field14 are non-null
        // Int, Boolean, String or Float locals, and the rest are String?, matching
        // childSerializers.
        var field0 = 0; var field1 = 0; var field2 = 0; var field3 = false
        var field4 = false; var field5 = ""; var field6 = false; var field7 = false
        var field8 = false; var field9 = false; var field10 = 0; var field11 = false
        var field12 = false; var field13 = 0; var field14 = 0f
        // field15 to field57 start as null, so an absent nullable element and one sent as null
        // give the same local value; only the mask bit tells them apart.
        var field15: String? = null; var field16: String? = null; var field17: String? = null
        var field18: String? = null; var field19: String? = null; var field20: String? = null
        var field21: String? = null; var field22: String? = null; var field23: String? = null
        var field24: String? = null; var field25: String? = null; var field26: String? = null
        var field27: String? = null; var field28: String? = null; var field29: String? = null
        var field30: String? = null; var field31: String? = null; var field32: String? = null
        var field33: String? = null; var field34: String? = null; var field35: String? = null
        var field36: String? = null; var field37: String? = null; var field38: String? = null
        var field39: String? = null; var field40: String? = null; var field41: String? = null
        var field42: String? = null; var field43: String? = null; var field44: String? = null
        var field45: String? = null; var field46: String? = null; var field47: String? = null
        var field48: String? = null; var field49: String? = null; var field50: String? = null
        var field51: String? = null; var field52: String? = null; var field53: String? = null
        var field54: String? = null; var field55: String? = null; var field56: String? = null
        var field57: String? = null

        // decodeSequentially lets a format that supplies every element in index order skip the
        // index loop. This branch then reads all 58 elements exactly once, from 0 to 57, without
        // calling decodeElementIndex.
        if (dec.decodeSequentially()) {
            field0 = dec.decodeIntElement(descriptor, 0)
            field1 = dec.decodeIntElement(descriptor, 1)
            field2 = dec.decodeIntElement(descriptor, 2)
            field3 = dec.decodeBooleanElement(descriptor, 3)
            field4 = dec.decodeBooleanElement(descriptor, 4)
            field5 = dec.decodeStringElement(descriptor, 5)
            field6 = dec.decodeBooleanElement(descriptor, 6)
            field7 = dec.decodeBooleanElement(descriptor, 7)
            field8 = dec.decodeBooleanElement(descriptor, 8)
            field9 = dec.decodeBooleanElement(descriptor, 9)
            field10 = dec.decodeIntElement(descriptor, 10)
            field11 = dec.decodeBooleanElement(descriptor, 11)
            field12 = dec.decodeBooleanElement(descriptor, 12)
            field13 = dec.decodeIntElement(descriptor, 13)
            field14 = dec.decodeFloatElement(descriptor, 14)

            // Here the previous value passed is null, since each element is read only once on this
            // path.
            field15 = dec.decodeNullableSerializableElement(descriptor, 15, StringSerializer, null)
            field16 = dec.decodeNullableSerializableElement(descriptor, 16, StringSerializer, null)
            field17 = dec.decodeNullableSerializableElement(descriptor, 17, StringSerializer, null)
            field18 = dec.decodeNullableSerializableElement(descriptor, 18, StringSerializer, null)
            field19 = dec.decodeNullableSerializableElement(descriptor, 19, StringSerializer, null)
            field20 = dec.decodeNullableSerializableElement(descriptor, 20, StringSerializer, null)
            field21 = dec.decodeNullableSerializableElement(descriptor, 21, StringSerializer, null)
            field22 = dec.decodeNullableSerializableElement(descriptor, 22, StringSerializer, null)
            field23 = dec.decodeNullableSerializableElement(descriptor, 23, StringSerializer, null)
            field24 = dec.decodeNullableSerializableElement(descriptor, 24, StringSerializer, null)
            field25 = dec.decodeNullableSerializableElement(descriptor, 25, StringSerializer, null)
            field26 = dec.decodeNullableSerializableElement(descriptor, 26, StringSerializer, null)
            field27 = dec.decodeNullableSerializableElement(descriptor, 27, StringSerializer, null)
            field28 = dec.decodeNullableSerializableElement(descriptor, 28, StringSerializer, null)
            field29 = dec.decodeNullableSerializableElement(descriptor, 29, StringSerializer, null)
            field30 = dec.decodeNullableSerializableElement(descriptor, 30, StringSerializer, null)
            field31 = dec.decodeNullableSerializableElement(descriptor, 31, StringSerializer, null)
            field32 = dec.decodeNullableSerializableElement(descriptor, 32, StringSerializer, null)
            field33 = dec.decodeNullableSerializableElement(descriptor, 33, StringSerializer, null)
            field34 = dec.decodeNullableSerializableElement(descriptor, 34, StringSerializer, null)
            field35 = dec.decodeNullableSerializableElement(descriptor, 35, StringSerializer, null)
            field36 = dec.decodeNullableSerializableElement(descriptor, 36, StringSerializer, null)
            field37 = dec.decodeNullableSerializableElement(descriptor, 37, StringSerializer, null)
            field38 = dec.decodeNullableSerializableElement(descriptor, 38, StringSerializer, null)
            field39 = dec.decodeNullableSerializableElement(descriptor, 39, StringSerializer, null)
            field40 = dec.decodeNullableSerializableElement(descriptor, 40, StringSerializer, null)
            field41 = dec.decodeNullableSerializableElement(descriptor, 41, StringSerializer, null)
            field42 = dec.decodeNullableSerializableElement(descriptor, 42, StringSerializer, null)
            field43 = dec.decodeNullableSerializableElement(descriptor, 43, StringSerializer, null)
            field44 = dec.decodeNullableSerializableElement(descriptor, 44, StringSerializer, null)
            field45 = dec.decodeNullableSerializableElement(descriptor, 45, StringSerializer, null)
            field46 = dec.decodeNullableSerializableElement(descriptor, 46, StringSerializer, null)
            field47 = dec.decodeNullableSerializableElement(descriptor, 47, StringSerializer, null)
            field48 = dec.decodeNullableSerializableElement(descriptor, 48, StringSerializer, null)
            field49 = dec.decodeNullableSerializableElement(descriptor, 49, StringSerializer, null)
            field50 = dec.decodeNullableSerializableElement(descriptor, 50, StringSerializer, null)
            field51 = dec.decodeNullableSerializableElement(descriptor, 51, StringSerializer, null)
            field52 = dec.decodeNullableSerializableElement(descriptor, 52, StringSerializer, null)
            field53 = dec.decodeNullableSerializableElement(descriptor, 53, StringSerializer, null)
            field54 = dec.decodeNullableSerializableElement(descriptor, 54, StringSerializer, null)
            field55 = dec.decodeNullableSerializableElement(descriptor, 55, StringSerializer, null)
            field56 = dec.decodeNullableSerializableElement(descriptor, 56, StringSerializer, null)
            field57 = dec.decodeNullableSerializableElement(descriptor, 57, StringSerializer, null)
            // Every element was read, so both masks are filled. -1 sets all 32 bits of seen0 for
            // indices 0 to 31, and 67108863, which is 2^26 - 1, sets bits 0 to 25 of seen1 for the
            // 26 indices 32 to 57.
            seen0 = -1
            seen1 = 67108863
        } else {
            // Otherwise the format names elements one at a time, in any order and possibly with
            // some absent. The loop runs until decodeElementIndex returns DECODE_DONE.
            while (true) {
                // Each branch stores the value and ORs in that index's bit: 1 shl index into seen0
                // for indices 0 to 31, and 1 shl (index - 32) into seen1 for the rest. Example:
                // index 20 gives 1 shl 20 = 1048576 in seen0, and index 45 gives 1 shl 13 = 8192
                // in seen1. Any other index except DECODE_DONE ends decoding with
                // UnknownFieldException carrying that index.
                when (val idx = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    // If the same index arrives twice, the later value overwrites the earlier one,
                    // and the OR sets a bit that is already set, leaving the mask unchanged.
                    0 -> { field0 = dec.decodeIntElement(descriptor, 0); seen0 = seen0 or 1 }
                    1 -> { field1 = dec.decodeIntElement(descriptor, 1); seen0 = seen0 or 2 }
                    2 -> { field2 = dec.decodeIntElement(descriptor, 2); seen0 = seen0 or 4 }
                    3 -> { field3 = dec.decodeBooleanElement(descriptor, 3); seen0 = seen0 or 8 }
                    4 -> { field4 = dec.decodeBooleanElement(descriptor, 4); seen0 = seen0 or 16 }
                    5 -> { field5 = dec.decodeStringElement(descriptor, 5); seen0 = seen0 or 32 }
                    6 -> { field6 = dec.decodeBooleanElement(descriptor, 6); seen0 = seen0 or 64 }
                    7 -> { field7 = dec.decodeBooleanElement(descriptor, 7); seen0 = seen0 or 128 }
                    8 -> { field8 = dec.decodeBooleanElement(descriptor, 8); seen0 = seen0 or 256 }
                    9 -> { field9 = dec.decodeBooleanElement(descriptor, 9); seen0 = seen0 or 512 }
                    10 -> { field10 = dec.decodeIntElement(descriptor, 10); seen0 = seen0 or 1024 }
                    11 -> { field11 = dec.decodeBooleanElement(descriptor, 11); seen0 = seen0 or 2048 }
                    12 -> { field12 = dec.decodeBooleanElement(descriptor, 12); seen0 = seen0 or 4096 }
                    13 -> { field13 = dec.decodeIntElement(descriptor, 13); seen0 = seen0 or 8192 }
                    14 -> { field14 = dec.decodeFloatElement(descriptor, 14); seen0 = seen0 or 16384 }
                    // The current local is passed as the previous value. An explicit null in the
                    // input is stored as null and still sets the bit, so the mask records
                    // presence, not non-null content.
                    15 -> { field15 = dec.decodeNullableSerializableElement(descriptor, 15, StringSerializer, field15); seen0 = seen0 or 32768 }
                    16 -> { field16 = dec.decodeNullableSerializableElement(descriptor, 16, StringSerializer, field16); seen0 = seen0 or 65536 }
                    17 -> { field17 = dec.decodeNullableSerializableElement(descriptor, 17, StringSerializer, field17); seen0 = seen0 or 131072 }
                    18 -> { field18 = dec.decodeNullableSerializableElement(descriptor, 18, StringSerializer, field18); seen0 = seen0 or 262144 }
                    19 -> { field19 = dec.decodeNullableSerializableElement(descriptor, 19, StringSerializer, field19); seen0 = seen0 or 524288 }
                    20 -> { field20 = dec.decodeNullableSerializableElement(descriptor, 20, StringSerializer, field20); seen0 = seen0 or 1048576 }
                    21 -> { field21 = dec.decodeNullableSerializableElement(descriptor, 21, StringSerializer, field21); seen0 = seen0 or 2097152 }
                    22 -> { field22 = dec.decodeNullableSerializableElement(descriptor, 22, StringSerializer, field22); seen0 = seen0 or 4194304 }
                    23 -> { field23 = dec.decodeNullableSerializableElement(descriptor, 23, StringSerializer, field23); seen0 = seen0 or 8388608 }
                    24 -> { field24 = dec.decodeNullableSerializableElement(descriptor, 24, StringSerializer, field24); seen0 = seen0 or 16777216 }
                    25 -> { field25 = dec.decodeNullableSerializableElement(descriptor, 25, StringSerializer, field25); seen0 = seen0 or 33554432 }
                    26 -> { field26 = dec.decodeNullableSerializableElement(descriptor, 26, StringSerializer, field26); seen0 = seen0 or 67108864 }
                    27 -> { field27 = dec.decodeNullableSerializableElement(descriptor, 27, StringSerializer, field27); seen0 = seen0 or 134217728 }
                    28 -> { field28 = dec.decodeNullableSerializableElement(descriptor, 28, StringSerializer, field28); seen0 = seen0 or 268435456 }
                    29 -> { field29 = dec.decodeNullableSerializableElement(descriptor, 29, StringSerializer, field29); seen0 = seen0 or 536870912 }
                    30 -> { field30 = dec.decodeNullableSerializableElement(descriptor, 30, StringSerializer, field30); seen0 = seen0 or 1073741824 }
                    // Bit 31 is Int.MIN_VALUE because 1 shl 31 is the sign bit of a 32-bit Int, so
                    // seen0 turns negative once index 31 is read.
                    31 -> { field31 = dec.decodeNullableSerializableElement(descriptor, 31, StringSerializer, field31); seen0 = seen0 or Int.MIN_VALUE }
                    // From index 32 on, bits go into seen1 starting again at 1, since one Int
                    // holds only 32 flags.
                    32 -> { field32 = dec.decodeNullableSerializableElement(descriptor, 32, StringSerializer, field32); seen1 = seen1 or 1 }
                    33 -> { field33 = dec.decodeNullableSerializableElement(descriptor, 33, StringSerializer, field33); seen1 = seen1 or 2 }
                    34 -> { field34 = dec.decodeNullableSerializableElement(descriptor, 34, StringSerializer, field34); seen1 = seen1 or 4 }
                    35 -> { field35 = dec.decodeNullableSerializableElement(descriptor, 35, StringSerializer, field35); seen1 = seen1 or 8 }
                    36 -> { field36 = dec.decodeNullableSerializableElement(descriptor, 36, StringSerializer, field36); seen1 = seen1 or 16 }
                    37 -> { field37 = dec.decodeNullableSerializableElement(descriptor, 37, StringSerializer, field37); seen1 = seen1 or 32 }
                    38 -> { field38 = dec.decodeNullableSerializableElement(descriptor, 38, StringSerializer, field38); seen1 = seen1 or 64 }
                    39 -> { field39 = dec.decodeNullableSerializableElement(descriptor, 39, StringSerializer, field39); seen1 = seen1 or 128 }
                    40 -> { field40 = dec.decodeNullableSerializableElement(descriptor, 40, StringSerializer, field40); seen1 = seen1 or 256 }
                    41 -> { field41 = dec.decodeNullableSerializableElement(descriptor, 41, StringSerializer, field41); seen1 = seen1 or 512 }
                    42 -> { field42 = dec.decodeNullableSerializableElement(descriptor, 42, StringSerializer, field42); seen1 = seen1 or 1024 }
                    43 -> { field43 = dec.decodeNullableSerializableElement(descriptor, 43, StringSerializer, field43); seen1 = seen1 or 2048 }
                    44 -> { field44 = dec.decodeNullableSerializableElement(descriptor, 44, StringSerializer, field44); seen1 = seen1 or 4096 }
                    45 -> { field45 = dec.decodeNullableSerializableElement(descriptor, 45, StringSerializer, field45); seen1 = seen1 or 8192 }
                    46 -> { field46 = dec.decodeNullableSerializableElement(descriptor, 46, StringSerializer, field46); seen1 = seen1 or 16384 }
                    47 -> { field47 = dec.decodeNullableSerializableElement(descriptor, 47, StringSerializer, field47); seen1 = seen1 or 32768 }
                    48 -> { field48 = dec.decodeNullableSerializableElement(descriptor, 48, StringSerializer, field48); seen1 = seen1 or 65536 }
                    49 -> { field49 = dec.decodeNullableSerializableElement(descriptor, 49, StringSerializer, field49); seen1 = seen1 or 131072 }
                    50 -> { field50 = dec.decodeNullableSerializableElement(descriptor, 50, StringSerializer, field50); seen1 = seen1 or 262144 }
                    51 -> { field51 = dec.decodeNullableSerializableElement(descriptor, 51, StringSerializer, field51); seen1 = seen1 or 524288 }
                    52 -> { field52 = dec.decodeNullableSerializableElement(descriptor, 52, StringSerializer, field52); seen1 = seen1 or 1048576 }
                    53 -> { field53 = dec.decodeNullableSerializableElement(descriptor, 53, StringSerializer, field53); seen1 = seen1 or 2097152 }
                    54 -> { field54 = dec.decodeNullableSerializableElement(descriptor, 54, StringSerializer, field54); seen1 = seen1 or 4194304 }
                    55 -> { field55 = dec.decodeNullableSerializableElement(descriptor, 55, StringSerializer, field55); seen1 = seen1 or 8388608 }
                    56 -> { field56 = dec.decodeNullableSerializableElement(descriptor, 56, StringSerializer, field56); seen1 = seen1 or 16777216 }
                    // Index 57 sets bit 25, 33554432, the highest bit seen1 can get; it matches
                    // the top bit of 67108863 in the sequential path.
                    57 -> { field57 = dec.decodeNullableSerializableElement(descriptor, 57, StringSerializer, field57); seen1 = seen1 or 33554432 }

                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        // Closing runs before the constructor call, so anything endStructure reports is raised
        // before a DeviceExtensions is built.
        dec.endStructure(descriptor)
        // Arguments go in a fixed order: the two masks first, then field0 to field57 by index,
        // then a trailing null. Each local's position must match the constructor's parameters, and
        // swapping two locals of the same type would still compile while mixing their values.
        return DeviceExtensions(
            seen0, seen1,
            field0, field1, field2, field3, field4, field5, field6, field7, field8, field9,
            field10, field11, field12, field13, field14,
            field15, field16, field17, field18, field19, field20, field21, field22, field23,
            field24, field25, field26, field27, field28, field29, field30, field31, field32,
            field33, field34, field35, field36, field37, field38, field39, field40, field41,
            field42, field43, field44, field45, field46, field47, field48, field49, field50,
            field51, field52, field53, field54, field55, field56, field57,
            null
        )
    }

    /**
     * Encoding uses the same descriptor as decoding, so the element names and indices written
     * match what deserialize reads back.
     */
    override fun serialize(encoder: Encoder, value: DeviceExtensions) {
        val enc = encoder.beginStructure(descriptor)
        // DeviceExtensions.write$Self emits the elements through enc. This method only opens and
        // closes the structure around that call, which must fall between beginStructure and
        // endStructure on the same descriptor.
        DeviceExtensions.`write$Self`(value, enc, descriptor)
        // endStructure finishes the composite after all element writes; without it, a format such
        // as JSON never writes its closing brace.
        enc.endStructure(descriptor)
    }
}
