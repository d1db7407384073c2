/*
 * Parcel readers for optional values and lists, used by creators that rebuild each model by
 * calling them in sequence from one shared parcel position. A nullable non-string field is stored
 * as an int flag, where zero means absent and nothing more is read. A list is an int count
 * followed by its elements. An enum is stored as its name string and restored with valueOf. A
 * nested object is read by its own CREATOR, which consumes its fields from the same parcel before
 * the next field is read.
 */
package vast

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

// Parcel creators of the VAST model; each reads the fields in the order its class's
// writeToParcel writes them.

private fun Parcel.readNullableInt(): Int? = if (readInt() == 0) null else readInt()
/**
 * Reads a presence int and, if it is nonzero, a second int where any nonzero value means true. The
 * ints 1, 0 give false, while a lone 0 gives null and consumes only one int.
 */
private fun Parcel.readNullableBoolean(): Boolean? = if (readInt() == 0) null else readInt() != 0
/**
 * Follows the same flag rule, but the value after a nonzero flag is a float.
 */
private fun Parcel.readNullableFloat(): Float? = if (readInt() == 0) null else readFloat()
/**
 * This and the next three readers take a flag and, only when it is nonzero, let the type's creator
 * consume its fields from the current position.
 */
private fun Parcel.readStaticResource(): StaticResource? = if (readInt() == 0) null else StaticResource.CREATOR.createFromParcel(this)
private fun Parcel.readIFrameResource(): IFrameResource? = if (readInt() == 0) null else IFrameResource.CREATOR.createFromParcel(this)
private fun Parcel.readHtmlResource(): HtmlResource? = if (readInt() == 0) null else HtmlResource.CREATOR.createFromParcel(this)
private fun Parcel.readAdParameters(): AdParameters? = if (readInt() == 0) null else AdParameters.CREATOR.createFromParcel(this)
/**
 * Reads a count n, then calls creator n times and keeps the elements in parcel order. A count of 0
 * yields an empty list and reads nothing else.
 */
private fun <T> Parcel.readList(creator: Parcelable.Creator<T>): List<T> = List(readInt()) { creator.createFromParcel(this) }

class ActiveViewCreator : Parcelable.Creator<ActiveView> {
    /**
     * The two strings come first in the parcel, but the int read after them is the constructor's
     * first argument.
     */
    override fun createFromParcel(parcel: Parcel): ActiveView {
        val measurable = parcel.readString()
        val viewable = parcel.readString()
        return ActiveView(parcel.readInt(), measurable, viewable)
    }
    override fun newArray(size: Int): Array<ActiveView?> = arrayOfNulls(size)
}

class CompanionCreator : Parcelable.Creator<Companion> {
    /**
     * Width and height are plain ints with no flag, while the asset and expanded sizes use the
     * flag rule. renderingMode is stored as an enum name: a null makes !! throw
     * NullPointerException, and an unknown name makes valueOf throw IllegalArgumentException.
     */
    override fun createFromParcel(parcel: Parcel) = Companion(
        id = parcel.readString(),
        width = parcel.readInt(),
        height = parcel.readInt(),
        assetWidth = parcel.readNullableInt(),
        assetHeight = parcel.readNullableInt(),
        expandedWidth = parcel.readNullableInt(),
        expandedHeight = parcel.readNullableInt(),
        apiFramework = parcel.readString(),
        adSlotId = parcel.readString(),
        pxratio = parcel.readNullableFloat(),
        renderingMode = CompanionRenderingMode.valueOf(parcel.readString()!!),
        staticResource = parcel.readStaticResource(),
        iFrameResource = parcel.readIFrameResource(),
        htmlResource = parcel.readHtmlResource(),
        altText = parcel.readString(),
        companionClickThrough = parcel.readString(),
        companionClickTrackings = parcel.createStringArrayList().orEmpty(),
        adParameters = parcel.readAdParameters(),
        trackingEvents = parcel.readList(TrackingEvent.CREATOR),
    )
    override fun newArray(size: Int): Array<Companion?> = arrayOfNulls(size)
}

