package app.billing

import android.app.Activity

/**
 * No-op [PurchaseHandler]: purchases are never launched and isSubscribed() always returns false.
 * queryPurchases() keeps the interface's default.
 */
class BillingStub : PurchaseHandler {
    override fun isSubscribed(): Boolean = false

    override fun launchPurchase(
        activity: Activity,
        productId: String,
        isUpgrade: Boolean,
        oldProductId: String?
    ) = Unit

    /**
     * Nothing to restore, because this handler never records a purchase.
     */
    override suspend fun restorePurchases() = Unit
}
