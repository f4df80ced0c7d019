/*
 * Chooses the mesh channel after a network change broadcast. On Wi-Fi, when the current place has
 * at least one stored gateway, it restarts Bonjour discovery and starts
 * SearchSelectedGatewayService. On any other connection type, it switches to Bluetooth only when
 * the library is on the REST channel through a gateway.
 */
package com.mivalia.move2.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivalia.move2.App;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.components.DaggerConnectionChangeReceiverComponent;
import com.mivalia.move2.services.SearchSelectedGatewayService;
import com.mivalia.move2.ui.utils.ConnectionUtils;

import javax.inject.Inject;

/**
 * Follows the network connection: on Wi-Fi the place's gateways are looked for on the LAN again;
 * without it, a REST channel through a gateway falls back to Bluetooth.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Inject
    DBManager mDBManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on every broadcast so that mDBManager is set before it is read below.
        DaggerConnectionChangeReceiverComponent.builder().appComponent(App.getAppComponent()).build().inject(this);
        MeshLibraryManager lib = MeshLibraryManager.getInstance();
        // Does nothing until MeshLibraryManager has an instance.
        if (lib == null) {
            return;
        }
        if (ConnectionUtils.getConnectionType(context) == ConnectionUtils.TYPE_WIFI) {
            if (!mDBManager.getAllGatewaysFromCurrentPlace().isEmpty()) {
                lib.restartBonjour();
                context.startService(new Intent(context, SearchSelectedGatewayService.class));
            }
        } else if (lib.getChannel() == MeshLibraryManager.MeshChannel.REST
                && lib.getRestMode() == RestChannel.RestMode.GATEWAY) {
            lib.setBluetoothChannelEnabled();
        }
    }
}