class CustomClickCreator : Parcelable.Creator<CustomClick> {
    /**
     * The first string may be null; the second must not be, or !! throws.
     */
    override fun createFromParcel(parcel: Parcel) = CustomClick(parcel.readString(), parcel.readString()!!)
    override fun newArray(size: Int): Array<CustomClick?> = arrayOfNulls(size)
}

class HtmlResourceCreator : Parcelable.Creator<HtmlResource> {
    /**
     * Reads one string, which must be non-null or !! throws NullPointerException.
     */
    override fun createFromParcel(parcel: Parcel) = HtmlResource(parcel.readString()!!)
    override fun newArray(size: Int): Array<HtmlResource?> = arrayOfNulls(size)
}

class IconCreator : Parcelable.Creator<Icon> {
    /**
     * Unlike in Companion, width and height here are optional and use the flag rule. The three
     * resources are each optional on their own, and iconClicks comes last, behind its own flag.
     */
    override fun createFromParcel(parcel: Parcel) = Icon(
        program = parcel.readString(),
        width = parcel.readNullableInt(),
        height = parcel.readNullableInt(),
        xPosition = parcel.readString(),
        yPosition = parcel.readString(),
        duration = parcel.readString(),
        offset = parcel.readString(),
        apiFramework = parcel.readString(),
        pxratio = parcel.readNullableFloat(),
        altText = parcel.readString(),
        hoverText = parcel.readString(),
        staticResource = parcel.readStaticResource(),
        iFrameResource = parcel.readIFrameResource(),
        htmlResource = parcel.readHtmlResource(),
        iconViewTracking = parcel.createStringArrayList().orEmpty(),
        iconClicks = if (parcel.readInt() == 0) null else IconClicks.CREATOR.createFromParcel(parcel),
    )
    override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
}

class IconClicksCreator : Parcelable.Creator<IconClicks> {
    /**
     * createStringArrayList reads a count-prefixed string list where a count of -1 means null, and
     * orEmpty turns that null into an empty list, so null and empty cannot be told apart after a
     * round trip. The fallback images follow as a count-prefixed list.
     */
    override fun createFromParcel(parcel: Parcel) = IconClicks(
        parcel.readString(),
        parcel.createStringArrayList().orEmpty(),
        parcel.readList(IconClickFallbackImage.CREATOR),
    )
    override fun newArray(size: Int): Array<IconClicks?> = arrayOfNulls(size)
}

class InlineAdCreator : Parcelable.Creator<InLineAd> {
    /**
     * adSystem has no presence flag, so its fields always start the parcel, and adTitle and
     * adServingId must be non-null. Creatives and viewableImpression use the parcelize-generated
     * creators, while categories and extensions each get a new creator instance per call. expires
     * is a long behind a flag.
     */
    override fun createFromParcel(parcel: Parcel) = InLineAd(
        adSystem = AdSystem.CREATOR.createFromParcel(parcel),
        adTitle = parcel.readString()!!,
        adServingId = parcel.readString()!!,
        impressions = parcel.readList(Impression.CREATOR),
        creatives = parcel.readList(parcelableCreator<Creative>()),
        categories = parcel.readList(AdCategoryCreator()),
        description = parcel.readString(),
        advertiser = if (parcel.readInt() == 0) null else Advertiser.CREATOR.createFromParcel(parcel),
        pricing = if (parcel.readInt() == 0) null else Pricing.CREATOR.createFromParcel(parcel),
        survey = parcel.readString(),
        expires = if (parcel.readInt() == 0) null else parcel.readLong(),
        errorUrls = parcel.createStringArrayList().orEmpty(),
        viewableImpression = if (parcel.readInt() == 0) null else parcelableCreator<ViewableImpression>().createFromParcel(parcel),
        adVerifications = parcel.readList(Verification.CREATOR),
        extensions = parcel.readList(ExtensionCreator()),
    )
    override fun newArray(size: Int): Array<InLineAd?> = arrayOfNulls(size)
}

