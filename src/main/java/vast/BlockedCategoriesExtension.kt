/*
 * Carries a list of blocked ad categories and the layer they came from. It is a parcelable ad
 * extension with its own hash and text form.
 */
package vast

import android.os.Parcel

data class BlockedCategoriesExtension(val sourceLayer: Int, val categories: List<BlockedAdCategory>) : AdExtension() {
	companion object {
		@JvmField
		val CREATOR = BlockedCategoriesExtensionCreator()
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		// The list size is written first, then each category's authority and value. The reader
		// must follow the same order.
		for (blockedCategory in ListWriter.writeSizeAndIterate(categories, out)) {
			out.writeString(blockedCategory.authority)
			out.writeString(blockedCategory.value)
		}
		// The source layer comes after the whole list, not before it.
		out.writeInt(sourceLayer)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun hashCode(): Int {
		// The hash combines categories and layer. For example, a categories hash of 5 and a layer
		// of 2 give 5 * 31 + 2 = 157.
		return categories.hashCode() * 31 + sourceLayer.hashCode()
	}

	override fun toString(): String {
		return "BlockedCategoriesExtension(categories=$categories, sourceLayer=$sourceLayer)"
	}
}
