/*
 * A parcelable non-linear static resource. writeToParcel writes creativeType then url, and
 * NonLinearStaticResourceCreator reads them in that order, with url required non-null.
 */
package vast

import android.os.Parcel

data class NonLinearStaticResource(val creativeType: String?, val url: String) : CreativeBase() {
	companion object {
		@JvmField
		val CREATOR = NonLinearStaticResourceCreator()
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(creativeType)
		out.writeString(url)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Overrides the data-class default so output reads Static(...), not NonLinearStaticResource(...).
	 */
	override fun toString(): String {
		return "Static(creativeType=$creativeType, url=$url)"
	}
}
