package revenue

/**
 * An attribution SDK that takes the app's ad revenue.
 */
interface RevenueTracker {
    /** Starts the SDK; nothing to start by default. */
    fun initialize() = Unit

    fun logRevenue(revenueData: RevenueData)
}
