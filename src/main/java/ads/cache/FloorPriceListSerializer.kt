/*
 * Serializes FreqCap as a structure with one optional element "a", which holds a CopyOnWriteList
 * of SspFloorPrice encoded through FloorPriceSerializer. Decoding builds a bitmask of the elements
 * it saw and gives it to the FreqCap constructor together with the decoded list. Encoding hands
 * the writing of fields to FreqCap.`write$Self` between beginStructure and endStructure.
 */
package ads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import tech.jalvalor.core_sdk.core.FreqCap

object FloorPriceListSerializer : GeneratedSerializer<FreqCap> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.f1", this, 1).apply {
            // The second argument marks "a" as optional, so input that lacks it still decodes.
            addElement("a", true)
        }

    /**
     * The element serializer for index 0 must match the one that deserialize uses.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        CopyOnWriteListSerializer<SspFloorPrice>(FloorPriceSerializer)
    )

    override fun deserialize(decoder: Decoder): FreqCap {
        val desc = descriptor
        val c = decoder.beginStructure(desc)
        var compositeEncoder = true
        // Bitmask of the elements decoded: bit 0 is set once "a" has been read.
        var i = 0
        var obj: CopyOnWriteList<SspFloorPrice>? = null

        // In sequential mode the format promises that elements come in order, so element 0 is read
        // directly and the mask is set to 1.
        if (c.decodeSequentially()) {
            obj = c.decodeSerializableElement(
                desc,
                0,
                CopyOnWriteListSerializer<SspFloorPrice>(FloorPriceSerializer),
                null
            ) as CopyOnWriteList<SspFloorPrice>
            i = 1
        } else {
            while (compositeEncoder) {
                when (val firstIndex = c.decodeElementIndex(desc)) {
                    -1 -> compositeEncoder = false
                    0 -> {
                        obj = c.decodeSerializableElement(
                            desc,
                            0,
                            CopyOnWriteListSerializer<SspFloorPrice>(FloorPriceSerializer),
                            obj
                        ) as CopyOnWriteList<SspFloorPrice>
                        i = i or 1
                    }

                    else -> throw UnknownFieldException(firstIndex)
                }
            }
        }
        c.endStructure(desc)
        // If "a" never appeared, obj is null and the mask is 0.
        return FreqCap(i, obj, null)
    }

    override fun serialize(encoder: Encoder, value: FreqCap) {
        val serialDesc = descriptor
        val compositeEncoder = encoder.beginStructure(serialDesc)
        FreqCap.`write$Self`(value, compositeEncoder, serialDesc)
        compositeEncoder.endStructure(serialDesc)
    }
}
