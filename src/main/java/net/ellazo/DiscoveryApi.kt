package net.ellazo

import com.pritebex.smartsearch.discovery.model.DiscoveryResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The discovery feed: one page of items for a language (country code).
 */
interface DiscoveryApi {
    @GET("discovery")
    suspend fun fetch(@Query("lang") lang: String, @Query("page") page: Int): DiscoveryResponse
}
