/*
 * Reads a Creative back out of a Parcel, one field after another in a fixed order that must mirror
 * the order the Creative was written. Each optional value is preceded by an int flag, where 0
 * means absent. Each list is preceded by its element count. Nested objects are decoded by their
 * own creators, each of which consumes its share of the same parcel.
 */
package vast

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

internal class CreativeCreator : Parcelable.Creator<Creative> {
    override fun newArray(size: Int): Array<Creative?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): Creative {
        val id = parcel.readString()
        val adId = parcel.readString()
        // A zero flag yields null without reading further; any other flag means the next int is
        // the sequence value.
        val sequence = if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        }

        // A count of 0 gives an empty list and the loop reads nothing; a negative count makes the
        // ArrayList constructor throw.
        val size = parcel.readInt()
        val universalAdIds = ArrayList<UniversalAdId>(size)
        for (i in 0 until size) {
            universalAdIds.add(parcelableCreator<UniversalAdId>().createFromParcel(parcel))
        }

        // Linear, nonLinearAds and companionAds each use the same flag rule, so a missing block
        // costs one int in the parcel.
        val linear = if (parcel.readInt() == 0) {
            null
        } else {
            LinearAd.CREATOR.createFromParcel(parcel)
        }

        val nonLinearAds = if (parcel.readInt() == 0) {
            null
        } else {
            NonLinearAds.CREATOR.createFromParcel(parcel)
        }

        val companionAds = if (parcel.readInt() == 0) {
            null
        } else {
            CompanionAds.CREATOR.createFromParcel(parcel)
        }

        val extensionSize = parcel.readInt()
        val extensions = ArrayList<CreativeExtension>(extensionSize)
        for (i in 0 until extensionSize) {
            extensions.add(CreativeExtension.CREATOR.createFromParcel(parcel))
        }

        val apiFramework = parcel.readString()

        return Creative(
            id = id, adId = adId,
            sequence = sequence,
            universalAdIds = universalAdIds,
            linear = linear,
            nonLinearAds = nonLinearAds,
            companionAds = companionAds,
            creativeExtensions = extensions,
            apiFramework = apiFramework
        )
    }
}
