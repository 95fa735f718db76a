package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.dialogs.AppData;
import com.teldatix.afealertpro.AppDelegate;

/**
 * A {@link android.net.ConnectivityManager.NetworkCallback} object to receive notice of network
 * changes.
 */
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final AppDelegate appDelegate;

    @SuppressWarnings("unused")
    public NetworkStateCallback(AppDelegate appDelegate) {
        this.appDelegate = appDelegate;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        // Auto refresh turns on when any network becomes available, whatever its transport.
        AppData.getInstance().autoRefresh = true;
        NetworkCapabilities networkCapabilities =
                appDelegate.connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            wifiConnected = true;
        }

        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            mobileConnected = true;
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // Losing any single network turns auto refresh off, even if another network is still
        // connected.
        AppData.getInstance().autoRefresh = false;
    }
}
