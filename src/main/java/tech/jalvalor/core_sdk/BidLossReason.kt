package tech.jalvalor.core_sdk

/**
 * Why a bid lost, sent with a loss notice.
 */
enum class BidLossReason {
    LostToHigherBid
}
