/*
 * Serializable pairing of a key with a list of Report entries, encoded under keys a and b.
 */
package tech.jalvalor.core_sdk.core

import ads.cache.CopyOnWriteListSerializer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so an empty object decodes; the default list wraps a fresh
 * CopyOnWriteArrayList.
 */
@Serializable
internal data class NamedOptions(
    @SerialName("a") val key: String = "",
    @Serializable(with = CopyOnWriteListSerializer::class)
    @SerialName("b") val options: ItemList<Report> = ItemList(CopyOnWriteArrayList())
)
