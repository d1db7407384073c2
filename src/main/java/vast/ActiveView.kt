/*
 * Holds a measurable and a viewable impression tracking URL tagged with an integer source layer,
 * and parcels them so that ActiveViewCreator, reached through CREATOR, can rebuild the object.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class ActiveView(
        val sourceLayer: Int,
        val measurableImpressionUrl: String?,
        val viewableImpressionUrl: String?
) : AdExtension() {

    /** The trackers' names: startUrl fires on measurable impression, viewableUrl on viewable. */
    val startUrl: String? get() = measurableImpressionUrl
    val viewableUrl: String? get() = viewableImpressionUrl

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(measurableImpressionUrl)
        out.writeString(viewableImpressionUrl)
        // The layer is written last, after both URLs, even though it is the first constructor
        // parameter, so a reader has to consume the two strings before the int.
        out.writeInt(sourceLayer)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is ActiveView) false else {
            if (measurableImpressionUrl != other.measurableImpressionUrl) return false
            if (viewableImpressionUrl != other.viewableImpressionUrl) return false
            if (sourceLayer != other.sourceLayer) return false
            true
        }
    }

    override fun hashCode(): Int {
        // A null URL counts as 0 here, so two objects that equals finds identical field by field
        // also hash alike.
        var result = measurableImpressionUrl?.hashCode() ?: 0
        result = 31 * result + (viewableImpressionUrl?.hashCode() ?: 0)
        result = 31 * result + sourceLayer.hashCode()
        return result
    }

    override fun toString(): String = "ActiveView(measurableImpressionUrl=$measurableImpressionUrl, viewableImpressionUrl=$viewableImpressionUrl, sourceLayer=$sourceLayer)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActiveView> = ActiveViewCreator()
    }
}
