// The serialization plugin's internal API is used here, as in its generated serializers.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.App
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BidRequest
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Device
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Impression
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Regulation
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.User

/**
 * Encodes and decodes BidRequest as a structure of nine elements. Five are nested objects whose
 * serializers are in this package (Device, User, App, Impression, Regulation), followed by three
 * booleans and a string. The descriptor and childSerializers pair each name with its serializer by
 * index. deserialize fills locals either in a fixed order or as the decoder reports indices, and
 * records each index it reads as a bit in seenMask, so all nine give 0x1FF. That mask and the
 * values go to BidRequest's constructor. serialize brackets BidRequest's write$Self with
 * beginStructure and endStructure.
 */
object BidRequestSerializer : GeneratedSerializer<BidRequest> {
    /**
     * The count 9 must equal the number of addElement calls below. Element indices 0 to 8 follow
     * that call order.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.BidRequest",
            BidRequestSerializer,
            9
        ).apply {
            addElement("dev", false)
            addElement("usr", false)
            addElement("app", false)
            addElement("imp", false)
            addElement("regs", false)
            // Elements 5 to 8 are the primitive ones. The nested objects take indices 0 to 4.
            addElement("omF", false)
            addElement("omV", false)
            addElement("cso", false)
            addElement("rso", false)
        }

    /**
     * The position of each serializer is its element index. Moving one without moving the matching
     * addElement would decode a field with the wrong serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            DeviceSerializer,
            UserSerializer,
            AppSerializer,
            ImpressionSerializer,
            RegulationSerializer,
            BooleanSerializer,
            StringSerializer,
            BooleanSerializer,
            BooleanSerializer
        )

    override fun deserialize(decoder: Decoder): BidRequest {
        // bit i is set once element i has been read
        var seenMask = 0
        // Object fields start null and booleans start false. An element absent from the input
        // leaves that value, and its bit stays clear.
        var device: Device? = null
        var user: User? = null
        var app: App? = null
        var impression: Impression? = null
        var regulation: Regulation? = null
        var omF: Boolean = false
        var omV: String? = null
        var cso: Boolean = false
        var rso: Boolean = false
        val composite = decoder.beginStructure(descriptor)
        // Sequential decoding reads every element in declared order, so the mask reaches 0x1FF
        // (bits 0 to 8).
        if (composite.decodeSequentially()) {
            // Each nested call decodes a whole child structure. The current local is passed as the
            // previous value, which is still null on this path.
            device = composite.decodeSerializableElement(descriptor, 0, DeviceSerializer, device)
            seenMask = seenMask or 0x00000001
            user = composite.decodeSerializableElement(descriptor, 1, UserSerializer, user)
            seenMask = seenMask or 0x00000002
            app = composite.decodeSerializableElement(descriptor, 2, AppSerializer, app)
            seenMask = seenMask or 0x00000004
            impression = composite.decodeSerializableElement(descriptor, 3, ImpressionSerializer, impression)
            seenMask = seenMask or 0x00000008
            regulation = composite.decodeSerializableElement(descriptor, 4, RegulationSerializer, regulation)
            seenMask = seenMask or 0x00000010
            // Bit 5 for index 5 is 1 shl 5 = 0x20. Each later bit doubles: 0x40, 0x80, 0x100.
            omF = composite.decodeBooleanElement(descriptor, 5)
            seenMask = seenMask or 0x00000020
            omV = composite.decodeStringElement(descriptor, 6)
            seenMask = seenMask or 0x00000040
            cso = composite.decodeBooleanElement(descriptor, 7)
            seenMask = seenMask or 0x00000080
            rso = composite.decodeBooleanElement(descriptor, 8)
            seenMask = seenMask or 0x00000100
        }
        else {
            var reading = true
            while (reading) {
                val index = composite.decodeElementIndex(descriptor)
                // The decoder may report indices in any order. Each case decodes exactly one
                // element and sets its bit, -1 ends the loop, and anything else throws.
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        device = composite.decodeSerializableElement(descriptor, 0, DeviceSerializer, device)
                        seenMask = seenMask or 0x00000001
                    }
                    1 -> {
                        user = composite.decodeSerializableElement(descriptor, 1, UserSerializer, user)
                        seenMask = seenMask or 0x00000002
                    }
                    2 -> {
                        app = composite.decodeSerializableElement(descriptor, 2, AppSerializer, app)
                        seenMask = seenMask or 0x00000004
                    }
                    3 -> {
                        // If index 3 appears twice, the impression decoded first is offered back
                        // as the previous value for the second read.
                        impression = composite.decodeSerializableElement(descriptor, 3, ImpressionSerializer, impression)
                        seenMask = seenMask or 0x00000008
                    }
                    4 -> {
                        regulation = composite.decodeSerializableElement(descriptor, 4, RegulationSerializer, regulation)
                        seenMask = seenMask or 0x00000010
                    }
                    5 -> {
                        omF = composite.decodeBooleanElement(descriptor, 5)
                        seenMask = seenMask or 0x00000020
                    }
                    6 -> {
                        // omV is a non-null string once read. It stays null only when index 6
                        // never appears.
                        omV = composite.decodeStringElement(descriptor, 6)
                        seenMask = seenMask or 0x00000040
                    }
                    7 -> {
                        cso = composite.decodeBooleanElement(descriptor, 7)
                        seenMask = seenMask or 0x00000080
                    }
                    8 -> {
                        rso = composite.decodeBooleanElement(descriptor, 8)
                        seenMask = seenMask or 0x00000100
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Ends the structure begun above. All nested structures were already closed by their own
        // serializers inside the element calls.
        composite.endStructure(descriptor)
        // Example: a request with all fields except "rso" passes 0xFF, with rso left false and bit
        // 8 clear, so the constructor can see that rso was absent.
        return BidRequest(seenMask, device, user, app, impression, regulation, omF, omV, cso, rso, null)
    }

    /**
     * The same descriptor is used for encoding, so element names and order on output match what
     * deserialize expects.
     */
    override fun serialize(encoder: Encoder, value: BidRequest) {
        val composite = encoder.beginStructure(descriptor)
        BidRequest.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

}
