package net.ellazo

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient2 {

    /**
     * Both are created on first access. Kotlin's default lazy is synchronized, so every thread
     * shares one Retrofit and one service instance.
     */
    private val retrofitLazy = lazy {
        buildRetrofit()
    }
    private val serviceLazy = lazy {
        createService()
    }

    private fun createService(): DiscoveryApi = retrofit.create(DiscoveryApi::class.java)

    private fun buildRetrofit(): Retrofit = Retrofit.Builder().baseUrl("https://api-host.example/api/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val retrofit: Retrofit get() = retrofitLazy.value

    val service: DiscoveryApi get() = serviceLazy.value
}
