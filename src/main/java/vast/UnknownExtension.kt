package vast

import android.os.Parcel

/** An Extension of a type the SDK does not read, kept as raw XML. */
data class UnknownExtension(val sourceLayer: Int, val type: String?, val xmlData: String?) : AdExtension() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(xmlData)
        out.writeInt(sourceLayer)
    }

    companion object {
        @JvmField
        val CREATOR = UnknownExtensionCreator()
    }
}
