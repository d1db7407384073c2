/*
 * Serializes and deserializes AdConfigEntry as a structure with two indexed elements: a String at
 * index 0 and a ConcurrentQueueCollection of nullable Longs at index 1. childSerializers lists the
 * element serializers in that same index order. deserialize records which indexes it read in a bit
 * mask and passes that mask to the AdConfigEntry constructor. serialize hands all field writing to
 * AdConfigEntry's write$Self. Both methods open a composite with descriptor and close it with the
 * same descriptor once the fields are handled.
 */
package ads.cache

import jg.g_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ng.D_2
import ng.P_2
import ng.g0_2
import ng.u0_2
import tech.jalvalor.core_sdk.core.AdConfigEntry

object AdConfigSerializer : D_2<AdConfigEntry> {
    /**
     * Element names "a" and "b" are registered as indexes 0 and 1, the same indexes that
     * deserialize switches on.
     */
    override val descriptor: SerialDescriptor =
        g0_2("tech.jalvalor.core_sdk.core.f2", this, 2).apply {
            n("a", false)
            n("b", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(u0_2, ConcurrentQueueCollectionSerializer(P_2))

    override fun deserialize(decoder: Decoder): AdConfigEntry {
        val composite = decoder.a(descriptor)
        // Bit mask of the fields that were present in the input
        var seen = 0
        var kind: String? = null
        var configs: ConcurrentQueueCollection<Long?>? = null
        // On this branch both elements are read directly by index, without the loop, and seen
        // becomes 3, meaning both bit 1 and bit 2 are set.
        if (composite.p()) {
            kind = composite.m(descriptor, 0)
            configs = composite.j(descriptor, 1, ConcurrentQueueCollectionSerializer(P_2), null)
            seen = 3
        } else {
            var continueDecoding = true
            while (continueDecoding) {
                // Reads indexes until -1. Index 0 sets bit 1 and index 1 sets bit 2, so input
                // holding only "b" yields seen = 2. Any other index throws.
                when (val index = composite.o(descriptor)) {
                    -1 -> continueDecoding = false
                    0 -> {
                        kind = composite.m(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        configs = composite.j(descriptor, 1, ConcurrentQueueCollectionSerializer(P_2), configs)
                        seen = seen or 2
                    }
                    else -> throw g_2(index)
                }
            }
        }
        composite.b(descriptor)
        // Any field that was never read stays null, and seen shows which fields were decoded. For
        // example, seen is 1 when only "a" was present.
        return AdConfigEntry(seen, kind, configs, null)
    }

    override fun serialize(encoder: Encoder, value: AdConfigEntry) {
        val composite = encoder.a(descriptor)
        // write$Self writes the fields between the open and close calls on the same composite.
        AdConfigEntry.`write$Self`(value, composite, descriptor)
        composite.b(descriptor)
    }
}
