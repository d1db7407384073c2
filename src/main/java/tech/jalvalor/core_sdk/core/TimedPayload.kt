package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The in-house bids (b) with the times (epoch ms) after which the server config is fetched again (a)
 * and after which a forced fetch is honoured (c).
 */
@Serializable
data class TimedPayload(
    @SerialName("a") val fetchAfter: Long = System.currentTimeMillis(),
    @Serializable(with = CopyOnWriteListSerializer::class)
    @SerialName("b") val payload: CopyOnWriteList<InHouseBidItem> = CopyOnWriteList(CopyOnWriteArrayList()),
    @SerialName("c") val forceFetchAfter: Long = System.currentTimeMillis(),
)
