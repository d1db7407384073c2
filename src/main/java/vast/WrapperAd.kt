/*
 * Holds a VAST wrapper ad and flattens it into a Parcel. This covers its ad system, the ad tag
 * URI, impressions, error URLs, creatives, blocked categories, verifications, two optional flags,
 * the viewable impression and extensions.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

data class WrapperAd(val adSystem: AdSystem, val adServingId: String, val vastAdTagUri: String, val impressions: List<Impression>, val errorUrls: List<String>, val creatives: List<Creative>, val blockedAdCategories: List<BlockedAdCategory>, val adVerifications: List<Verification>, val allowMultipleAds: Boolean?, val followAdditionalWrappers: Boolean?, val viewableImpression: ViewableImpression?, val extensions: List<Extension>) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = WrapperAdCreator()
	}

	/**
	 * Write order defines the parcel layout; WrapperAdCreator must read fields in exactly this
	 * order.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		// The ad system is written inline as name and version, which gives the same two strings as
		// AdSystem's own writeToParcel.
		out.writeString(adSystem.name)
		out.writeString(adSystem.version)
		out.writeString(adServingId)
		out.writeString(vastAdTagUri)
		// Impressions are written as a size and then id and URL pairs. This matches the
		// nullable-then-required order that ImpressionCreator reads.
		for (impression in ListWriter.writeSizeAndIterate(impressions, out)) {
			out.writeString(impression.id)
			out.writeString(impression.url)
		}
		// Error URLs use the Parcel's own string list format rather than ListWriter.
		out.writeStringList(errorUrls)
		for (creative in ListWriter.writeSizeAndIterate(creatives, out)) {
			creative.writeToParcel(out, flags)
		}
		for (blockedCategory in ListWriter.writeSizeAndIterate(blockedAdCategories, out)) {
			out.writeString(blockedCategory.authority)
			out.writeString(blockedCategory.value)
		}
		for (adVerification in ListWriter.writeSizeAndIterate(adVerifications, out)) {
			adVerification.writeToParcel(out, flags)
		}
		// Each nullable Boolean takes a presence flag and then its value. For example, false
		// becomes 1 then 0, while null becomes a single 0.
		if (allowMultipleAds == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(if (allowMultipleAds) 1 else 0)
		}
		if (followAdditionalWrappers == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(if (followAdditionalWrappers) 1 else 0)
		}
		if (viewableImpression == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			viewableImpression.writeToParcel(out, flags)
		}
		// Extensions close the layout as pairs of type and XML data strings.
		for (extension in ListWriter.writeSizeAndIterate(extensions, out)) {
			out.writeString(extension.type)
			out.writeString(extension.xmlData)
		}
	}

	override fun describeContents(): Int {
		return 0
	}
}
