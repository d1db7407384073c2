package net.ellazo

import android.content.Context
import com.android.launcher3.LauncherFlags
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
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
        .client(OkHttpClient.Builder().addInterceptor(::toServer).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val retrofit: Retrofit get() = retrofitLazy.value

    val service: DiscoveryApi get() = serviceLazy.value

    private var appContext: Context? = null

    /** Keeps the context that the server's address setting is read from. */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * The discovery server is the "discovery_api_url" setting of the launcher's preferences when it
     * is set (read for each request), else the built-in host.
     */
    private fun toServer(chain: Interceptor.Chain): Response {
        val server = appContext?.let { LauncherFlags.getPrefs(it).getString("discovery_api_url", null) }?.toHttpUrlOrNull()
            ?: return chain.proceed(chain.request())
        val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
