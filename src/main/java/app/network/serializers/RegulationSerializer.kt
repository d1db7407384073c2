/*
 * Converts Regulation request objects to and from a kotlinx.serialization format as four required
 * elements: two ints, cop and gdpr, then two strings, gpp and usP. Deserialize reads them in fixed
 * order or by index and records each read in a bit mask. It passes that mask to the Regulation
 * constructor. Serialize leaves field writing to Regulation.`write$Self` inside one structure.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Regulation

@OptIn(InternalSerializationApi::class)
object RegulationSerializer : GeneratedSerializer<Regulation> {

    /**
     * The call order fixes indexes 0 to 3, and childSerializers lists Int, Int, String, String to
     * match.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Regulation",
            this,
            4
        ).apply {
            addElement("cop", false)
            addElement("gdpr", false)
            addElement("gpp", false)
            addElement("usP", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(IntSerializer, IntSerializer, StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): Regulation {
        var cop: Int
        var usP: String?
        var gpp: String?
        var gdpr: Int
        // Bit mask of the elements that were decoded
        val seenMask: Int
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        // All four elements are read in index order, so mask 15 marks every element as present.
        if (composite.decodeSequentially()) {
            cop = composite.decodeIntElement(descriptor, 0)
            gdpr = composite.decodeIntElement(descriptor, 1)
            gpp = composite.decodeStringElement(descriptor, 2)
            usP = composite.decodeStringElement(descriptor, 3)
            seenMask = 15
        } else {
            // Int elements start at 0, so a missing cop or gdpr reaches the constructor as 0 with
            // its mask bit, 1 or 2, clear. Only the mask separates that case from a decoded 0.
            cop = 0
            usP = null
            gpp = null
            gdpr = 0
            var readMask = 0
            var isDone = false
            while (!isDone) {
                // A repeated element overwrites its value and sets the same bit again. Example:
                // gdpr then usP gives mask 2 or 8 = 10, so cop is 0 and gpp is null. The value -1
                // ends the loop, and any other index throws.
                when (val elementIndex: Int = composite.decodeElementIndex(descriptor)) {
                    -1 -> isDone = true
                    0 -> {
                        cop = composite.decodeIntElement(descriptor, 0)
                        readMask = readMask or 1
                    }

                    1 -> {
                        gdpr = composite.decodeIntElement(descriptor, 1)
                        readMask = readMask or 2
                    }

                    2 -> {
                        gpp = composite.decodeStringElement(descriptor, 2)
                        readMask = readMask or 4
                    }

                    3 -> {
                        usP = composite.decodeStringElement(descriptor, 3)
                        readMask = readMask or 8
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            seenMask = readMask
        }
        composite.endStructure(descriptor)
        // Arguments follow index order, not the declaration order of the locals above.
        return Regulation(seenMask, cop, gdpr, gpp, usP, null)
    }

    override fun serialize(encoder: Encoder, value: Regulation) {
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        Regulation.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
