/*
 * Holds one NonLinear creative's attributes and writes them to a Parcel, which NonLinearCreator
 * must read back in the same field order. Each nullable number or boolean is written as a presence
 * int (0 absent, 1 present) followed by the value, with booleans as 1 or 0. Nullable strings go
 * straight through writeString. The resource is written with writeParcelable, and adParameters is
 * flattened inline.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class NonLinear(
    val id: String?,
    val width: Int,
    val height: Int,
    val expandedWidth: Int?,
    val expandedHeight: Int?,
    val scalable: Boolean?,
    val maintainAspectRatio: Boolean?,
    val minSuggestedDuration: String?,
    val apiFramework: String?,
    val adSlotId: String?,
    val pxratio: Float?,
    val resource: CreativeBase,
    val nonLinearClickThrough: String?,
    val nonLinearClickTrackings: List<String>,
    val adParameters: AdParameters?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(width)
        out.writeInt(height)
        // Example: expandedWidth 300 writes 1 then 300, while null writes only 0.
        if (expandedWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(expandedWidth)
        }
        if (expandedHeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(expandedHeight)
        }
        if (scalable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (scalable) 1 else 0)
        }
        if (maintainAspectRatio == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (maintainAspectRatio) 1 else 0)
        }
        out.writeString(minSuggestedDuration)
        out.writeString(apiFramework)
        out.writeString(adSlotId)
        if (pxratio == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(pxratio)
        }
        out.writeParcelable(resource, flags)
        out.writeString(nonLinearClickThrough)
        out.writeStringList(nonLinearClickTrackings)
        if (adParameters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // After the presence flag this is the string-then-int layout that AdParametersCreator
            // reads, where nonzero means true.
            out.writeString(adParameters.value)
            out.writeInt(if (adParameters.xmlEncoded) 1 else 0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NonLinear> = NonLinearCreator()
    }
}
