/*
 * Carries an inline ad's parsed content and flattens it into a Parcel in a fixed field order that
 * the reading side must follow exactly. Plain strings are written directly. Nullable objects and
 * expires are guarded by an int presence flag. Lists go through ListWriter, and each element
 * either has its own strings written here or writes itself through writeToParcel.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class InLineAd(
    val adSystem: AdSystem,
    val adTitle: String,
    val adServingId: String,
    val impressions: List<Impression>,
    val creatives: List<Creative>,
    val categories: List<AdCategory>,
    val description: String?,
    val advertiser: Advertiser?,
    val pricing: Pricing?,
    val survey: String?,
    val expires: Long?,
    val errorUrls: List<String>,
    val viewableImpression: ViewableImpression?,
    val adVerifications: List<Verification>,
    val extensions: List<Extension>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InLineAd> = InlineAdCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(adSystem.name)
        out.writeString(adSystem.version)
        out.writeString(adTitle)
        out.writeString(adServingId)
        // Impressions are not delegated; only id and url are written for each one.
        for (i in ListWriter(impressions, out)) {
            out.writeString(i.id)
            out.writeString(i.url)
        }
        for (i in ListWriter(creatives, out)) {
            i.writeToParcel(out, flags)
        }
        for (i in ListWriter(categories, out)) {
            out.writeString(i.authority)
            out.writeString(i.value)
        }
        out.writeString(description)

        // Flag 1 is followed by name then id, the order AdvertiserCreator reads them; flag 0
        // writes nothing more.
        if (advertiser == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(advertiser.name)
            out.writeString(advertiser.id)
        }

        if (pricing == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pricing.writeToParcel(out, flags)
        }

        out.writeString(survey)

        // Because expires is a nullable Long, a lone 0 marks absence and no long follows;
        // otherwise 1 is followed by the value.
        if (expires == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(expires)
        }
        out.writeStringList(errorUrls)

        if (viewableImpression == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            viewableImpression.writeToParcel(out, flags)
        }

        for (i in ListWriter(adVerifications, out)) {
            i.writeToParcel(out, flags)
        }

        for (i in ListWriter(extensions, out)) {
            out.writeString(i.type)
            out.writeString(i.xmlData)
        }
    }
}
