/*
 * Runs onConnected once internet is available. If the context already reports a connection, init
 * runs it immediately; otherwise init registers a callback that requests the internet capability.
 * NetworkAvailabilityCallback and ConnectivityListener both receive this instance.
 */
package ads.cache

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Observes network availability and runs callback when internet is reachable.
 */
class NetworkMonitor(
    val context: Context,
    val onConnected: () -> Unit,
) {

    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The same callback object must be passed when unregistering, so it is kept in a field.
     */
    val networkCallback: ConnectivityManager.NetworkCallback =
        NetworkAvailabilityCallback(this)
    val connectivityListener = ConnectivityListener(this)

    /**
     * init is declared after the fields, so they are already set when startMonitoring uses them.
     */
    init {
        if (context.isConnected()) {
            onConnected()
        } else {
            startMonitoring()
        }
    }

    fun startMonitoring() {
        runCatching {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }.onFailure {
            ErrorReporter.reportErrorLog(it.stackTraceToString(), "startMonitoring_EXCEPTION")
        }
    }

    fun stopMonitoring() {
        // When the context is not connected, the callback stays registered and onConnected does
        // not run.
        if (context.isConnected()) {
            runCatching {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }.onFailure {
                ErrorReporter.reportErrorLog(it.stackTraceToString(), "stopMonitoring_EXCEPTION")
            }
            onConnected()
        }
    }
}
