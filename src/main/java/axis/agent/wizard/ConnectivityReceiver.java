/*
 * Watches Android connectivity broadcasts and keeps the session's networkType in step with the
 * active network. It closes the socket and posts an event through the session whenever
 * connectivity is lost or switches between kinds.
 */
package axis.agent.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import axis.agent.define.piAxisAgent;

class ConnectivityReceiver extends BroadcastReceiver {

    final AxisWizardSession agent;

    ConnectivityReceiver(AxisWizardSession agent)
    {
        this.agent = agent;
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {

        String action = aIntent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo bluetoothNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

            // With no active network, networkType drops to 0 and the socket is closed, marked -1
            // and its keepalive stopped; whatNETDOWN is posted each time, even if the type was
            // already 0.
            if (activeNetInfo == null) {
                agent.networkType = 0;
                agent.socketSession.close();
                agent.socketSession.setStatus(-1);
                agent.sendReq_Keepalive(false);
                agent.postMessage(piAxisAgent.OnAgentEventListener.whatNETDOWN, null, 0, 0);
                Log.d("NET", "whatNETDOWN listener");
            } else {

                // 모바일 1, WiFi 2, 블루투스 3
                int networkType = 0;
                // Types are matched by comparing type names case-insensitively with the active
                // network: 1 is mobile, 2 is Wi-Fi, 3 is Bluetooth, and 0 is any other kind.
                if (mobNetInfo != null && mobNetInfo.getTypeName().equalsIgnoreCase(activeNetInfo.getTypeName()))
                    networkType = 1;
                else if (wifiNetInfo != null && wifiNetInfo.getTypeName().equalsIgnoreCase(activeNetInfo.getTypeName()))
                    networkType = 2;
                // This check is not chained to the ones above, so a Bluetooth match sets 3
                // whichever earlier test passed.
                if (bluetoothNetInfo != null && bluetoothNetInfo.getTypeName().equalsIgnoreCase(activeNetInfo.getTypeName()))
                    networkType = 3;


                // Nothing happens when the type is unchanged. A switch from 1 to 2 closes the
                // socket and posts whatCLOSE with -99, while a change from 0 to 2 posts only
                // whatNETUP.
                if (networkType != agent.networkType) {
                    if (agent.networkType != 0) {
                        // Network type changing
                        agent.socketSession.close();
                        agent.socketSession.setStatus(-1);
                        agent.sendReq_Keepalive(false);
                        agent.postMessage(piAxisAgent.OnAgentEventListener.whatCLOSE, null, -99, 0);
                        Log.d("NET", "whatCLOSE listener");
                    } else {
                        agent.postMessage(piAxisAgent.OnAgentEventListener.whatNETUP, null, 0, 0);
                        Log.d("NET", "whatNETUP listener");
                    }
                    agent.networkType = networkType;
                }
            }
        }
    }

}
