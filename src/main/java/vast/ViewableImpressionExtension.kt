/*
 * An ad extension holding a viewable impression and its source layer. The parcel holds the
 * impression first, then the layer as an int.
 */
package vast

import android.os.Parcel

data class ViewableImpressionExtension(val viewableImpression: ViewableImpression, val sourceLayer: Int) : AdExtension() {
	companion object {
		@JvmField
		val CREATOR = ViewableImpressionExtensionCreator()
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		viewableImpression.writeToParcel(out, flags)
		out.writeInt(sourceLayer)
	}

	override fun describeContents(): Int {
		return 0
	}
}
