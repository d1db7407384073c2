/*
 * Holds an advertiser's name and optional id, parcels them name first, then id, and compares
 * instances by value over both fields.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class Advertiser(
        val name: String,
        val id: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(id)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is Advertiser) false else {
            if (name != other.name) return false
            if (id != other.id) return false
            true
        }
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null id adds 0, so for name "a" and no id the hash is 31 * 97 = 3007.
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Advertiser(name=$name, id=$id)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Advertiser> = AdvertiserCreator()
    }
}
