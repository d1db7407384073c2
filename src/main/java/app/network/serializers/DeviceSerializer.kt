// The serialization plugin's internal API is used here, as in its generated serializers.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Device
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.DeviceExtensions
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Geo

/**
 * Maps Device to and from an eighteen-element structure. The elements are a nested Geo, a mix of
 * ints, strings and one float, and an optional, nullable DeviceExtensions. The descriptor names
 * the elements, and childSerializers supplies the serializer at each matching index. deserialize
 * sets bit (1 shl index) for every element it decodes, so all eighteen yield 0x3FFFF, and it
 * passes that mask with the values to Device's constructor. serialize hands element writing to
 * Device's write$Self inside one structure.
 */
object DeviceSerializer : GeneratedSerializer<Device> {
    /**
     * The count 18 must equal the addElement calls below. Index 17, the last, is the only element
     * marked optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Device",
            DeviceSerializer,
            18
        ).apply {
            addElement("geo", false)
            addElement("dT", false)
            addElement("mk", false)
            addElement("mod", false)
            addElement("osv", false)
            addElement("hwv", false)
            addElement("h", false)
            addElement("w", false)
            addElement("ppi", false)
            addElement("pxr", false)
            addElement("ln", false)
            addElement("car", false)
            addElement("mcc", false)
            addElement("cT", false)
            addElement("ifa", false)
            addElement("dIdS", false)
            addElement("dIdM", false)
            // true marks "devExt" optional, so input may leave it out. The local then stays null
            // and bit 17 stays clear.
            addElement("devExt", true)
        }

    /**
     * Serializers line up with the addElement order: index 9 ("pxr") is the only float, and index
     * 17 wraps DeviceExtensionsSerializer with nullable to accept an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            GeoSerializer,
            IntSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            IntSerializer,
            IntSerializer,
            FloatSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            DeviceExtensionsSerializer.nullable
        )

    override fun deserialize(decoder: Decoder): Device {
        // bit i is set once element i has been read
        var seenMask = 0
        var geo: Geo? = null
        // Int locals start at 0, pxr at 0f, and strings and objects at null. These are the values
        // passed for elements that never appear.
        var dT = 0
        var mk: String? = null
        var mod: String? = null
        var osv: String? = null
        var hwv: String? = null
        var h = 0
        var w = 0
        var ppi = 0
        var pxr = 0f
        var ln: String? = null
        var car: String? = null
        var mcc: String? = null
        var cT = 0
        var ifa: String? = null
        var dIdS: String? = null
        var dIdM: String? = null
        var devExt: DeviceExtensions? = null
        val composite = decoder.beginStructure(descriptor)
        // On the sequential path all eighteen elements are read in order, including devExt, so the
        // mask is always 0x3FFFF.
        if (composite.decodeSequentially()) {
            // The nested Geo structure is decoded entirely by GeoSerializer before the next
            // element is read.
            geo = composite.decodeSerializableElement(descriptor, 0, GeoSerializer, geo)
            seenMask = seenMask or 0x00000001
            dT = composite.decodeIntElement(descriptor, 1)
            seenMask = seenMask or 0x00000002
            mk = composite.decodeStringElement(descriptor, 2)
            seenMask = seenMask or 0x00000004
            mod = composite.decodeStringElement(descriptor, 3)
            seenMask = seenMask or 0x00000008
            osv = composite.decodeStringElement(descriptor, 4)
            seenMask = seenMask or 0x00000010
            hwv = composite.decodeStringElement(descriptor, 5)
            seenMask = seenMask or 0x00000020
            h = composite.decodeIntElement(descriptor, 6)
            seenMask = seenMask or 0x00000040
            w = composite.decodeIntElement(descriptor, 7)
            seenMask = seenMask or 0x00000080
            ppi = composite.decodeIntElement(descriptor, 8)
            seenMask = seenMask or 0x00000100
            // Element 9 uses the float decoder. It must match FloatSerializer at index 9 in
            // childSerializers.
            pxr = composite.decodeFloatElement(descriptor, 9)
            seenMask = seenMask or 0x00000200
            ln = composite.decodeStringElement(descriptor, 10)
            seenMask = seenMask or 0x00000400
            car = composite.decodeStringElement(descriptor, 11)
            seenMask = seenMask or 0x00000800
            mcc = composite.decodeStringElement(descriptor, 12)
            seenMask = seenMask or 0x00001000
            cT = composite.decodeIntElement(descriptor, 13)
            seenMask = seenMask or 0x00002000
            ifa = composite.decodeStringElement(descriptor, 14)
            seenMask = seenMask or 0x00004000
            dIdS = composite.decodeStringElement(descriptor, 15)
            seenMask = seenMask or 0x00008000
            dIdM = composite.decodeStringElement(descriptor, 16)
            seenMask = seenMask or 0x00010000
            // A nullable decode, so the result may be null even though the element was read. Bit
            // 17, 0x20000, is set in either case.
            devExt = composite.decodeNullableSerializableElement(descriptor, 17, DeviceExtensionsSerializer, devExt)
            seenMask = seenMask or 0x00020000
        }
        else {
            var reading = true
            while (reading) {
                val index = composite.decodeElementIndex(descriptor)
                // Each case decodes one index and ORs in its bit. -1 ends the loop and any index
                // outside 0 to 17 throws UnknownFieldException.
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        // As elsewhere, the current geo is passed as the previous value, so a
                        // format can merge a repeated "geo" key with the first.
                        geo = composite.decodeSerializableElement(descriptor, 0, GeoSerializer, geo)
                        seenMask = seenMask or 0x00000001
                    }
                    1 -> {
                        dT = composite.decodeIntElement(descriptor, 1)
                        seenMask = seenMask or 0x00000002
                    }
                    2 -> {
                        mk = composite.decodeStringElement(descriptor, 2)
                        seenMask = seenMask or 0x00000004
                    }
                    3 -> {
                        mod = composite.decodeStringElement(descriptor, 3)
                        seenMask = seenMask or 0x00000008
                    }
                    4 -> {
                        osv = composite.decodeStringElement(descriptor, 4)
                        seenMask = seenMask or 0x00000010
                    }
                    5 -> {
                        hwv = composite.decodeStringElement(descriptor, 5)
                        seenMask = seenMask or 0x00000020
                    }
                    6 -> {
                        h = composite.decodeIntElement(descriptor, 6)
                        seenMask = seenMask or 0x00000040
                    }
                    7 -> {
                        // Index 7 is "w", which follows "h" at index 6. The descriptor order, not
                        // alphabetical order, defines these indices.
                        w = composite.decodeIntElement(descriptor, 7)
                        seenMask = seenMask or 0x00000080
                    }
                    8 -> {
                        ppi = composite.decodeIntElement(descriptor, 8)
                        seenMask = seenMask or 0x00000100
                    }
                    9 -> {
                        pxr = composite.decodeFloatElement(descriptor, 9)
                        seenMask = seenMask or 0x00000200
                    }
                    10 -> {
                        ln = composite.decodeStringElement(descriptor, 10)
                        seenMask = seenMask or 0x00000400
                    }
                    11 -> {
                        car = composite.decodeStringElement(descriptor, 11)
                        seenMask = seenMask or 0x00000800
                    }
                    12 -> {
                        mcc = composite.decodeStringElement(descriptor, 12)
                        seenMask = seenMask or 0x00001000
                    }
                    13 -> {
                        cT = composite.decodeIntElement(descriptor, 13)
                        seenMask = seenMask or 0x00002000
                    }
                    14 -> {
                        ifa = composite.decodeStringElement(descriptor, 14)
                        seenMask = seenMask or 0x00004000
                    }
                    15 -> {
                        dIdS = composite.decodeStringElement(descriptor, 15)
                        seenMask = seenMask or 0x00008000
                    }
                    16 -> {
                        dIdM = composite.decodeStringElement(descriptor, 16)
                        // Bit 16 is 0x10000. An input with every element except "devExt" ends with
                        // a mask of 0x1FFFF.
                        seenMask = seenMask or 0x00010000
                    }
                    17 -> {
                        // Reached only when the decoder reports index 17. An omitted "devExt"
                        // never gets here, so devExt stays null.
                        devExt = composite.decodeNullableSerializableElement(descriptor, 17, DeviceExtensionsSerializer, devExt)
                        seenMask = seenMask or 0x00020000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Ends the Device structure after the loop or the sequential reads, leaving the decoder
        // positioned for whatever element of the parent comes next.
        composite.endStructure(descriptor)

        // The argument order follows element indices 0 to 17 after the mask, and the constructor
        // receives both the mask and the values.
        return Device(seenMask, geo, dT, mk, mod, osv, hwv, h, w, ppi, pxr, ln, car, mcc, cT, ifa, dIdS, dIdM, devExt, null)
    }

    /**
     * Encoding uses the same descriptor, so optional "devExt" is described to the format exactly
     * as it is for decoding.
     */
    override fun serialize(encoder: Encoder, value: Device) {
        val composite = encoder.beginStructure(descriptor)
        Device.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

}
