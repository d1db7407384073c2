/*
 * Rebuilds Html from a single parcel string, which must be non-null or this throws.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class HtmlCreator : Parcelable.Creator<Html> {
    override fun createFromParcel(parcel: Parcel): Html = Html(parcel.readString()!!)
    override fun newArray(size: Int): Array<Html?> = arrayOfNulls(size)
}
