package cache

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/** A bid kept for a later banner load, until expiresAt (epoch ms). */
data class CachedBid(val bid: BidResponse?, val expiresAt: Long)

/** Cached bids as a binary heap, highest price at the head (bids[0]). */
class BidCache {
    val bids = ArrayList<CachedBid>()

    private fun price(i: Int) = bids[i].bid?.price ?: 0.0

    fun siftUp(index: Int) {
        var i = index
        while (i > 0) {
            val parent = (i - 1) / 2
            if (price(parent) >= price(i)) return
            bids[i] = bids[parent].also { bids[parent] = bids[i] }
            i = parent
        }
    }

    fun pop(): CachedBid? {
        if (bids.isEmpty()) return null
        val head = bids[0]
        val last = bids.removeAt(bids.size - 1)
        if (bids.isNotEmpty()) {
            bids[0] = last
            var i = 0
            while (true) {
                val l = 2 * i + 1
                val r = l + 1
                var top = i
                if (l < bids.size && price(l) > price(top)) top = l
                if (r < bids.size && price(r) > price(top)) top = r
                if (top == i) break
                bids[i] = bids[top].also { bids[top] = bids[i] }
                i = top
            }
        }
        return head
    }
}

/** A parsed VAST bid kept for a later full-screen load (AssetCacheConfig.preloadedBids / cachedBids). */
data class AppSearchUtils(val bidResponse: BidResponse?, val resolvedAd: vast.ResolvedVastAd?)
