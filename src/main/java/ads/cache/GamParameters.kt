/*
 * Serializable pair of nullable flags stored under keys a and b, both defaulting to false.
 */
package ads.cache

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GamParameters(
    @SerialName("a") val enabled: Boolean? = false,
    @SerialName("b") val restricted: Boolean? = false
)
