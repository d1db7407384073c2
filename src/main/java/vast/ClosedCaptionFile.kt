package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a closed captions file.
 */
data class ClosedCaptionFile(
    /**
     * The closed captions file type
     */
    val type: String?,
    /**
     * The language of the closed caption file,
     */
    val language: String?,
    /**
     * The URL of the closed captions file.
     */
    val url: String

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is type, language, url. writeString accepts null, so the nullable type and
     * language need no presence flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(language)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClosedCaptionFile> = ClosedCaptionFileCreator()
    }
}
