package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Container for icon click tracking data
 */
data class IconClicks(
    /** Landing page URL when icon is clicked */
    val iconClickThrough: String?,

    /** List of tracking URLs to ping when icon is clicked */
    val iconClickTrackings: List<String>,

    /** Fallback images for the icon click */
    val iconClickFallbackImages: List<IconClickFallbackImage>,
) : Parcelable {
    val clickThrough: String? get() = iconClickThrough
    val fallbackImages: List<IconClickFallbackImage> get() = iconClickFallbackImages
    val clickTrackingUrls: List<String> get() = iconClickTrackings

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(iconClickThrough)
        // The string list goes before the fallback images. A reader must consume the fields in
        // this same order.
        parcel.writeStringList(iconClickTrackings)
        // Size first, then each element without a null marker
        parcel.writeInt(iconClickFallbackImages.size)
        // Each image writes its own fields inline. An empty list writes only the zero count.
        for (image in iconClickFallbackImages) {
            image.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = IconClicksCreator()
    }
}
