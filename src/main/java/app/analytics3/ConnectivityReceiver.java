/*
 * ConnectivityReceiver handles the system connectivity-change broadcast. When the active network
 * is connected or connecting it calls ConnectivityHelper.onNetworkConnected, and otherwise it only
 * logs.
 */
package app.analytics3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import network.ConnectivityHelper;

public class ConnectivityReceiver extends BroadcastReceiver {
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is unavailable, the broadcast is ignored without logging.
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null, which falls into the
            // not-connected branch.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                Log.i("ConnectivityReceiver", "Connected to the internet");

                ConnectivityHelper.onNetworkConnected(context);
            } else {
                Log.i("ConnectivityReceiver", "Not connected to the internet");
            }
        }
    }
}
