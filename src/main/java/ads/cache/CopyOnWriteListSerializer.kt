/*
 * Serializes a CopyOnWriteList by delegating to a ListSerializer on its backing list. Decoding
 * rebuilds the wrapper around a new CopyOnWriteArrayList filled from the decoded list.
 */
package ads.cache

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class CopyOnWriteListSerializer<T>(elementSerializer: KSerializer<T>) : KSerializer<CopyOnWriteList<T>> {
    private val listSerializer = kotlinx.serialization.builtins.ListSerializer(elementSerializer)
    /**
     * Sharing the list descriptor gives this type the same encoded shape as a plain list.
     */
    override val descriptor: SerialDescriptor = listSerializer.descriptor

    override fun serialize(encoder: Encoder, value: CopyOnWriteList<T>) {
        listSerializer.serialize(encoder, value.backing)
    }

    override fun deserialize(decoder: Decoder): CopyOnWriteList<T> {
        val list = listSerializer.deserialize(decoder)
        return CopyOnWriteList(CopyOnWriteArrayList(list))
    }
}
