package ads.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Connectivity broadcast receiver of a [NetworkMonitor]: each change lets the monitor check again. */
class ConnectivityListener(private val owner: NetworkMonitor) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        owner.stopMonitoring()
    }
}

/** True when the active network has internet capability. */
fun Context.isConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
