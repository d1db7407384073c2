/*
 * Converts User request objects to and from a kotlinx.serialization format as two string elements,
 * an optional id and a required con. Deserialize reads them in order or by index and sets a mask
 * bit for each element it reads. It gives the mask and the values to the User constructor.
 * Serialize delegates field writing to User.`write$Self`.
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
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.User

@OptIn(InternalSerializationApi::class)
object UserSerializer : GeneratedSerializer<User> {

    /**
     * True marks id as optional, so the input may omit it; con, marked false, is required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.User",
            this,
            2
        ).apply {
            addElement("id", true)
            addElement("con", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): User {
        var id: String?
        var con: String?
        // Bit mask of the elements that were decoded
        val seenMask: Int
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        // Both elements are read in order, so mask 3 marks both as present.
        if (composite.decodeSequentially()) {
            id = composite.decodeStringElement(descriptor, 0)
            con = composite.decodeStringElement(descriptor, 1)
            seenMask = 3
        } else {
            id = null
            con = null
            var readMask = 0
            var isDone = false
            while (!isDone) {
                // Example: input holding only con gives mask 2 and leaves id null. An index other
                // than -1, 0 or 1 throws UnknownFieldException.
                when (val elementIndex: Int = composite.decodeElementIndex(descriptor)) {
                    -1 -> isDone = true
                    0 -> {
                        id = composite.decodeStringElement(descriptor, 0)
                        readMask = readMask or 1
                    }

                    1 -> {
                        con = composite.decodeStringElement(descriptor, 1)
                        readMask = readMask or 2
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }
            seenMask = readMask
        }
        composite.endStructure(descriptor)
        // The mask, 2 in the example above, lets the constructor tell an omitted id from one that
        // was read.
        return User(seenMask, id, con, null)
    }

    override fun serialize(encoder: Encoder, value: User) {
        val descriptor: SerialDescriptor = this.descriptor
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        User.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
