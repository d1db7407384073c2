package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteList
import ads.cache.CopyOnWriteListSerializer
import kotlinx.serialization.Serializable

/**
 * Payload list stamped with creation and update times.
 */
@Serializable
data class TimedPayload(
    val createdAt: Long = System.currentTimeMillis(),
    @Serializable(with = CopyOnWriteListSerializer::class)
    val payload: CopyOnWriteList = CopyOnWriteList(),
    val updatedAt: Long = System.currentTimeMillis(),
)
