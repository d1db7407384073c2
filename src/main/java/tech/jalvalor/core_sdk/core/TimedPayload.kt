package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payload list stamped with creation and update times.
 */
@Serializable
data class TimedPayload(
    @SerialName("a") val createdAt: Long = System.currentTimeMillis(),
    @Serializable(with = CopyOnWriteListSerializer::class)
    @SerialName("b") val payload: CopyOnWriteList<InHouseBidItem> = CopyOnWriteList(CopyOnWriteArrayList()),
    @SerialName("c") val updatedAt: Long = System.currentTimeMillis(),
)
