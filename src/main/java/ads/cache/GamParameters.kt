package ads.cache

import kotlinx.serialization.Serializable

/**
 * Both flags are nullable, so input that explicitly holds null stays null instead of becoming the
 * false default.
 */
@Serializable
data class GamParameters(
    val a: Boolean? = false,
    val b: Boolean? = false
)
