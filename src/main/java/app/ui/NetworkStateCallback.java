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
    /** The network last reported available. */
    public Network available;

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
        available = network;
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
        // Losing the network last made available (or any, before one was reported) turns auto
        // refresh off; an older one lost after a newer one came (Wi-Fi to mobile data) leaves it on.
        if (available == null || network.equals(available)) {
            AppData.getInstance().autoRefresh = false;
        }
    }
}
