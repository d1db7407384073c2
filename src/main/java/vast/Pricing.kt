package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the value of the impression and model of the transaction.
 */
data class Pricing(
    /**
     * The pricing model.
     */
    val model: PricingModel,
    /**
     * The currency of the pricing value.
     */
    val currency: String,
    /**
     * The value of the impression in the specified currency.
     */
    val value: Double

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pricing> = PricingCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is model name, currency, value. The enum is stored by name, so renaming a
     * PricingModel constant changes the written data.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(model.name)
        out.writeString(currency)
        out.writeDouble(value)
    }
}
