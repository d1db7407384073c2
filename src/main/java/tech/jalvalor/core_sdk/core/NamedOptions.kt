package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.core.ItemList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the letter keys reach serialized form, so renaming properties leaves encoded data readable.
 */
@Serializable
internal data class NamedOptions(
    @SerialName("a") val key: String = "",
    @SerialName("b") val options: ItemList<OptionEntry> = ItemList()
)
