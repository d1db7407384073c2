/*
 * Retrofit interface posting analytics events as JSON to the event path under baseUrl; getInstance
 * hands out one lazily built service, so baseUrl must be set before the first call, and later
 * changes have no effect.
 */
package api

import analytics.event.AnalyticsEvent
import analytics.event.ApiStatus
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The analytics server's event endpoint (legacy analytics path), at [baseUrl].
 */
interface EventService {
    @POST("event")
    fun sendEvent(@Body event: AnalyticsEvent): Call<ApiStatus>

    companion object {
        @JvmStatic
        var baseUrl: String = "http://localhost/"

        private val shared by lazy {
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                .create(EventService::class.java)
        }

        @JvmStatic
        fun getInstance(): EventService = shared
    }
}
