package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Nullable fields may be absent, but both lists are always present, possibly empty.
 */
@Parcelize
data class Creative(
    val id: String?,
    val adId: String?,
    val sequence: Int?,
    val universalAdIds: List<UniversalAdId>,
    val linear: LinearAd?,
    val nonLinearAds: NonLinearAds?,
    val companionAds: CompanionAds?,
    val creativeExtensions: List<CreativeExtension>,
    val apiFramework: String?,
) : Parcelable {
    /** The universal ad ids, which the interstitial puts in the [UNIVERSALADID] macro. */
    val parameters: List<UniversalAdId> get() = universalAdIds
}
