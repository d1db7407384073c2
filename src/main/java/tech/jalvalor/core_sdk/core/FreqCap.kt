package tech.jalvalor.core_sdk.core

import ads.cache.ConcurrentQueueCollection
import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The stored frequency-cap timestamps, one entry per ad unit or in-house bid (wire name a). */
@Serializable
data class FreqCap(
    @SerialName("a")
    @Serializable(with = CopyOnWriteListSerializer::class)
    val entries: CopyOnWriteList<FreqCapEntry> = CopyOnWriteList(CopyOnWriteArrayList()),
)

/** The request times (epoch ms) of one key. */
@Serializable
data class FreqCapEntry(
    @SerialName("a") val adUnitId: String = "",
    @SerialName("b") @Serializable(with = TimestampQueueSerializer::class)
    val timestamps: ConcurrentQueueCollection = ConcurrentQueueCollection(),
)

/** Writes the queue as a plain list of longs. */
internal object TimestampQueueSerializer : KSerializer<ConcurrentQueueCollection> {
    private val list = ListSerializer(Long.serializer())
    override val descriptor = list.descriptor
    override fun serialize(encoder: Encoder, value: ConcurrentQueueCollection) =
        list.serialize(encoder, value.map { it as Long })
    override fun deserialize(decoder: Decoder) =
        ConcurrentQueueCollection(ConcurrentLinkedQueue<Any>(list.deserialize(decoder)))
}
