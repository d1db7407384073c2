/*
 * Parcelable ad: optional id and sequence, a type, and optional inline and wrapper parts.
 */
package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VastAd(
    val id: String?,
    val sequence: Int?,
    val adType: AdType,
    val conditionalAd: Boolean?,
    val inline: InLineAd?,
    val wrapper: WrapperAd?,
) : Parcelable
