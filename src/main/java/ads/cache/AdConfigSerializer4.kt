/*
 * Reads and writes a ServerAdConfig as a structure of 25 string elements named a through y, at
 * indices 0 to 24. The descriptor, childSerializers and both decode branches use that same order,
 * so each element's index, its serializer slot and its bit in the seen mask must stay in step.
 * Decoding collects each string into a local, records which indices arrived, and passes the mask
 * with the values to ServerAdConfig's constructor. Encoding hands the whole value to
 * ServerAdConfig's write$Self.
 */
package ads.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import tech.jalvalor.core_sdk.core.ServerAdConfig

/**
 * Serializer for [ServerAdConfig], whose 25 fields are all strings.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object AdConfigSerializer4 : GeneratedSerializer<ServerAdConfig> {
    /**
     * The serial name identifies the structure to formats, and the element names are the keys that
     * key-writing formats such as JSON use, so renaming an element changes the encoded form.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("tech.jalvalor.core_sdk.core.i3") {
            // Declaration order sets the element index: a is 0, b is 1, and so on to y at 24.
            // deserialize reads by these numbers.
            element("a", String.serializer().descriptor)
            element("b", String.serializer().descriptor)
            element("c", String.serializer().descriptor)
            element("d", String.serializer().descriptor)
            element("e", String.serializer().descriptor)
            element("f", String.serializer().descriptor)
            element("g", String.serializer().descriptor)
            element("h", String.serializer().descriptor)
            element("i", String.serializer().descriptor)
            element("j", String.serializer().descriptor)
            element("k", String.serializer().descriptor)
            element("l", String.serializer().descriptor)
            element("m", String.serializer().descriptor)
            element("n", String.serializer().descriptor)
            element("o", String.serializer().descriptor)
            element("p", String.serializer().descriptor)
            element("q", String.serializer().descriptor)
            element("r", String.serializer().descriptor)
            element("s", String.serializer().descriptor)
            element("t", String.serializer().descriptor)
            element("u", String.serializer().descriptor)
            element("v", String.serializer().descriptor)
            element("w", String.serializer().descriptor)
            element("x", String.serializer().descriptor)
            // y is the 25th and last element. A 26th would no longer be covered by the all-ones
            // mask set in the sequential branch of deserialize.
            element("y", String.serializer().descriptor)
        }

    /**
     * Returns one serializer per element. An array position must match that element's index in the
     * descriptor, so this list changes whenever the descriptor does.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),  // a
            String.serializer(),  // b
            String.serializer(),  // c
            String.serializer(),  // d
            String.serializer(),  // e
            String.serializer(),  // f
            String.serializer(),  // g
            String.serializer(),  // h
            String.serializer(),  // i
            String.serializer(),  // j
            String.serializer(),  // k
            String.serializer(),  // l
            String.serializer(),  // m
            String.serializer(),  // n
            String.serializer(),  // o
            String.serializer(),  // p
            String.serializer(),  // q
            String.serializer(),  // r
            String.serializer(),  // s
            String.serializer(),  // t
            String.serializer(),  // u
            String.serializer(),  // v
            String.serializer(),  // w
            String.serializer(),  // x
            String.serializer(),  // y
        )
    }

    /**
     * Opens the structure, fills the locals, closes the structure, then builds the result.
     * endStructure comes after the last read on both decoding paths.
     */
    override fun deserialize(decoder: Decoder): ServerAdConfig {
        // Every element read goes through this composite decoder, not through the outer decoder.
        val input = decoder.beginStructure(descriptor)
        // Each element starts as null. One that never arrives stays null, and its bit in seen
        // stays clear.
        var a: String? = null
        var b: String? = null
        var c: String? = null
        var d: String? = null
        var e: String? = null
        var f: String? = null
        var g: String? = null
        var h: String? = null
        var i: String? = null
        var j: String? = null
        var k: String? = null
        var l: String? = null
        var m: String? = null
        var n: String? = null
        var o: String? = null
        var p: String? = null
        var q: String? = null
        var r: String? = null
        var s: String? = null
        var t: String? = null
        var u: String? = null
        var v: String? = null
        var w: String? = null
        var x: String? = null
        var y: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        // A decoder that answers true commits to giving every element in index order, so all 25
        // are read without asking for indices.
        if (input.decodeSequentially()) {
            a = input.decodeStringElement(descriptor, 0)
            b = input.decodeStringElement(descriptor, 1)
            c = input.decodeStringElement(descriptor, 2)
            d = input.decodeStringElement(descriptor, 3)
            e = input.decodeStringElement(descriptor, 4)
            f = input.decodeStringElement(descriptor, 5)
            g = input.decodeStringElement(descriptor, 6)
            h = input.decodeStringElement(descriptor, 7)
            i = input.decodeStringElement(descriptor, 8)
            j = input.decodeStringElement(descriptor, 9)
            k = input.decodeStringElement(descriptor, 10)
            l = input.decodeStringElement(descriptor, 11)
            m = input.decodeStringElement(descriptor, 12)
            n = input.decodeStringElement(descriptor, 13)
            o = input.decodeStringElement(descriptor, 14)
            p = input.decodeStringElement(descriptor, 15)
            q = input.decodeStringElement(descriptor, 16)
            r = input.decodeStringElement(descriptor, 17)
            s = input.decodeStringElement(descriptor, 18)
            t = input.decodeStringElement(descriptor, 19)
            u = input.decodeStringElement(descriptor, 20)
            v = input.decodeStringElement(descriptor, 21)
            w = input.decodeStringElement(descriptor, 22)
            x = input.decodeStringElement(descriptor, 23)
            y = input.decodeStringElement(descriptor, 24)
            // 33554431 is 2^25 - 1, which has the low 25 bits set and marks every element from a
            // to y as read.
            seen = 33554431
        } else {
            // Otherwise elements may come in any order, one index per decodeElementIndex call.
            var reading = true
            while (reading) {
                // -1 ends the loop, and 0 to 24 each read one string. Any other value, including
                // other negative codes, throws UnknownFieldException.
                when (val index = input.decodeElementIndex(descriptor)) {
                    -1 -> reading = false
                    0 -> {
                        a = input.decodeStringElement(descriptor, 0)
                        // Index n sets bit 1 shl n: index 0 sets 1, index 5 sets 32 and index 24
                        // sets 16777216. If an index repeats, the later string replaces the
                        // earlier one, and the bit is already set.
                        seen = seen or 1
                    }
                    1 -> {
                        b = input.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        c = input.decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        d = input.decodeStringElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        e = input.decodeStringElement(descriptor, 4)
                        seen = seen or 16
                    }
                    5 -> {
                        f = input.decodeStringElement(descriptor, 5)
                        seen = seen or 32
                    }
                    6 -> {
                        g = input.decodeStringElement(descriptor, 6)
                        seen = seen or 64
                    }
                    7 -> {
                        h = input.decodeStringElement(descriptor, 7)
                        seen = seen or 128
                    }
                    8 -> {
                        i = input.decodeStringElement(descriptor, 8)
                        seen = seen or 256
                    }
                    9 -> {
                        j = input.decodeStringElement(descriptor, 9)
                        seen = seen or 512
                    }
                    10 -> {
                        k = input.decodeStringElement(descriptor, 10)
                        seen = seen or 1024
                    }
                    11 -> {
                        l = input.decodeStringElement(descriptor, 11)
                        seen = seen or 2048
                    }
                    12 -> {
                        m = input.decodeStringElement(descriptor, 12)
                        seen = seen or 4096
                    }
                    13 -> {
                        n = input.decodeStringElement(descriptor, 13)
                        seen = seen or 8192
                    }
                    14 -> {
                        o = input.decodeStringElement(descriptor, 14)
                        seen = seen or 16384
                    }
                    15 -> {
                        p = input.decodeStringElement(descriptor, 15)
                        seen = seen or 32768
                    }
                    16 -> {
                        q = input.decodeStringElement(descriptor, 16)
                        seen = seen or 65536
                    }
                    17 -> {
                        r = input.decodeStringElement(descriptor, 17)
                        seen = seen or 131072
                    }
                    18 -> {
                        s = input.decodeStringElement(descriptor, 18)
                        seen = seen or 262144
                    }
                    19 -> {
                        t = input.decodeStringElement(descriptor, 19)
                        seen = seen or 524288
                    }
                    20 -> {
                        u = input.decodeStringElement(descriptor, 20)
                        seen = seen or 1048576
                    }
                    21 -> {
                        v = input.decodeStringElement(descriptor, 21)
                        seen = seen or 2097152
                    }
                    22 -> {
                        w = input.decodeStringElement(descriptor, 22)
                        seen = seen or 4194304
                    }
                    23 -> {
                        x = input.decodeStringElement(descriptor, 23)
                        seen = seen or 8388608
                    }
                    24 -> {
                        y = input.decodeStringElement(descriptor, 24)
                        // This is the last case. A new element needs a new local, a case here, a
                        // sequential read and its own bit.
                        seen = seen or 16777216
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Reached on both paths once reading stops, before the result is built.
        input.endStructure(descriptor)
        // The arguments are seen first, then the 25 values in element order, then null as the last
        // one. This order must match the constructor that ServerAdConfig declares.
        return ServerAdConfig(
            seen, a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, null
        )
    }

    /**
     * Encoding is delegated to ServerAdConfig's write$Self between beginStructure and
     * endStructure. It gets the same descriptor, so it writes with these element indices.
     */
    override fun serialize(encoder: Encoder, value: ServerAdConfig) {
        val output = encoder.beginStructure(descriptor)
        ServerAdConfig.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    /**
     * Keeps the GeneratedSerializer default, which returns an empty array.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
