/*
 * Serializable container for a list of Measurement records, encoded under key a.
 */
package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The list defaults to an ItemList over a fresh CopyOnWriteArrayList, so a missing key still
 * decodes.
 */
@Serializable
internal data class SettingsHolder(
    @Serializable(with = CopyOnWriteListSerializer::class)
    @SerialName("a") val settings: ItemList<Measurement> = ItemList(CopyOnWriteArrayList())
)
