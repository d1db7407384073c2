/*
 * Rebuilds a WrapperAd from a Parcel by reading its fields in one fixed order: the ad system, two
 * required strings whose non-null assertion throws if either is null, count-prefixed lists of
 * impressions, creatives, blocked categories and verifications, an error URL string list that
 * becomes empty when null, two flag-prefixed nullable booleans, a flag-prefixed ViewableImpression
 * and a counted list of extensions. The writer must use exactly this order, since any mismatch
 * shifts every later read.
 */
package vast

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

class WrapperAdCreator : Parcelable.Creator<WrapperAd> {
    /**
     * AdSystem has no presence flag here, so it is always read first.
     */
    override fun createFromParcel(parcel: Parcel) =
        WrapperAd(
            adSystem = AdSystem.CREATOR.createFromParcel(parcel),
            adServingId = parcel.readString()!!,
            vastAdTagUri = parcel.readString()!!,
            impressions = List(parcel.readInt()) { Impression.CREATOR.createFromParcel(parcel) },
            errorUrls = parcel.createStringArrayList().orEmpty(),
            creatives = List(parcel.readInt()) { parcelableCreator<Creative>().createFromParcel(parcel) },
            blockedAdCategories = List(parcel.readInt()) { BlockedAdCategory.CREATOR.createFromParcel(parcel) },
            adVerifications = List(parcel.readInt()) { Verification.CREATOR.createFromParcel(parcel) },
            // Presence flag, then the value
            allowMultipleAds = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            followAdditionalWrappers = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            viewableImpression = if (parcel.readInt() != 0) parcelableCreator<ViewableImpression>().createFromParcel(parcel) else null,
            extensions = List(parcel.readInt()) { ExtensionCreator().createFromParcel(parcel) },
        )

    /**
     * Returns an all-null array of the requested size, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int) = arrayOfNulls<WrapperAd>(size)
}
