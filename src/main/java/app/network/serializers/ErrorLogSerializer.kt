/*
 * Converts ErrorLog request objects to and from a kotlinx.serialization format as a structure of
 * four required string elements. The descriptor fixes the element names and indexes, and both
 * childSerializers and deserialize rely on them. Deserialize records one bit per element it reads
 * and passes that mask, along with the values, to the ErrorLog constructor. Serialize wraps
 * ErrorLog.`write$Self` between beginStructure and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.ErrorLog

@OptIn(InternalSerializationApi::class)
object ErrorLogSerializer : GeneratedSerializer<ErrorLog> {

    /**
     * The call order defines indexes 0 to 3, which are used everywhere below. The names are the
     * keys that a named format such as JSON reads and writes, so renaming one changes the wire
     * form. The false argument marks each element as not optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.ErrorLog",
            this,
            4
        ).apply {
            addElement("bidId", false)
            addElement("appId", false)
            addElement("errMsg", false)
            addElement("dpName", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, StringSerializer, StringSerializer, StringSerializer
    )

    override fun deserialize(decoder: Decoder): ErrorLog {
        var bidId: String?
        var dpName: String?
        var errMsg: String?
        var appId: String?
        // Bit mask of the elements that were decoded
        val seenMask: Int
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        // This branch runs when the format promises every element in index order, so each one is
        // read directly and the mask is 15, binary 1111.
        if (composite.decodeSequentially()) {
            bidId = composite.decodeStringElement(descriptor, 0)
            appId = composite.decodeStringElement(descriptor, 1)
            errMsg = composite.decodeStringElement(descriptor, 2)
            dpName = composite.decodeStringElement(descriptor, 3)
            seenMask = 15
        } else {
            bidId = null
            dpName = null
            errMsg = null
            appId = null
            var readMask = 0
            var isDone = false
            while (!isDone) {
                // Index i sets bit 1 shl i, and a repeated element just overwrites its earlier
                // value. The value -1 ends the loop, and any other index throws. Example: input
                // with only bidId and errMsg gives mask 1 or 4 = 5, leaving appId and dpName null.
                when (val elementIndex: Int = composite.decodeElementIndex(descriptor)) {
                    -1 -> isDone = true
                    0 -> {
                        bidId = composite.decodeStringElement(descriptor, 0)
                        readMask = readMask or 1
                    }

                    1 -> {
                        appId = composite.decodeStringElement(descriptor, 1)
                        readMask = readMask or 2
                    }

                    2 -> {
                        errMsg = composite.decodeStringElement(descriptor, 2)
                        readMask = readMask or 4
                    }

                    3 -> {
                        dpName = composite.decodeStringElement(descriptor, 3)
                        readMask = readMask or 8
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            seenMask = readMask
        }
        composite.endStructure(descriptor)
        // Arguments follow element index order, not the declaration order of the locals above. The
        // mask tells the constructor which elements were never read.
        return ErrorLog(seenMask, bidId, appId, errMsg, dpName, null)
    }

    override fun serialize(encoder: Encoder, value: ErrorLog) {
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        ErrorLog.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
