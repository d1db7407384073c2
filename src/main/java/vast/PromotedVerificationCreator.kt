/*
 * Rebuilds a PromotedVerification from a parcel. It reads an int that it stores as sourceLayer,
 * then a count, then that many Verification records in turn through Verification.CREATOR.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class PromotedVerificationCreator : Parcelable.Creator<PromotedVerification> {

    override fun createFromParcel(parcel: Parcel): PromotedVerification {
        val id = parcel.readInt()
        val size = parcel.readInt()
        // A count of 0 gives an empty list, and a negative count makes the ArrayList constructor
        // throw.
        val verifications = ArrayList<Verification>(size)
        for (index in 0 until size) {
            verifications.add(Verification.CREATOR.createFromParcel(parcel))
        }
        return PromotedVerification(
                sourceLayer = id,
                verifications = verifications
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<PromotedVerification>(size)
}
