/*
 * Reacts to system connectivity broadcasts by classifying the active network and storing the
 * result in the shared wizard's networkType. The wizard's connection, connected flag and events
 * are updated from that result. With no active network, the wizard's connection is closed, set to
 * state -1 and marked disconnected, and event 23 is sent. On a change from a known type, the same
 * teardown runs and event 2 is sent with -99. On a change from type 0, only event 24 is sent.
 */
package axis.core.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver {
    final axWizard wizard;

    ConnectivityReceiver(axWizard aw) {
        this.wizard = aw;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cmgr.getActiveNetworkInfo();
            NetworkInfo network_mobile = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo network_wifi = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo network_bluetooth = cmgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            if (ni == null) {
                // Resetting to 0 makes the next active network take the event 24 branch instead of
                // the teardown branch.
                this.wizard.networkType = 0;
                this.wizard.connection.close();
                this.wizard.connection.setState(-1);
                this.wizard.setConnected(false);
                this.wizard.sendEvent(23, null, 0, 0);
                return;
            }
            // 0: none, 1: mobile, 2: wifi, 3: bluetooth
            int networkType = 0;
            // The checks run in sequence, so a later match overrides an earlier one. An active
            // type that matches none of the three, such as ethernet, leaves networkType at 0.
            if (network_wifi != null && network_wifi.getTypeName().equalsIgnoreCase(ni.getTypeName())) {
                networkType = 2;
            }
            if (network_mobile != null && network_mobile.getTypeName().equalsIgnoreCase(ni.getTypeName())) {
                networkType = 1;
            }
            if (network_bluetooth != null && network_bluetooth.getTypeName().equalsIgnoreCase(ni.getTypeName())) {
                networkType = 3;
            }
            // Repeated broadcasts for the same type do nothing. Moving from a known type to an
            // unmatched one (0) still closes the connection and sends event 2.
            if (networkType != this.wizard.networkType) {
                if (this.wizard.networkType != 0) {
                    this.wizard.connection.close();
                    this.wizard.connection.setState(-1);
                    this.wizard.setConnected(false);
                    this.wizard.sendEvent(2, null, -99, 0);
                } else {
                    this.wizard.sendEvent(24, null, 0, 0);
                }
                this.wizard.networkType = networkType;
            }
        }
    }
}
