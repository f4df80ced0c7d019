/*
 * A started service that runs a bounded search. Each start command re-arms a single stop timer and
 * checks the discovered gateways once. Every later GATEWAY_DISCOVERED event on the app bus checks
 * again, until a match stops the service. Bus registration lasts from onCreate to onDestroy, and
 * onDestroy also drops any pending timer.
 */
package com.mivalia.move2.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.RestChannel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.events.MeshSystemEvent;
import com.squareup.otto.Subscribe;

/**
 * Waits for the current place's gateway to answer on the LAN (after restartBonjour), stores the
 * host and port it answered from and, on the REST channel through a gateway, points the REST
 * commands there. Stops once the gateway is found or after SEARCH_DURATION_MS.
 */
public class SearchSelectedGatewayService extends Service {

    private static final long SEARCH_DURATION_MS = 10000;

    /**
     * The no-argument Handler binds to the creating thread's looper, which is the main thread for
     * a Service, so mStopSearch runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mStopSearch = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        App.bus.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The old stop is removed first so only one stays pending: a second start 4 s after the
        // first moves the end to 14 s after the first start.
        mHandler.removeCallbacks(mStopSearch);
        mHandler.postDelayed(mStopSearch, SEARCH_DURATION_MS);
        updateSelectedGateway();
        // Not sticky: if the process is killed, the system does not restart this search.
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        // Other system events are ignored; only a new discovery can produce a match.
        if (event.what == MeshSystemEvent.SystemEvent.GATEWAY_DISCOVERED) {
            updateSelectedGateway();
        }
    }

    private void updateSelectedGateway() {
        MeshLibraryManager lib = MeshLibraryManager.getInstance();
        DBManager dbManager = App.getAppComponent().getDBManager();
        Gateway gateway = dbManager.getSelectedGateway();
        // With no library or no selected gateway there is nothing to look up, and the service
        // waits for the next event or the timer.
        if (lib == null || gateway == null) {
            return;
        }
        // The discovered entry for the gateway's uuid supplies host, port and base path, which
        // overwrite the stored ones and are saved.
        Bundle found = lib.getDiscoveredGateway(gateway.getUuid());
        gateway.setHost(found.getString("GATEWAYHOST"));
        gateway.setPort(found.getString("GATEWAYPORT"));
        gateway.setBasePath(found.getString("GATEWAYBASEPATH"));
        dbManager.createOrUpdateGateway(gateway);
        // Only the REST channel in gateway mode is redirected; on any other setup the new address
        // is just stored.
        if (lib.getChannel() == MeshLibraryManager.MeshChannel.REST && lib.getRestMode() == RestChannel.RestMode.GATEWAY) {
            // The CNC path is the base path plus /csrmesh/cnc over http, so a base path of /api
            // gives /api/csrmesh/cnc.
            RestChannel.setRestParameters(MeshService.ServerComponent.CNC, gateway.getHost(), gateway.getPort(),
                    gateway.getBasePath() + "/csrmesh/cnc", "http");
        }
        // A match ends the search at once; the pending timer is cleared in onDestroy.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mStopSearch);
        App.bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null refuses any bind.
        return null;
    }
}
