package vast

import android.os.Parcel

/** An AdTitle carried as an extension, with the wrapper layer it came from. */
data class AdTitle(val text: String?, val index: Int) : AdExtension() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeInt(index)
    }

    companion object {
        @JvmField
        val CREATOR = AdTitleCreator()
    }
}