class MediaFileCreator : Parcelable.Creator<MediaFile> {
    /**
     * delivery is stored as its enum name, and type and url must be non-null. scalable and
     * maintainAspectRatio use the two-int boolean encoding, and fileSize is a flagged long rather
     * than a flagged int.
     */
    override fun createFromParcel(parcel: Parcel) = MediaFile(
        id = parcel.readString(),
        delivery = Delivery.valueOf(parcel.readString()!!),
        type = parcel.readString()!!,
        width = parcel.readInt(),
        height = parcel.readInt(),
        codec = parcel.readString(),
        bitrate = parcel.readNullableInt(),
        minBitrate = parcel.readNullableInt(),
        maxBitrate = parcel.readNullableInt(),
        scalable = parcel.readNullableBoolean(),
        maintainAspectRatio = parcel.readNullableBoolean(),
        fileSize = if (parcel.readInt() == 0) null else parcel.readLong(),
        mediaType = parcel.readString(),
        apiFramework = parcel.readString(),
        url = parcel.readString()!!,
    )
    override fun newArray(size: Int): Array<MediaFile?> = arrayOfNulls(size)
}

class NonLinearCreator : Parcelable.Creator<NonLinear> {
    /**
     * resource is read with readParcelable, which uses the class name stored in the parcel to pick
     * the concrete CreativeBase subtype's CREATOR, so a static or iframe resource comes back as
     * its own type. A null written there makes !! throw.
     */
    override fun createFromParcel(parcel: Parcel) = NonLinear(
        id = parcel.readString(),
        width = parcel.readInt(),
        height = parcel.readInt(),
        expandedWidth = parcel.readNullableInt(),
        expandedHeight = parcel.readNullableInt(),
        scalable = parcel.readNullableBoolean(),
        maintainAspectRatio = parcel.readNullableBoolean(),
        minSuggestedDuration = parcel.readString(),
        apiFramework = parcel.readString(),
        adSlotId = parcel.readString(),
        pxratio = parcel.readNullableFloat(),
        resource = parcel.readParcelable(CreativeBase::class.java.classLoader)!!,
        nonLinearClickThrough = parcel.readString(),
        nonLinearClickTrackings = parcel.createStringArrayList().orEmpty(),
        adParameters = parcel.readAdParameters(),
    )
    override fun newArray(size: Int): Array<NonLinear?> = arrayOfNulls(size)
}

class NonLinearAdsCreator : Parcelable.Creator<NonLinearAds> {
    /**
     * Reads two count-prefixed lists: the NonLinear items first, then their tracking events.
     */
    override fun createFromParcel(parcel: Parcel) =
        NonLinearAds(parcel.readList(NonLinear.CREATOR), parcel.readList(TrackingEvent.CREATOR))
    override fun newArray(size: Int): Array<NonLinearAds?> = arrayOfNulls(size)
}

class PricingCreator : Parcelable.Creator<Pricing> {
    /**
     * Reads the model as an enum name, then a non-null string, then a double, in constructor
     * order.
     */
    override fun createFromParcel(parcel: Parcel) =
        Pricing(PricingModel.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readDouble())
    override fun newArray(size: Int): Array<Pricing?> = arrayOfNulls(size)
}

class PricingExtensionCreator : Parcelable.Creator<PricingExtension> {
    /**
     * Reads the same three values as PricingCreator, followed by one trailing int.
     */
    override fun createFromParcel(parcel: Parcel) = PricingExtension(
        PricingModel.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readDouble(), parcel.readInt()
    )
    override fun newArray(size: Int): Array<PricingExtension?> = arrayOfNulls(size)
}

class ViewableImpressionExtensionCreator : Parcelable.Creator<ViewableImpressionExtension> {
    /**
     * The ViewableImpression fields come first with no presence flag, so the value is never null
     * here; the trailing int comes after them.
     */
    override fun createFromParcel(parcel: Parcel) = ViewableImpressionExtension(
        parcelableCreator<ViewableImpression>().createFromParcel(parcel), parcel.readInt()
    )
    override fun newArray(size: Int): Array<ViewableImpressionExtension?> = arrayOfNulls(size)
}
