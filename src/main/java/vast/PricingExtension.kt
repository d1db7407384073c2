/*
 * An AdExtension carrying a pricing model, currency, value and source layer, with hand-written
 * equality, hashing and text form. Its parcel form writes the model's name, then currency, value
 * and sourceLayer, and the creator that reads it back must follow that same order.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

class PricingExtension(
    val model: PricingModel,
    val currency: String,
    val value: Double,
    val sourceLayer: Int
): AdExtension() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PricingExtension> = PricingExtensionCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PricingExtension) return false

        if (model != other.model) return false
        if (currency != other.currency) return false
        if (value.compareTo(other.value) != 0) return false
        if (sourceLayer != other.sourceLayer) return false

        return true
    }

    override fun hashCode(): Int {
        var result = model.hashCode()
        result = 31 * result + currency.hashCode()
        // Each step multiplies the running result by 31 before adding the next field's hash, so
        // field order affects the result; Int overflow simply wraps.
        result = 31 * result + value.hashCode()
        result = 31 * result + sourceLayer.hashCode()
        return result
    }

    override fun toString(): String {
        return "PricingExtension(model=$model, currency=$currency, value=$value, sourceLayer=$sourceLayer)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The model is written as its name string, not as a nested parcelable.
        out.writeString(model.name)
        out.writeString(currency)
        out.writeDouble(value)
        out.writeInt(sourceLayer)
    }
}
