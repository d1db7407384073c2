/*
 * Holds one companion creative from a VAST response and flattens it into a Parcel. writeToParcel
 * writes the fields in a fixed order. Each nullable number and nested resource is preceded by a 1
 * or 0 presence flag. Nested resource fields are written inline rather than through their own
 * writeToParcel, except for tracking events. The reader behind CREATOR must consume the values in
 * exactly this order, so any change here must be matched there.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents companion ads in the VAST response.
 */
data class Companion(
    val id: String?,
    val width: Int,
    val height: Int,
    val assetWidth: Int?,
    val assetHeight: Int?,
    val expandedWidth: Int?,
    val expandedHeight: Int?,
    val apiFramework: String?,
    val adSlotId: String?,
    val pxratio: Float?,
    val renderingMode: CompanionRenderingMode,
    val staticResource: StaticResource?,
    val iFrameResource: IFrameResource?,
    val htmlResource: HtmlResource?,
    val altText: String?,
    val companionClickThrough: String?,
    val companionClickTrackings: List<String>,
    val adParameters: AdParameters?,
    val trackingEvents: List<TrackingEvent>,
) : Parcelable {
    /**
     * Alias that returns the same list object as companionClickTrackings.
     */
    val clickTrackingUrls: List<String> get() = companionClickTrackings

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // Nullable strings are written directly, because Parcel.writeString encodes null by
        // itself.
        parcel.writeString(id)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // The flag is written first, then the value. For example, assetWidth 300 writes 1 then
        // 300, and null writes only 0, so the reader must check the flag before reading a value.
        if (assetWidth != null) {
            parcel.writeInt(1)
            parcel.writeInt(assetWidth)
        } else {
            parcel.writeInt(0)
        }
        if (assetHeight != null) {
            parcel.writeInt(1)
            parcel.writeInt(assetHeight)
        } else {
            parcel.writeInt(0)
        }
        if (expandedWidth != null) {
            parcel.writeInt(1)
            parcel.writeInt(expandedWidth)
        } else {
            parcel.writeInt(0)
        }
        if (expandedHeight != null) {
            parcel.writeInt(1)
            parcel.writeInt(expandedHeight)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(apiFramework)
        parcel.writeString(adSlotId)
        if (pxratio != null) {
            parcel.writeInt(1)
            parcel.writeFloat(pxratio)
        } else {
            parcel.writeInt(0)
        }
        // The enum is stored by constant name, so the reader must map the name back, and renaming
        // a constant breaks parcels already written.
        parcel.writeString(renderingMode.name)
        // Only creativeType, which may be null, and url are written after the flag. The wrapper
        // object is rebuilt on read.
        if (staticResource != null) {
            parcel.writeInt(1)
            parcel.writeString(staticResource.creativeType)
            parcel.writeString(staticResource.url)
        } else {
            parcel.writeInt(0)
        }
        if (iFrameResource != null) {
            parcel.writeInt(1)
            parcel.writeString(iFrameResource.url)
        } else {
            parcel.writeInt(0)
        }
        if (htmlResource != null) {
            parcel.writeInt(1)
            parcel.writeString(htmlResource.html)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(altText)
        parcel.writeString(companionClickThrough)
        parcel.writeStringList(companionClickTrackings)
        if (adParameters != null) {
            parcel.writeInt(1)
            parcel.writeString(adParameters.value)
            // The boolean is encoded as an int, 1 for true and 0 for false.
            parcel.writeInt(if (adParameters.xmlEncoded) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // Size first, then each element without a null marker
        parcel.writeInt(trackingEvents.size)
        // Each event writes itself, and the reader must read exactly trackingEvents.size events
        // back.
        for (event in trackingEvents) {
            event.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = CompanionCreator()
    }
}
