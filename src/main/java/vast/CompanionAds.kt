/*
 * Parcels the required mode by its constant name, then the companions as a count followed by their
 * records.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/** CompanionAds of a creative. */
data class CompanionAds(val required: CompanionRequired, val companions: List<vast.Companion>) : Parcelable {
    val trackingUrls: List<vast.Companion> get() = companions

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(required.name)
        // The count comes first so that CompanionAdsCreator knows how many Companion records
        // follow.
        for (companion in ListWriter.writeSizeAndIterate(companions, out)) {
            companion.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = CompanionAdsCreator()
    }
}
