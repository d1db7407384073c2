package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.core.ItemList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key "a" decodes to an empty list rather than null.
 */
@Serializable
internal data class SettingsHolder(
    @SerialName("a") val settings: ItemList<Measurement> = ItemList()
)
