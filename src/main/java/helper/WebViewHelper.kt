package helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.CookieManager
import com.iab.omid.library.crackletech.Omid

/** What the RTB ads ask of the device before they render: a WebView, OMID, the connection. */
object WebViewHelper {
    /** A WebView can be made (CookieManager throws when the WebView package is missing). */
    fun isAvailable(context: Context?): Boolean = runCatching { CookieManager.getInstance() }.isSuccess

    /** A WebView can be made and OMID is active, so the creative can be measured. */
    fun checkOmidSupport(context: Context): Boolean = isAvailable(context) && runCatching { Omid.isActive() }.getOrDefault(false)

    /** OpenRTB connection type: 0 unknown, 1 ethernet, 2 wifi, 3 cellular. */
    fun getConnectionType(context: Context): Int = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
            else -> 0
        }
    }.getOrDefault(0)
}
