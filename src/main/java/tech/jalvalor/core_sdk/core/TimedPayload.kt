package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.Serializable

/**
 * Payload list stamped with creation and update times.
 */
@Serializable
data class TimedPayload(
    val createdAt: Long = System.currentTimeMillis(),
    @Serializable(with = CopyOnWriteListSerializer::class)
    val payload: CopyOnWriteList<InHouseBidItem> = CopyOnWriteList(CopyOnWriteArrayList()),
    val updatedAt: Long = System.currentTimeMillis(),
)
