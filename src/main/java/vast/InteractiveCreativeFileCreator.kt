package vast

import android.os.Parcel
import android.os.Parcelable

class InteractiveCreativeFileCreator : Parcelable.Creator<InteractiveCreativeFile> {
    override fun createFromParcel(parcel: Parcel): InteractiveCreativeFile {
        // The third string must be non-null or this throws; the first two may be null.
        val first = parcel.readString()
        val second = parcel.readString()
        // The flag comes before the third string in the parcel but is passed last.
        val flag = parcel.readInt() != 0
        return InteractiveCreativeFile(first, second, parcel.readString()!!, flag)
    }
    override fun newArray(size: Int): Array<InteractiveCreativeFile?> = arrayOfNulls(size)
}
