/*
 * Parcels the AdParameters text and its encoded flag, storing the flag as an int, 1 or 0.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/** AdParameters text of a Linear, NonLinear or Companion creative. */
data class AdParameters(val value: String, val xmlEncoded: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes value, then flag; AdParametersCreator must read them in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        out.writeInt(if (xmlEncoded) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = AdParametersCreator()
    }
}
