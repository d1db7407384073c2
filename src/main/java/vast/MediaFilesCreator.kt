/*
 * Rebuilds MediaFiles from a parcel in a fixed order: a media file list, an optional mezzanine,
 * then the interactive creative file and closed caption file lists. Each list is stored as a size
 * int followed by its items, and the mezzanine is preceded by a flag int.
 */
package vast

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

class MediaFilesCreator : Parcelable.Creator<MediaFiles> {
    override fun createFromParcel(parcel: Parcel): MediaFiles {
        val mediaFileSize = parcel.readInt()
        val mediaFile = ArrayList<MediaFile>(mediaFileSize)
        var i = 0
        // The loop ends only when the index returned by readInto equals the size read above, so a
        // size of 0 reads no items.
        while (i != mediaFileSize) i = ListParcelHelper.readInto(MediaFile.CREATOR, parcel, mediaFile, i, 1)

        // A 0 flag means there is no mezzanine and nothing more is read for it.
        val mezzanine = if (parcel.readInt() == 0) null else parcelableCreator<Mezzanine>().createFromParcel(parcel)
        val interactiveCreativeFileSize = parcel.readInt()
        val interactiveCreativeFile = ArrayList<InteractiveCreativeFile>(interactiveCreativeFileSize)
        var j = 0
        while (j != interactiveCreativeFileSize) {
            j = ListParcelHelper.readInto(
                InteractiveCreativeFile.CREATOR,
                parcel,
                interactiveCreativeFile,
                j,
                1,
            )
        }

        val closedCaptionFileSize = parcel.readInt()
        val closedCaptionFile = ArrayList<ClosedCaptionFile>(closedCaptionFileSize)
        var k = 0
        while (k != closedCaptionFileSize) {
            k = ListParcelHelper.readInto(
                ClosedCaptionFile.CREATOR,
                parcel,
                closedCaptionFile,
                k,
                1,
            )
        }
        return MediaFiles(mediaFile, mezzanine, interactiveCreativeFile, closedCaptionFile)
    }
    override fun newArray(size: Int): Array<MediaFiles?> = arrayOfNulls(size)
}
