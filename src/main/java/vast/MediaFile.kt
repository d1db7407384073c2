/*
 * Models one media file rendition with its delivery mode, type, size in pixels, bitrate range,
 * scaling flags, file size and URL, and parcels it for MediaFileCreator, reached through CREATOR.
 * Each optional value is written as an int presence flag followed by its payload. Non-null fields
 * are written bare, with no flag. Equality and hashing both cover all fifteen fields.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/** MediaFile element of a VAST ad. */
class MediaFile(
        val id: String?,
        val delivery: Delivery,
        val type: String,
        val width: Int,
        val height: Int,
        val codec: String?,
        val bitrate: Int?,
        val minBitrate: Int?,
        val maxBitrate: Int?,
        val scalable: Boolean?,
        val maintainAspectRatio: Boolean?,
        val fileSize: Long?,
        val mediaType: String?,
        val apiFramework: String?,
        val url: String
) : Parcelable {
    /** The file's URL as the [ASSETURI] fallback of the end cards. */
    val assetUri: String? get() = url

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The enum is written by its name, so rebuilding it depends on the constant's name and not
        // on its ordinal; renaming a Delivery constant changes what gets stored.
        out.writeString(delivery.name)
        out.writeString(type)
        // Width and height are non-null Ints, so they are written without a flag.
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(codec)
        if (bitrate == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(bitrate) }
        if (minBitrate == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(minBitrate) }
        if (maxBitrate == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(maxBitrate) }
        // A Boolean takes two ints: null writes 0, true writes 1 then 1, and false writes 1 then
        // 0.
        if (scalable == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (scalable) 1 else 0) }
        if (maintainAspectRatio == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (maintainAspectRatio) 1 else 0) }
        // The flag is an int but the payload is a long, so a present size of 1048576 writes 1 and
        // then a 64-bit value.
        if (fileSize == null) out.writeInt(0) else { out.writeInt(1); out.writeLong(fileSize) }
        out.writeString(mediaType)
        out.writeString(apiFramework)
        // The URL comes last, so a reader reaches it only after it has consumed every flag and
        // value written before it.
        out.writeString(url)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is MediaFile) false else {
            if (id != other.id) return false
            if (delivery != other.delivery) return false
            if (type != other.type) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (codec != other.codec) return false
            if (bitrate != other.bitrate) return false
            if (minBitrate != other.minBitrate) return false
            if (maxBitrate != other.maxBitrate) return false
            if (scalable != other.scalable) return false
            if (maintainAspectRatio != other.maintainAspectRatio) return false
            if (fileSize != other.fileSize) return false
            if (mediaType != other.mediaType) return false
            if (apiFramework != other.apiFramework) return false
            if (url != other.url) return false
            true
        }
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + delivery.hashCode()
        result = 31 * result + type.hashCode()
        // An Int hashes to its own value, so a width of 640 adds exactly 640 at this step.
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + (codec?.hashCode() ?: 0)
        result = 31 * result + (bitrate?.hashCode() ?: 0)
        result = 31 * result + (minBitrate?.hashCode() ?: 0)
        result = 31 * result + (maxBitrate?.hashCode() ?: 0)
        result = 31 * result + (scalable?.hashCode() ?: 0)
        result = 31 * result + (maintainAspectRatio?.hashCode() ?: 0)
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (apiFramework?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String = "MediaFile(id=$id, delivery=$delivery, type=$type, width=$width, height=$height, codec=$codec, bitrate=$bitrate, minBitrate=$minBitrate, maxBitrate=$maxBitrate, scalable=$scalable, maintainAspectRatio=$maintainAspectRatio, fileSize=$fileSize, mediaType=$mediaType, apiFramework=$apiFramework, url=$url)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFile> = MediaFileCreator()
    }
}
