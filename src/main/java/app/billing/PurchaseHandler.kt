package app.billing

import android.app.Activity

/**
 * Subscription state and purchase flow of the app's premium (ads-free) tier.
 */
interface PurchaseHandler {
    fun isSubscribed(): Boolean

    fun launchPurchase(activity: Activity, productId: String, isUpgrade: Boolean, oldProductId: String?)

    suspend fun restorePurchases()

    /** Re-reads the owned purchases; nothing to read by default. */
    fun queryPurchases() = Unit
}
