/*
 * Connectivity callback that tells its owning NetworkMonitor to stop monitoring as soon as any
 * network becomes available.
 */
package ads.cache

import android.net.ConnectivityManager
import android.net.Network

class NetworkAvailabilityCallback(private val owner: NetworkMonitor) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        owner.stopMonitoring()
    }
}
