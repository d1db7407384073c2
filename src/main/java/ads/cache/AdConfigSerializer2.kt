/*
 * Converts SdkConfig to and from kotlinx.serialization's structured encoding, using one fixed
 * descriptor of 43 optional elements. Encoding opens a structure, hands the whole object to
 * SdkConfig's write$Self, then closes it. Decoding reads either every element in index order, when
 * the decoder allows sequential reading, or whatever indices the decoder reports, recording each
 * arrival as a bit in two masks. Both paths close the structure and pass the masks, the 43 values
 * and a trailing null to SdkConfig's constructor. The descriptor's element order, the decode
 * branches and childSerializers must all agree index by index.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.SdkConfig

/**
 * A stateless singleton, so one instance serves every encode and decode call, and its descriptor
 * is built once when the object is first initialized.
 */
object AdConfigSerializer2 : GeneratedSerializer<SdkConfig> {
    /**
     * The element count 43 must equal the number of addElement calls below, and the true flag on
     * each call marks that element as optional in the descriptor.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.g3",
        this,
        43
    ).apply {
        // Element indices follow call order from 0, so "a" is index 0 and "ar" is index 42. There
        // is no "v" element, so "w" takes index 21. These positions are the numbers
        // decodeElementIndex returns and the when branches in deserialize match.
        addElement("a", true)
        addElement("b", true)
        addElement("c", true)
        addElement("d", true)
        addElement("e", true)
        addElement("f", true)
        addElement("g", true)
        addElement("h", true)
        addElement("i", true)
        addElement("j", true)
        addElement("k", true)
        addElement("l", true)
        addElement("m", true)
        addElement("n", true)
        addElement("o", true)
        addElement("p", true)
        addElement("q", true)
        addElement("r", true)
        addElement("s", true)
        addElement("t", true)
        addElement("u", true)
        addElement("w", true)
        addElement("x", true)
        addElement("y", true)
        addElement("z", true)
        addElement("aa", true)
        addElement("ab", true)
        addElement("ac", true)
        addElement("ad", true)
        addElement("ae", true)
        addElement("af", true)
        addElement("ag", true)
        addElement("ah", true)
        addElement("ai", true)
        addElement("aj", true)
        addElement("ak", true)
        addElement("al", true)
        addElement("am", true)
        addElement("an", true)
        addElement("ao", true)
        addElement("ap", true)
        addElement("aq", true)
        // The last element, "ar", is index 42 and is decoded as a Boolean at both decode sites.
        addElement("ar", true)
    }

    override fun serialize(encoder: Encoder, value: SdkConfig) {
        // The same descriptor instance is used to open and to close the structure, so the format
        // sees matching begin and end calls.
        val serialDesc = descriptor
        // The composite encoder returned here is what write$Self writes each element into; writing
        // through the plain encoder would skip the structure's framing.
        val output = encoder.beginStructure(serialDesc)
        // write$Self receives the descriptor so the element indices it writes line up with the
        // ones deserialize expects.
        SdkConfig.`write$Self`(value, output, serialDesc)
        // endStructure must follow the element writes so the format can finish the object.
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): SdkConfig {
        // Decoding uses the same descriptor as encoding, so an index read back means the same
        // element that write$Self wrote.
        val serialDesc = descriptor
        // beginStructure returns the composite decoder that every element read below goes through
        // until endStructure.
        val input = decoder.beginStructure(serialDesc)
        // One bit per decoded element: seen0 covers elements 0..31, seen1 covers 32..42.
        var seen0 = 0
        var seen1 = 0
        // Every local starts at its type's zero, false or null, so an element that never arrives
        // keeps that default while its bit stays clear.
        var a = false
        // Locals typed Any? hold list values, and their concrete type is only enforced by the
        // casts in the constructor call at the end.
        var b: Any? = null
        var c = 0L
        var d: Any? = null
        var e = 0L
        var f = false
        var g = false
        // Double elements default to 0.0 and are read with decodeDoubleElement at indices 7 and
        // 20.
        var h = 0.0
        var i = 0
        // String elements start as null, unlike the primitive locals, so a missing string reaches
        // the constructor as null rather than an empty value.
        var j: String? = null
        var k = 0
        var l = 0
        var m = false
        var n = 0
        var o = false
        var p: String? = null
        var q = 0L
        var r: String? = null
        var s: String? = null
        var t = 0
        var u = 0.0
        var w = false
        var x: String? = null
        var y = 0
        var z = false
        var aa = false
        var ab = false
        var ac: Any? = null
        var ad = 0
        var ae = 0
        var af = 0
        var ag = 0
        var ah = 0
        var ai = 0
        var aj: Any? = null
        var ak: Any? = null
        var al = 0
        var am = 0
        var an: Any? = null
        var ao = 0
        var ap = 0
        var aq = 0
        var ar = false

        // In sequential mode the decoder is read strictly from index 0 to 42 without index
        // lookups, so the order of this block must match the descriptor exactly.
        if (input.decodeSequentially()) {
            a = input.decodeBooleanElement(serialDesc, 0)
            // Null is passed as the previous value because nothing has been read yet, while the
            // loop branch passes the current local instead.
            b = input.decodeSerializableElement(
                serialDesc, 1, CopyOnWriteListSerializer(
                    CoreConfigSerializer2
                ), null
            )
            // Long elements are read at indices 2, 4 and 16, and each decode call's type must
            // match the serializer listed for that index in childSerializers.
            c = input.decodeLongElement(serialDesc, 2)
            // Indices 3, 27, 34, 35 and 38 all use the same list serializer built from two
            // StringSerializer arguments and a name string.
            d = input.decodeSerializableElement(
                serialDesc, 3,
                copyOnWriteListSerializer(
                    StringSerializer, "typeSerial0", StringSerializer
                ), null
            )
            e = input.decodeLongElement(serialDesc, 4)
            f = input.decodeBooleanElement(serialDesc, 5)
            g = input.decodeBooleanElement(serialDesc, 6)
            h = input.decodeDoubleElement(serialDesc, 7)
            i = input.decodeIntElement(serialDesc, 8)
            // The decoded string replaces the null default, so after this block j is the value
            // from the input.
            j = input.decodeStringElement(serialDesc, 9)
            k = input.decodeIntElement(serialDesc, 10)
            l = input.decodeIntElement(serialDesc, 11)
            m = input.decodeBooleanElement(serialDesc, 12)
            n = input.decodeIntElement(serialDesc, 13)
            o = input.decodeBooleanElement(serialDesc, 14)
            p = input.decodeStringElement(serialDesc, 15)
            q = input.decodeLongElement(serialDesc, 16)
            r = input.decodeStringElement(serialDesc, 17)
            s = input.decodeStringElement(serialDesc, 18)
            t = input.decodeIntElement(serialDesc, 19)
            u = input.decodeDoubleElement(serialDesc, 20)
            w = input.decodeBooleanElement(serialDesc, 21)
            x = input.decodeStringElement(serialDesc, 22)
            y = input.decodeIntElement(serialDesc, 23)
            z = input.decodeBooleanElement(serialDesc, 24)
            aa = input.decodeBooleanElement(serialDesc, 25)
            ab = input.decodeBooleanElement(serialDesc, 26)
            ac = input.decodeSerializableElement(
                serialDesc, 27,
                copyOnWriteListSerializer(
                    StringSerializer, "typeSerial0", StringSerializer
                ), null
            )
            // Indices 28 to 33 are a run of six Int elements, which straddles the 31/32 boundary
            // between the two masks in the loop branch.
            ad = input.decodeIntElement(serialDesc, 28)
            ae = input.decodeIntElement(serialDesc, 29)
            af = input.decodeIntElement(serialDesc, 30)
            ag = input.decodeIntElement(serialDesc, 31)
            ah = input.decodeIntElement(serialDesc, 32)
            ai = input.decodeIntElement(serialDesc, 33)
            aj = input.decodeSerializableElement(
                serialDesc, 34,
                copyOnWriteListSerializer(
                    StringSerializer, "typeSerial0", StringSerializer
                ), null
            )
            ak = input.decodeSerializableElement(
                serialDesc, 35,
                copyOnWriteListSerializer(
                    StringSerializer, "typeSerial0", StringSerializer
                ), null
            )
            // Int elements 36 and 37 sit between two list elements, so this block's order cannot
            // be regrouped by type.
            al = input.decodeIntElement(serialDesc, 36)
            am = input.decodeIntElement(serialDesc, 37)
            an = input.decodeSerializableElement(
                serialDesc, 38,
                copyOnWriteListSerializer(
                    StringSerializer, "typeSerial0", StringSerializer
                ), null
            )
            ao = input.decodeIntElement(serialDesc, 39)
            ap = input.decodeIntElement(serialDesc, 40)
            aq = input.decodeIntElement(serialDesc, 41)
            // The final sequential read is index 42, and no decodeElementIndex call follows, so
            // the decoder is not asked for an end marker in this mode.
            ar = input.decodeBooleanElement(serialDesc, 42)
            // Sequential mode treats every element as present: -1 sets all 32 bits of seen0, and
            // 2047 is 0x7FF, the low 11 bits of seen1 covering elements 32 to 42.
            seen0 = -1
            seen1 = 2047
        } else {
            // Otherwise the decoder supplies indices one at a time, in any order, until it returns
            // -1. Each branch reads its element and sets bit index in seen0, or bit index minus 32
            // in seen1.
            var decoding = true
            while (decoding) {
                // Any index that is not -1 and not in 0..42 falls to the else branch and throws
                // UnknownFieldException with that index, so decoding stops before endStructure
                // runs.
                when (val index = input.decodeElementIndex(serialDesc)) {
                    -1 -> {
                        // Returning -1 ends the loop, and elements never reported keep their
                        // defaults and clear bits.
                        decoding = false
                    }
                    0 -> {
                        a = input.decodeBooleanElement(serialDesc, 0)
                        // Index 0 sets bit 0, the value 1. For example, index 9 sets 512, which is
                        // 1 shl 9.
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        // The current value of b is handed to the serializer as the previous
                        // value, so an element reported twice is decoded with the earlier result
                        // available instead of null.
                        b = input.decodeSerializableElement(
                            serialDesc, 1, CopyOnWriteListSerializer(
                                CoreConfigSerializer2
                            ), b
                        )
                        // Bit 1, value 2, marks element 1 as read.
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        c = input.decodeLongElement(serialDesc, 2)
                        seen0 = seen0 or 4
                    }
                    3 -> {
                        d = input.decodeSerializableElement(
                            serialDesc, 3,
                            copyOnWriteListSerializer(
                                StringSerializer, "typeSerial0", StringSerializer
                            ), d
                        )
                        seen0 = seen0 or 8
                    }
                    4 -> {
                        e = input.decodeLongElement(serialDesc, 4)
                        // The mask values double with each index, so element 4 is 16, which is 1
                        // shl 4.
                        seen0 = seen0 or 16
                    }
                    5 -> {
                        f = input.decodeBooleanElement(serialDesc, 5)
                        seen0 = seen0 or 32
                    }
                    6 -> {
                        g = input.decodeBooleanElement(serialDesc, 6)
                        seen0 = seen0 or 64
                    }
                    7 -> {
                        h = input.decodeDoubleElement(serialDesc, 7)
                        seen0 = seen0 or 128
                    }
                    8 -> {
                        i = input.decodeIntElement(serialDesc, 8)
                        seen0 = seen0 or 256
                    }
                    9 -> {
                        j = input.decodeStringElement(serialDesc, 9)
                        seen0 = seen0 or 512
                    }
                    10 -> {
                        k = input.decodeIntElement(serialDesc, 10)
                        seen0 = seen0 or 1024
                    }
                    11 -> {
                        l = input.decodeIntElement(serialDesc, 11)
                        seen0 = seen0 or 2048
                    }
                    12 -> {
                        m = input.decodeBooleanElement(serialDesc, 12)
                        seen0 = seen0 or 4096
                    }
                    13 -> {
                        n = input.decodeIntElement(serialDesc, 13)
                        seen0 = seen0 or 8192
                    }
                    14 -> {
                        o = input.decodeBooleanElement(serialDesc, 14)
                        seen0 = seen0 or 16384
                    }
                    15 -> {
                        p = input.decodeStringElement(serialDesc, 15)
                        // Element 15 sets 32768, which is 1 shl 15.
                        seen0 = seen0 or 32768
                    }
                    16 -> {
                        q = input.decodeLongElement(serialDesc, 16)
                        seen0 = seen0 or 65536
                    }
                    17 -> {
                        r = input.decodeStringElement(serialDesc, 17)
                        seen0 = seen0 or 131072
                    }
                    18 -> {
                        s = input.decodeStringElement(serialDesc, 18)
                        seen0 = seen0 or 262144
                    }
                    19 -> {
                        t = input.decodeIntElement(serialDesc, 19)
                        seen0 = seen0 or 524288
                    }
                    20 -> {
                        u = input.decodeDoubleElement(serialDesc, 20)
                        seen0 = seen0 or 1048576
                    }
                    21 -> {
                        w = input.decodeBooleanElement(serialDesc, 21)
                        seen0 = seen0 or 2097152
                    }
                    22 -> {
                        x = input.decodeStringElement(serialDesc, 22)
                        seen0 = seen0 or 4194304
                    }
                    23 -> {
                        y = input.decodeIntElement(serialDesc, 23)
                        seen0 = seen0 or 8388608
                    }
                    24 -> {
                        z = input.decodeBooleanElement(serialDesc, 24)
                        seen0 = seen0 or 16777216
                    }
                    25 -> {
                        aa = input.decodeBooleanElement(serialDesc, 25)
                        seen0 = seen0 or 33554432
                    }
                    26 -> {
                        ab = input.decodeBooleanElement(serialDesc, 26)
                        seen0 = seen0 or 67108864
                    }
                    27 -> {
                        ac = input.decodeSerializableElement(
                            serialDesc, 27,
                            copyOnWriteListSerializer(
                                StringSerializer, "typeSerial0", StringSerializer
                            ), ac
                        )
                        // Element 27 sets 134217728, which is 1 shl 27.
                        seen0 = seen0 or 134217728
                    }
                    28 -> {
                        ad = input.decodeIntElement(serialDesc, 28)
                        seen0 = seen0 or 268435456
                    }
                    29 -> {
                        ae = input.decodeIntElement(serialDesc, 29)
                        seen0 = seen0 or 536870912
                    }
                    30 -> {
                        af = input.decodeIntElement(serialDesc, 30)
                        seen0 = seen0 or 1073741824
                    }
                    // Bit 31 is the sign bit, so element 31 is recorded with Int.MIN_VALUE
                    // (0x80000000), and a seen0 with every element present reads as -1.
                    31 -> {
                        ag = input.decodeIntElement(serialDesc, 31)
                        seen0 = seen0 or Int.MIN_VALUE
                    }
                    // From index 32 on, bits go into seen1 and restart at bit 0, so element 32
                    // sets 1.
                    32 -> {
                        ah = input.decodeIntElement(serialDesc, 32)
                        seen1 = seen1 or 1
                    }
                    33 -> {
                        ai = input.decodeIntElement(serialDesc, 33)
                        seen1 = seen1 or 2
                    }
                    34 -> {
                        aj = input.decodeSerializableElement(
                            serialDesc, 34,
                            copyOnWriteListSerializer(
                                StringSerializer, "typeSerial0", StringSerializer
                            ), aj
                        )
                        // Element 34 sets bit 2, since 34 minus 32 is 2.
                        seen1 = seen1 or 4
                    }
                    35 -> {
                        ak = input.decodeSerializableElement(
                            serialDesc, 35,
                            copyOnWriteListSerializer(
                                StringSerializer, "typeSerial0", StringSerializer
                            ), ak
                        )
                        seen1 = seen1 or 8
                    }
                    36 -> {
                        al = input.decodeIntElement(serialDesc, 36)
                        seen1 = seen1 or 16
                    }
                    37 -> {
                        am = input.decodeIntElement(serialDesc, 37)
                        seen1 = seen1 or 32
                    }
                    38 -> {
                        an = input.decodeSerializableElement(
                            serialDesc, 38,
                            copyOnWriteListSerializer(
                                StringSerializer, "typeSerial0", StringSerializer
                            ), an
                        )
                        // Element 38 sets 0x40, which is 1 shl 6, because 38 minus 32 is 6.
                        seen1 = seen1 or 0x40
                    }
                    39 -> {
                        ao = input.decodeIntElement(serialDesc, 39)
                        seen1 = seen1 or 0x80
                    }
                    40 -> {
                        ap = input.decodeIntElement(serialDesc, 40)
                        seen1 = seen1 or 0x100
                    }
                    41 -> {
                        aq = input.decodeIntElement(serialDesc, 41)
                        seen1 = seen1 or 0x200
                    }
                    42 -> {
                        ar = input.decodeBooleanElement(serialDesc, 42)
                        // Element 42 sets 0x400, bit 10, the highest bit seen1 can receive, which
                        // is why a full seen1 equals 2047.
                        seen1 = seen1 or 0x400
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Both paths close the structure, letting the format consume the end of the object, and
        // this runs only when no exception was thrown above.
        input.endStructure(serialDesc)

        // The two masks come first, then the 43 values in index order, then null. The Any? locals
        // are cast to CopyOnWriteList<*>? here, so a decoded value of any other type fails with
        // ClassCastException at this point.
        return SdkConfig(
            seen0, seen1, a, b as CopyOnWriteList<*>?, c, d as CopyOnWriteList<*>?,
            e, f, g, h, i, j, k, l, m, n, o, p, q, r, s,
            t, u, w, x, y, z, aa, ab, ac as CopyOnWriteList<*>?, ad, ae, af, ag, ah, ai,
            aj as CopyOnWriteList<*>?, ak as CopyOnWriteList<*>?, al, am,
            an as CopyOnWriteList<*>?, ao, ap, aq, ar, null
        )
    }

    /**
     * Returns one serializer per element in descriptor index order, matching the read calls in
     * deserialize. For example, index 1 is the CoreConfigSerializer2 list, index 7 is
     * DoubleSerializer to match decodeDoubleElement, and index 42 is BooleanSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            BooleanSerializer,
            CopyOnWriteListSerializer(
                CoreConfigSerializer2
            ),
            LongSerializer,
            copyOnWriteListSerializer(
                StringSerializer,
                "typeSerial0",
                StringSerializer
            ),
            LongSerializer,
            BooleanSerializer,
            BooleanSerializer,
            DoubleSerializer,
            IntSerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer,
            BooleanSerializer,
            IntSerializer,
            BooleanSerializer,
            StringSerializer,
            LongSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            DoubleSerializer,
            BooleanSerializer,
            StringSerializer,
            IntSerializer,
            BooleanSerializer,
            BooleanSerializer,
            BooleanSerializer,
            copyOnWriteListSerializer(
                StringSerializer,
                "typeSerial0",
                StringSerializer
            ),
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            copyOnWriteListSerializer(
                StringSerializer,
                "typeSerial0",
                StringSerializer
            ),
            copyOnWriteListSerializer(
                StringSerializer,
                "typeSerial0",
                StringSerializer
            ),
            IntSerializer,
            IntSerializer,
            copyOnWriteListSerializer(
                StringSerializer,
                "typeSerial0",
                StringSerializer
            ),
            IntSerializer,
            IntSerializer,
            IntSerializer,
            BooleanSerializer
        )
    }
}
