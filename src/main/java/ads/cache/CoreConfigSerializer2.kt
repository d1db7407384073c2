/*
 * Converts AdUnitInfo to and from a kotlinx.serialization structure of 86 optional elements, each
 * addressed by a fixed index. The descriptor fixes each element's serial name and index.
 * childSerializers gives the serializer for each index in the same order. deserialize either reads
 * all 86 elements in order or reads whichever indices the decoder reports, marking each one read
 * in three 32-bit masks, and hands the masks and values to AdUnitInfo's constructor; serialize
 * leaves element writing to AdUnitInfo's write$Self. Four things must stay in step: descriptor
 * order, childSerializers order, the index in every decode call and the mask bit set for that
 * index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package ads.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * A singleton whose only state is the descriptor, built once when the object initialises, so one
 * instance serves every encode and decode call. Implementing GeneratedSerializer exposes the
 * per-index serializers from childSerializers alongside the descriptor.
 */
object CoreConfigSerializer2 : GeneratedSerializer<AdUnitInfo> {
    /**
     * The third argument, 86, is the element count and must equal the number of addElement calls
     * below. Indices are assigned in call order, so "a" is index 0 and "cp" is index 85. Passing
     * this links the descriptor to this serializer.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.g2", this, 86).apply {
            // Every true marks its element optional, so input that lacks a key is not rejected
            // here and that element's mask bit simply stays 0. Inserting or reordering a line
            // shifts every later index, and then the decode calls, mask bits and childSerializers
            // entries below no longer match.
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
            addElement("v", true)
            addElement("w", true)
            addElement("x", true)
            // Serial names are the keys a name-based format such as JSON reads and writes, and
            // they must stay as listed. The list skips some letters, so a name does not give its
            // index by position in the alphabet: "z" is index 24 and "aq" is index 40.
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
            addElement("aq", true)
            addElement("at", true)
            addElement("au", true)
            addElement("av", true)
            addElement("aw", true)
            addElement("ax", true)
            addElement("ay", true)
            addElement("az", true)
            addElement("ba", true)
            addElement("bb", true)
            addElement("bc", true)
            addElement("bd", true)
            addElement("be", true)
            addElement("bf", true)
            addElement("bg", true)
            addElement("bh", true)
            addElement("bi", true)
            addElement("bj", true)
            addElement("bk", true)
            addElement("bl", true)
            addElement("bm", true)
            addElement("bn", true)
            addElement("bo", true)
            addElement("bp", true)
            addElement("bq", true)
            addElement("br", true)
            addElement("bs", true)
            addElement("bt", true)
            addElement("bu", true)
            addElement("bv", true)
            addElement("bw", true)
            addElement("bx", true)
            // "cc" follows "bx" directly, so it is index 72, the first of the three Boolean
            // elements that end at index 75 being preceded by this String.
            addElement("cc", true)
            addElement("cd", true)
            addElement("ce", true)
            addElement("cf", true)
            addElement("cg", true)
            addElement("ch", true)
            addElement("ci", true)
            addElement("cj", true)
            addElement("ck", true)
            addElement("cl", true)
            addElement("cm", true)
            addElement("cn", true)
            addElement("co", true)
            addElement("cp", true)
        }

    /**
     * Returns one serializer per element index in descriptor order. The array must hold exactly 86
     * entries, and entry k must match the type read for index k in deserialize. For example, entry
     * 16 is the TimingConfigSerializer list read at index 16, and entry 40 is LongSerializer for
     * the decodeLongElement call at index 40.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // The local aliases and the direct object references below name the same serializer
        // objects, so either form can fill a slot.
        val stringSerial = StringSerializer
        val doubleSerial = DoubleSerializer
        // Five list serializers cover the five list item types. listSerial1 is used twice, at
        // indices 8 and 36, because both are lists of Int. A fresh array and fresh list
        // serializers are built on every call.
        val listSerial0 = CopyOnWriteListSerializer(StringSerializer)
        val listSerial1 = CopyOnWriteListSerializer(IntSerializer)
        val listSerial2 = CopyOnWriteListSerializer(TimingConfigSerializer)
        val listSerial3 = CopyOnWriteListSerializer(DoubleSerializer)
        val listSerial4 = CopyOnWriteListSerializer(LongSerializer)
        // Rows hold five to seven entries, so count entries rather than rows to find an index.
        // Entries 0–4 are strings, 5–6 are doubles and 7–8 are lists, and the final doubleSerial
        // and IntSerializer are entries 84 and 85.
        return arrayOf<KSerializer<*>>(
            stringSerial, stringSerial, stringSerial, stringSerial, stringSerial,
            doubleSerial, doubleSerial, listSerial0, listSerial1, IntSerializer,
            IntSerializer, IntSerializer, IntSerializer, StringSerializer, IntSerializer,
            IntSerializer, listSerial2, IntSerializer, IntSerializer, IntSerializer,
            BooleanSerializer, IntSerializer, BooleanSerializer, StringSerializer, IntSerializer,
            IntSerializer, IntSerializer, IntSerializer, IntSerializer, IntSerializer,
            StringSerializer, IntSerializer, StringSerializer, IntSerializer, StringSerializer,
            IntSerializer, listSerial1, listSerial3, StringSerializer, IntSerializer,
            LongSerializer, IntSerializer, IntSerializer, StringSerializer, IntSerializer,
            IntSerializer, IntSerializer, IntSerializer, doubleSerial, doubleSerial,
            doubleSerial, doubleSerial, doubleSerial, doubleSerial, BooleanSerializer, doubleSerial,
            stringSerial, stringSerial, stringSerial, stringSerial, stringSerial, stringSerial,
            stringSerial, stringSerial, stringSerial, stringSerial, stringSerial, stringSerial,
            stringSerial, stringSerial, stringSerial, stringSerial, stringSerial, BooleanSerializer, BooleanSerializer,
            BooleanSerializer, listSerial4, LongSerializer, IntSerializer, doubleSerial,
            BooleanSerializer, IntSerializer, stringSerial, stringSerial, doubleSerial, IntSerializer
        )
    }

    /**
     * Reads one structure into an AdUnitInfo, and the three masks record which indices were
     * actually present. Any index outside 0..85 other than DECODE_DONE throws
     * UnknownFieldException. In that case the method leaves before endStructure and no object is
     * built.
     */
    override fun deserialize(decoder: Decoder): AdUnitInfo {
        val desc = descriptor
        // beginStructure pairs with the endStructure call below. Every element read in between
        // passes the same descriptor so the decoder resolves indices against it.
        val dec = decoder.beginStructure(desc)
        // Bit k%32 of mask k/32 records that element k was read. Indices 0–31 use bitMask0, 32–63
        // use bitMask1 and 64–85 use bitMask2. For index 70 that is bit 6 of bitMask2, value 64.
        var bitMask0 = 0
        var bitMask1 = 0
        var bitMask2 = 0
        // Each element has a local for its decoded value. Reference types start at null, and
        // primitives start at 0, 0.0, 0L or false. For any element that is not read, this starting
        // value reaches the constructor together with a clear mask bit for that index.
        var a: String? = null
        var b: String? = null
        var c: String? = null
        var d: String? = null
        var e: String? = null
        var f = 0.0
        var g = 0.0
        // List elements are held as Any? and converted to the constructor's list types only at the
        // end, through the cast helper. Each starts null, so the first read of that index passes
        // no previous value.
        var h: Any? = null
        var i: Any? = null
        var j = 0
        var k = 0
        var l = 0
        var m = 0
        var n: String? = null
        var o = 0
        var p = 0
        var q: Any? = null
        var r = 0
        var s = 0
        var t = 0
        var u = false
        var v = 0
        var w = false
        var x: String? = null
        var z = 0
        var aa = 0
        var ab = 0
        var ac = 0
        var ad = 0
        var ae = 0
        var af: String? = null
        var ag = 0
        var ah: String? = null
        var ai = 0
        var aj: String? = null
        var ak = 0
        var al: Any? = null
        var am: Any? = null
        var an: String? = null
        var ao = 0
        var aq = 0L
        var at = 0
        var au = 0
        var av: String? = null
        var aw = 0
        var ax = 0
        var ay = 0
        var az = 0
        var ba = 0.0
        var bb = 0.0
        var bc = 0.0
        var bd = 0.0
        var be = 0.0
        var bf = 0.0
        var bg = false
        var bh = 0.0
        var bi: String? = null
        var bj: String? = null
        var bk: String? = null
        var bl: String? = null
        var bm: String? = null
        var bn: String? = null
        var bo: String? = null
        var bp: String? = null
        var bq: String? = null
        var br: String? = null
        var bs: String? = null
        var bt: String? = null
        var bu: String? = null
        var bv: String? = null
        var bw: String? = null
        var bx: String? = null
        var cc: String? = null
        var cd = false
        var ce = false
        var cf = false
        var cg: Any? = null
        var ch = 0L
        var ci = 0
        var cj = 0.0
        var ck = false
        var cl = 0
        var cm: String? = null
        var cn: String? = null
        var co = 0.0
        var cp = 0
        
        // Drives the indexed loop and is cleared only when the decoder reports DECODE_DONE.
        var decoding = true
        // decodeSequentially lets a format say it will deliver every element in descriptor order
        // without index markers. When it returns true, the loop is skipped and each index is read
        // exactly once.
        var sequential = dec.decodeSequentially()
        
        // On this path the order of these calls is the order of the input, with each read type
        // matching childSerializers. Reordering these calls changes which local receives which
        // value.
        if (sequential) {
            a = dec.decodeStringElement(desc, 0)
            b = dec.decodeStringElement(desc, 1)
            c = dec.decodeStringElement(desc, 2)
            d = dec.decodeStringElement(desc, 3)
            e = dec.decodeStringElement(desc, 4)
            f = dec.decodeDoubleElement(desc, 5)
            g = dec.decodeDoubleElement(desc, 6)
            // Each list element gets a new list serializer and a null previous value here, because
            // nothing was read for it before.
            h = dec.decodeSerializableElement(desc, 7, CopyOnWriteListSerializer(StringSerializer), null)
            i = dec.decodeSerializableElement(desc, 8, CopyOnWriteListSerializer(IntSerializer), null)
            j = dec.decodeIntElement(desc, 9)
            k = dec.decodeIntElement(desc, 10)
            l = dec.decodeIntElement(desc, 11)
            m = dec.decodeIntElement(desc, 12)
            n = dec.decodeStringElement(desc, 13)
            o = dec.decodeIntElement(desc, 14)
            p = dec.decodeIntElement(desc, 15)
            q = dec.decodeSerializableElement(desc, 16, CopyOnWriteListSerializer(TimingConfigSerializer), null)
            r = dec.decodeIntElement(desc, 17)
            s = dec.decodeIntElement(desc, 18)
            t = dec.decodeIntElement(desc, 19)
            u = dec.decodeBooleanElement(desc, 20)
            v = dec.decodeIntElement(desc, 21)
            w = dec.decodeBooleanElement(desc, 22)
            x = dec.decodeStringElement(desc, 23)
            z = dec.decodeIntElement(desc, 24)
            aa = dec.decodeIntElement(desc, 25)
            ab = dec.decodeIntElement(desc, 26)
            ac = dec.decodeIntElement(desc, 27)
            ad = dec.decodeIntElement(desc, 28)
            ae = dec.decodeIntElement(desc, 29)
            af = dec.decodeStringElement(desc, 30)
            ag = dec.decodeIntElement(desc, 31)
            ah = dec.decodeStringElement(desc, 32)
            ai = dec.decodeIntElement(desc, 33)
            aj = dec.decodeStringElement(desc, 34)
            ak = dec.decodeIntElement(desc, 35)
            al = dec.decodeSerializableElement(desc, 36, CopyOnWriteListSerializer(IntSerializer), null)
            am = dec.decodeSerializableElement(desc, 37, CopyOnWriteListSerializer(DoubleSerializer), null)
            an = dec.decodeStringElement(desc, 38)
            ao = dec.decodeIntElement(desc, 39)
            aq = dec.decodeLongElement(desc, 40)
            at = dec.decodeIntElement(desc, 41)
            au = dec.decodeIntElement(desc, 42)
            av = dec.decodeStringElement(desc, 43)
            aw = dec.decodeIntElement(desc, 44)
            ax = dec.decodeIntElement(desc, 45)
            ay = dec.decodeIntElement(desc, 46)
            az = dec.decodeIntElement(desc, 47)
            ba = dec.decodeDoubleElement(desc, 48)
            bb = dec.decodeDoubleElement(desc, 49)
            bc = dec.decodeDoubleElement(desc, 50)
            bd = dec.decodeDoubleElement(desc, 51)
            be = dec.decodeDoubleElement(desc, 52)
            bf = dec.decodeDoubleElement(desc, 53)
            bg = dec.decodeBooleanElement(desc, 54)
            bh = dec.decodeDoubleElement(desc, 55)
            bi = dec.decodeStringElement(desc, 56)
            bj = dec.decodeStringElement(desc, 57)
            bk = dec.decodeStringElement(desc, 58)
            bl = dec.decodeStringElement(desc, 59)
            bm = dec.decodeStringElement(desc, 60)
            bn = dec.decodeStringElement(desc, 61)
            bo = dec.decodeStringElement(desc, 62)
            bp = dec.decodeStringElement(desc, 63)
            bq = dec.decodeStringElement(desc, 64)
            br = dec.decodeStringElement(desc, 65)
            bs = dec.decodeStringElement(desc, 66)
            bt = dec.decodeStringElement(desc, 67)
            bu = dec.decodeStringElement(desc, 68)
            bv = dec.decodeStringElement(desc, 69)
            bw = dec.decodeStringElement(desc, 70)
            bx = dec.decodeStringElement(desc, 71)
            cc = dec.decodeStringElement(desc, 72)
            cd = dec.decodeBooleanElement(desc, 73)
            ce = dec.decodeBooleanElement(desc, 74)
            cf = dec.decodeBooleanElement(desc, 75)
            cg = dec.decodeSerializableElement(desc, 76, CopyOnWriteListSerializer(LongSerializer), null)
            ch = dec.decodeLongElement(desc, 77)
            ci = dec.decodeIntElement(desc, 78)
            cj = dec.decodeDoubleElement(desc, 79)
            ck = dec.decodeBooleanElement(desc, 80)
            cl = dec.decodeIntElement(desc, 81)
            cm = dec.decodeStringElement(desc, 82)
            cn = dec.decodeStringElement(desc, 83)
            co = dec.decodeDoubleElement(desc, 84)
            cp = dec.decodeIntElement(desc, 85)
            
            // Every element was read, so every bit is set. bitMask0 and bitMask1 take all 32 bits,
            // which is −1 as an Int, covering indices 0–63.
            bitMask0 = 0xFFFFFFFF.toInt()
            bitMask1 = 0xFFFFFFFF.toInt()
            // 0x003FFFFF is 2^22 − 1, the low 22 bits for indices 64–85, and 32 + 32 + 22 = 86
            // elements. Adding an element means widening this constant as well as the descriptor.
            bitMask2 = 0x003FFFFF
        } else {
            // On the indexed path the decoder names each element by index in whatever order the
            // input holds them. Elements may be missing, and the loop runs until DECODE_DONE.
            while (decoding) {
                // Any value returned here outside 0..85, other than DECODE_DONE, falls to the else
                // branch and throws.
                val idx = dec.decodeElementIndex(desc)
                when (idx) {
                    // Branch k handles the element at descriptor position k, so branch 0 is "a"
                    // and branch 24 is "z".
                    0 -> {
                        a = dec.decodeStringElement(desc, 0)
                        // Each branch reads with the decode call for its type and then ORs in that
                        // index's bit. If an index repeats, a later value overwrites the earlier
                        // one and the bit stays set.
                        bitMask0 = bitMask0 or 1
                    }
                    1 -> {
                        b = dec.decodeStringElement(desc, 1)
                        bitMask0 = bitMask0 or 2
                    }
                    2 -> {
                        c = dec.decodeStringElement(desc, 2)
                        bitMask0 = bitMask0 or 4
                    }
                    3 -> {
                        d = dec.decodeStringElement(desc, 3)
                        bitMask0 = bitMask0 or 8
                    }
                    4 -> {
                        e = dec.decodeStringElement(desc, 4)
                        bitMask0 = bitMask0 or 16
                    }
                    5 -> {
                        f = dec.decodeDoubleElement(desc, 5)
                        bitMask0 = bitMask0 or 32
                    }
                    6 -> {
                        g = dec.decodeDoubleElement(desc, 6)
                        bitMask0 = bitMask0 or 64
                    }
                    7 -> {
                        // Passing h back as the previous value means a repeated index 7 hands the
                        // list serializer what was already decoded. Whether it merges or replaces
                        // is decided by that serializer.
                        h = dec.decodeSerializableElement(desc, 7, CopyOnWriteListSerializer(StringSerializer), h)
                        bitMask0 = bitMask0 or 128
                    }
                    8 -> {
                        i = dec.decodeSerializableElement(desc, 8, CopyOnWriteListSerializer(IntSerializer), i)
                        bitMask0 = bitMask0 or 256
                    }
                    9 -> {
                        j = dec.decodeIntElement(desc, 9)
                        bitMask0 = bitMask0 or 512
                    }
                    10 -> {
                        k = dec.decodeIntElement(desc, 10)
                        bitMask0 = bitMask0 or 1024
                    }
                    11 -> {
                        l = dec.decodeIntElement(desc, 11)
                        bitMask0 = bitMask0 or 2048
                    }
                    12 -> {
                        m = dec.decodeIntElement(desc, 12)
                        bitMask0 = bitMask0 or 4096
                    }
                    13 -> {
                        n = dec.decodeStringElement(desc, 13)
                        bitMask0 = bitMask0 or 8192
                    }
                    14 -> {
                        o = dec.decodeIntElement(desc, 14)
                        bitMask0 = bitMask0 or 16384
                    }
                    15 -> {
                        p = dec.decodeIntElement(desc, 15)
                        bitMask0 = bitMask0 or 32768
                    }
                    16 -> {
                        // Index 16 is the only element whose list items use
                        // TimingConfigSerializer, which matches listSerial2 in childSerializers.
                        q = dec.decodeSerializableElement(desc, 16, CopyOnWriteListSerializer(TimingConfigSerializer), q)
                        bitMask0 = bitMask0 or 65536
                    }
                    17 -> {
                        r = dec.decodeIntElement(desc, 17)
                        bitMask0 = bitMask0 or 131072
                    }
                    18 -> {
                        s = dec.decodeIntElement(desc, 18)
                        bitMask0 = bitMask0 or 262144
                    }
                    19 -> {
                        t = dec.decodeIntElement(desc, 19)
                        bitMask0 = bitMask0 or 524288
                    }
                    20 -> {
                        u = dec.decodeBooleanElement(desc, 20)
                        bitMask0 = bitMask0 or 1048576
                    }
                    21 -> {
                        v = dec.decodeIntElement(desc, 21)
                        bitMask0 = bitMask0 or 2097152
                    }
                    22 -> {
                        w = dec.decodeBooleanElement(desc, 22)
                        bitMask0 = bitMask0 or 4194304
                    }
                    23 -> {
                        x = dec.decodeStringElement(desc, 23)
                        bitMask0 = bitMask0 or 8388608
                    }
                    24 -> {
                        z = dec.decodeIntElement(desc, 24)
                        bitMask0 = bitMask0 or 16777216
                    }
                    25 -> {
                        aa = dec.decodeIntElement(desc, 25)
                        bitMask0 = bitMask0 or 33554432
                    }
                    26 -> {
                        ab = dec.decodeIntElement(desc, 26)
                        bitMask0 = bitMask0 or 67108864
                    }
                    27 -> {
                        ac = dec.decodeIntElement(desc, 27)
                        bitMask0 = bitMask0 or 134217728
                    }
                    28 -> {
                        ad = dec.decodeIntElement(desc, 28)
                        bitMask0 = bitMask0 or 268435456
                    }
                    29 -> {
                        ae = dec.decodeIntElement(desc, 29)
                        bitMask0 = bitMask0 or 536870912
                    }
                    30 -> {
                        af = dec.decodeStringElement(desc, 30)
                        bitMask0 = bitMask0 or 1073741824
                    }
                    31 -> {
                        ag = dec.decodeIntElement(desc, 31)
                        // Bit 31 is the sign bit, so index 31 sets Int.MIN_VALUE, the value 1 shl
                        // 31 wraps to. A negative bitMask0 therefore just means index 31 was read.
                        bitMask0 = bitMask0 or Int.MIN_VALUE
                    }
                    32 -> {
                        ah = dec.decodeStringElement(desc, 32)
                        // Index 32 starts bitMask1 at bit 0, since 32 − 32 = 0, which gives the
                        // value 1.
                        bitMask1 = bitMask1 or 1
                    }
                    33 -> {
                        ai = dec.decodeIntElement(desc, 33)
                        bitMask1 = bitMask1 or 2
                    }
                    34 -> {
                        aj = dec.decodeStringElement(desc, 34)
                        bitMask1 = bitMask1 or 4
                    }
                    35 -> {
                        ak = dec.decodeIntElement(desc, 35)
                        bitMask1 = bitMask1 or 8
                    }
                    36 -> {
                        al = dec.decodeSerializableElement(desc, 36, CopyOnWriteListSerializer(IntSerializer), al)
                        bitMask1 = bitMask1 or 16
                    }
                    37 -> {
                        am = dec.decodeSerializableElement(desc, 37, CopyOnWriteListSerializer(DoubleSerializer), am)
                        bitMask1 = bitMask1 or 32
                    }
                    38 -> {
                        an = dec.decodeStringElement(desc, 38)
                        bitMask1 = bitMask1 or 64
                    }
                    39 -> {
                        ao = dec.decodeIntElement(desc, 39)
                        bitMask1 = bitMask1 or 128
                    }
                    40 -> {
                        aq = dec.decodeLongElement(desc, 40)
                        bitMask1 = bitMask1 or 256
                    }
                    41 -> {
                        at = dec.decodeIntElement(desc, 41)
                        bitMask1 = bitMask1 or 512
                    }
                    42 -> {
                        au = dec.decodeIntElement(desc, 42)
                        bitMask1 = bitMask1 or 1024
                    }
                    43 -> {
                        av = dec.decodeStringElement(desc, 43)
                        bitMask1 = bitMask1 or 2048
                    }
                    44 -> {
                        aw = dec.decodeIntElement(desc, 44)
                        bitMask1 = bitMask1 or 4096
                    }
                    45 -> {
                        ax = dec.decodeIntElement(desc, 45)
                        bitMask1 = bitMask1 or 8192
                    }
                    46 -> {
                        ay = dec.decodeIntElement(desc, 46)
                        bitMask1 = bitMask1 or 16384
                    }
                    47 -> {
                        az = dec.decodeIntElement(desc, 47)
                        bitMask1 = bitMask1 or 32768
                    }
                    48 -> {
                        ba = dec.decodeDoubleElement(desc, 48)
                        bitMask1 = bitMask1 or 65536
                    }
                    49 -> {
                        bb = dec.decodeDoubleElement(desc, 49)
                        bitMask1 = bitMask1 or 131072
                    }
                    50 -> {
                        bc = dec.decodeDoubleElement(desc, 50)
                        bitMask1 = bitMask1 or 262144
                    }
                    51 -> {
                        bd = dec.decodeDoubleElement(desc, 51)
                        bitMask1 = bitMask1 or 524288
                    }
                    52 -> {
                        be = dec.decodeDoubleElement(desc, 52)
                        bitMask1 = bitMask1 or 1048576
                    }
                    53 -> {
                        bf = dec.decodeDoubleElement(desc, 53)
                        bitMask1 = bitMask1 or 2097152
                    }
                    54 -> {
                        bg = dec.decodeBooleanElement(desc, 54)
                        bitMask1 = bitMask1 or 4194304
                    }
                    55 -> {
                        bh = dec.decodeDoubleElement(desc, 55)
                        bitMask1 = bitMask1 or 8388608
                    }
                    56 -> {
                        bi = dec.decodeStringElement(desc, 56)
                        bitMask1 = bitMask1 or 16777216
                    }
                    57 -> {
                        bj = dec.decodeStringElement(desc, 57)
                        bitMask1 = bitMask1 or 33554432
                    }
                    58 -> {
                        bk = dec.decodeStringElement(desc, 58)
                        bitMask1 = bitMask1 or 67108864
                    }
                    59 -> {
                        bl = dec.decodeStringElement(desc, 59)
                        bitMask1 = bitMask1 or 134217728
                    }
                    60 -> {
                        bm = dec.decodeStringElement(desc, 60)
                        bitMask1 = bitMask1 or 268435456
                    }
                    61 -> {
                        bn = dec.decodeStringElement(desc, 61)
                        bitMask1 = bitMask1 or 536870912
                    }
                    62 -> {
                        bo = dec.decodeStringElement(desc, 62)
                        bitMask1 = bitMask1 or 1073741824
                    }
                    63 -> {
                        bp = dec.decodeStringElement(desc, 63)
                        bitMask1 = bitMask1 or Int.MIN_VALUE
                    }
                    64 -> {
                        bq = dec.decodeStringElement(desc, 64)
                        // Index 64 starts bitMask2 at the value 1. The last branch, index 85, sets
                        // 2097152, which is 1 shl 21.
                        bitMask2 = bitMask2 or 1
                    }
                    65 -> {
                        br = dec.decodeStringElement(desc, 65)
                        bitMask2 = bitMask2 or 2
                    }
                    66 -> {
                        bs = dec.decodeStringElement(desc, 66)
                        bitMask2 = bitMask2 or 4
                    }
                    67 -> {
                        bt = dec.decodeStringElement(desc, 67)
                        bitMask2 = bitMask2 or 8
                    }
                    68 -> {
                        bu = dec.decodeStringElement(desc, 68)
                        bitMask2 = bitMask2 or 16
                    }
                    69 -> {
                        bv = dec.decodeStringElement(desc, 69)
                        bitMask2 = bitMask2 or 32
                    }
                    70 -> {
                        // Index 70 sets bit 6 of bitMask2, value 64, since 70 − 64 = 6.
                        bw = dec.decodeStringElement(desc, 70)
                        bitMask2 = bitMask2 or 64
                    }
                    71 -> {
                        bx = dec.decodeStringElement(desc, 71)
                        bitMask2 = bitMask2 or 128
                    }
                    72 -> {
                        cc = dec.decodeStringElement(desc, 72)
                        bitMask2 = bitMask2 or 256
                    }
                    73 -> {
                        cd = dec.decodeBooleanElement(desc, 73)
                        bitMask2 = bitMask2 or 512
                    }
                    74 -> {
                        ce = dec.decodeBooleanElement(desc, 74)
                        bitMask2 = bitMask2 or 1024
                    }
                    75 -> {
                        cf = dec.decodeBooleanElement(desc, 75)
                        bitMask2 = bitMask2 or 2048
                    }
                    76 -> {
                        cg = dec.decodeSerializableElement(desc, 76, CopyOnWriteListSerializer(LongSerializer), cg)
                        bitMask2 = bitMask2 or 4096
                    }
                    77 -> {
                        ch = dec.decodeLongElement(desc, 77)
                        bitMask2 = bitMask2 or 8192
                    }
                    78 -> {
                        ci = dec.decodeIntElement(desc, 78)
                        bitMask2 = bitMask2 or 16384
                    }
                    79 -> {
                        cj = dec.decodeDoubleElement(desc, 79)
                        bitMask2 = bitMask2 or 32768
                    }
                    80 -> {
                        ck = dec.decodeBooleanElement(desc, 80)
                        bitMask2 = bitMask2 or 65536
                    }
                    81 -> {
                        cl = dec.decodeIntElement(desc, 81)
                        bitMask2 = bitMask2 or 131072
                    }
                    82 -> {
                        cm = dec.decodeStringElement(desc, 82)
                        bitMask2 = bitMask2 or 262144
                    }
                    83 -> {
                        cn = dec.decodeStringElement(desc, 83)
                        bitMask2 = bitMask2 or 524288
                    }
                    84 -> {
                        co = dec.decodeDoubleElement(desc, 84)
                        bitMask2 = bitMask2 or 1048576
                    }
                    85 -> {
                        cp = dec.decodeIntElement(desc, 85)
                        bitMask2 = bitMask2 or 2097152
                    }
                    // DECODE_DONE ends the loop. Input with no elements arrives here at once,
                    // leaving all three masks at 0 and every local at its starting value.
                    CompositeDecoder.DECODE_DONE -> decoding = false
                    else -> throw UnknownFieldException(idx)
                }
            }
        }

        // Both paths reach this call only after a complete read, so the decoder can consume or
        // check the end of the structure.
        dec.endStructure(desc)

        // The three masks come first, then the 86 values in index order, then a trailing null.
        // List locals pass through cast(), so an unread list stays null. Example: input holding
        // only keys "b" and "ag" yields bitMask0 = 2 or Int.MIN_VALUE = 0x80000002, with bitMask1
        // = 0 and bitMask2 = 0. Only b and ag then carry decoded values, and every other argument
        // keeps its starting value.
        return AdUnitInfo(
            bitMask0, bitMask1, bitMask2,
            a, b, c, d, e, f, g,
            h.cast(), i.cast(), j, k, l, m,
            n, o, p, q.cast(), r, s,
            t, u, v, w, x, z,
            aa, ab, ac, ad, ae, af,
            ag, ah, ai, aj, ak, al.cast(),
            am.cast(), an, ao, aq, at, au,
            av, aw, ax, ay, az, ba,
            bb, bc, bd, be, bf, bg,
            bh, bi, bj, bk, bl, bm,
            bn, bo, bp, bq, br, bs,
            bt, bu, bv, bw, bx, cc,
            cd, ce, cf, cg.cast(), ch, ci,
            cj, ck, cl, cm, cn, co,
            cp, null
        )
    }

    /**
     * Writes through the same descriptor the reader uses, with beginStructure and endStructure
     * around the elements. AdUnitInfo's write$Self decides which elements are written and under
     * which indices, and it must agree with this descriptor for deserialize to read the output
     * back.
     */
    override fun serialize(encoder: Encoder, value: AdUnitInfo) {
        val d = encoder.beginStructure(descriptor)
        AdUnitInfo.`write$Self`(value, d, descriptor)
        d.endStructure(descriptor)
    }
}

// Unchecked cast of a decoded element to the type the constructor expects; null passes through.
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.cast(): T = this as T
