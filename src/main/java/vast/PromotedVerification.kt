package vast

import kotlinx.parcelize.Parcelize

/**
 * Verifications promoted from the layer [sourceLayer].
 */
@Parcelize
data class PromotedVerification(val sourceLayer: Int, val verifications: List<Verification>) : AdExtension()
