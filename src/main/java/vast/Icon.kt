/*
 * Models one icon with its placement, timing, three kinds of resource, view trackers and click
 * data, and parcels it one field at a time. Nullable numbers and nested objects are written as an
 * int flag, 0 for absent and 1 for present, and the value follows only when the flag is 1. A
 * reader must therefore test each flag before it reads. Equality compares all sixteen fields. The
 * hash covers them too, but the iFrame and HTML resources enter it only through their url or html
 * string.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/** Icon element of a VAST ad. */
class Icon(
        val program: String?,
        val width: Int?,
        val height: Int?,
        val xPosition: String?,
        val yPosition: String?,
        val duration: String?,
        val offset: String?,
        val apiFramework: String?,
        val pxratio: Float?,
        val altText: String?,
        val hoverText: String?,
        val staticResource: StaticResource?,
        val iFrameResource: IFrameResource?,
        val htmlResource: HtmlResource?,
        val iconViewTracking: List<String>,
        val iconClicks: IconClicks?
) : Parcelable {
    /**
     * Returns the same list object as iconViewTracking, not a copy.
     */
    val viewTrackingUrls: List<String> get() = iconViewTracking

    override fun describeContents(): Int = 0

    /**
     * This field order is the wire format, and IconCreator must mirror it exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(program)
        // A null width writes a single 0, while a width of 64 writes 1 and then 64, so the flag
        // keeps an absent width apart from a real zero.
        if (width == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(width) }
        if (height == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(height) }
        out.writeString(xPosition)
        out.writeString(yPosition)
        out.writeString(duration)
        out.writeString(offset)
        out.writeString(apiFramework)
        // The scheme is the same, but the payload is a float, so at this position the reader has
        // to call readFloat instead of readInt.
        if (pxratio == null) out.writeInt(0) else { out.writeInt(1); out.writeFloat(pxratio) }
        out.writeString(altText)
        out.writeString(hoverText)
        // The static resource is written as its creativeType and then its url, not as a
        // self-parceling object.
        if (staticResource == null) out.writeInt(0) else { out.writeInt(1); out.writeString(staticResource.creativeType); out.writeString(staticResource.url) }
        // The iFrame and HTML resources are flattened the same way, each to one string: its url or
        // its html.
        if (iFrameResource == null) out.writeInt(0) else { out.writeInt(1); out.writeString(iFrameResource.url) }
        if (htmlResource == null) out.writeInt(0) else { out.writeInt(1); out.writeString(htmlResource.html) }
        // The list is non-null by type, so it gets no presence flag.
        out.writeStringList(iconViewTracking)
        // Click data is the only nested object that writes itself, and the caller's flags are
        // passed through to it.
        if (iconClicks == null) out.writeInt(0) else { out.writeInt(1); iconClicks.writeToParcel(out, flags) }
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is Icon) false else {
            if (program != other.program) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (xPosition != other.xPosition) return false
            if (yPosition != other.yPosition) return false
            if (duration != other.duration) return false
            if (offset != other.offset) return false
            if (apiFramework != other.apiFramework) return false
            if (pxratio != other.pxratio) return false
            if (altText != other.altText) return false
            if (hoverText != other.hoverText) return false
            if (staticResource != other.staticResource) return false
            if (iFrameResource != other.iFrameResource) return false
            if (htmlResource != other.htmlResource) return false
            if (iconViewTracking != other.iconViewTracking) return false
            if (iconClicks != other.iconClicks) return false
            true
        }
    }

    override fun hashCode(): Int {
        var result = program?.hashCode() ?: 0
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (xPosition?.hashCode() ?: 0)
        result = 31 * result + (yPosition?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (offset?.hashCode() ?: 0)
        result = 31 * result + (apiFramework?.hashCode() ?: 0)
        result = 31 * result + (pxratio?.hashCode() ?: 0)
        result = 31 * result + (altText?.hashCode() ?: 0)
        result = 31 * result + (hoverText?.hashCode() ?: 0)
        result = 31 * result + (staticResource?.hashCode() ?: 0)
        // Because the url and html strings are hashed instead of the resource objects, the hash
        // does not depend on those classes' own hashCode.
        result = 31 * result + (iFrameResource?.url?.hashCode() ?: 0)
        result = 31 * result + (htmlResource?.html?.hashCode() ?: 0)
        // List hashing and equality depend on element order, so the same trackers in a different
        // order give an unequal Icon.
        result = 31 * result + iconViewTracking.hashCode()
        result = 31 * result + (iconClicks?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Icon(program=$program, width=$width, height=$height, xPosition=$xPosition, yPosition=$yPosition, duration=$duration, offset=$offset, apiFramework=$apiFramework, pxratio=$pxratio, altText=$altText, hoverText=$hoverText, staticResource=$staticResource, iFrameResource=$iFrameResource, htmlResource=$htmlResource, iconViewTracking=$iconViewTracking, iconClicks=$iconClicks)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = IconCreator()
    }
}
