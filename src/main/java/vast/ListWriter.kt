package vast

import android.os.Parcel
import android.os.Parcelable

/** Writes a list's size to the parcel and hands the list back, so the caller writes each element. */
object ListWriter {
    operator fun <T> invoke(list: List<T>, out: Parcel): List<T> = writeSizeAndIterate(list, out)

    fun <T> writeSizeAndIterate(list: List<T>, out: Parcel): List<T> {
        out.writeInt(list.size)
        return list
    }
}

/** Reads one element with creator into list, and returns index + step. */
object ListParcelHelper {
    fun <T> readInto(creator: Parcelable.Creator<T>, parcel: Parcel, list: MutableList<T>, index: Int, step: Int): Int {
        list.add(creator.createFromParcel(parcel))
        return index + step
    }
}

/** Writes a presence flag followed by an int. */
object IntegerParcelWriter {
    fun writeFlagAndInt(out: Parcel, flag: Int, value: Int) {
        out.writeInt(flag)
        out.writeInt(value)
    }
}
