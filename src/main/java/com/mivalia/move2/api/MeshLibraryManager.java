/*
 * Runs the mesh library for the whole app through one shared instance. initInstance builds the
 * manager, which injects its database, registers on App.bus, starts MeshService with a main-looper
 * handler and listens for connectivity changes; later calls with the same context only switch the
 * channel. Library messages arrive on that handler, update the ready and authentication flags, and
 * are re-posted on the bus as MeshSystemEvent or, through the RESPONSES table, as
 * MeshResponseEvent. Most other methods pass settings and commands straight to MeshService, and
 * onDestroy undoes the setup.
 */
package com.mivalia.move2.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.ConnectionChangeReceiver;
import com.mivalia.move2.events.MeshRequestEvent;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshResponseEvent.ResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.events.MeshSystemEvent.SystemEvent;
import com.mivalia.move2.injector.components.DaggerMeshLibraryManagerComponent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The app's single entry to the mesh library (MeshService). It keeps the channel state, turns the
 * library's messages into MeshResponseEvent and MeshSystemEvent posted on App.bus from the main
 * looper, and handles the MeshRequestEvent posted there.
 */
public class MeshLibraryManager {

    /**
     * Which transport the library uses; initInstance and the two setters choose it.
     */
    public enum MeshChannel {
        BLUETOOTH,
        REST
    }

    /**
     * Message codes that are re-posted unchanged as MeshResponseEvent. onMessage handles the
     * system codes itself first, and drops any code found in neither place.
     */
    private static final SparseArray<ResponseEvent> RESPONSES = new SparseArray<>();

    static {
        RESPONSES.put(MeshService.MESSAGE_DEVICE_UUID, ResponseEvent.DEVICE_UUID);
        RESPONSES.put(MeshService.MESSAGE_DEVICE_APPEARANCE, ResponseEvent.DEVICE_APPEARANCE);
        RESPONSES.put(MeshService.MESSAGE_ASSOCIATION_PROGRESS, ResponseEvent.ASSOCIATION_PROGRESS);
        RESPONSES.put(MeshService.MESSAGE_DEVICE_ASSOCIATED, ResponseEvent.DEVICE_ASSOCIATED);
        RESPONSES.put(MeshService.MESSAGE_CONFIG_DEVICE_INFO, ResponseEvent.CONFIG_INFO);
        RESPONSES.put(MeshService.MESSAGE_GROUP_NUM_GROUPIDS, ResponseEvent.GROUP_NUMBER_OF_MODEL_GROUPIDS);
        RESPONSES.put(MeshService.MESSAGE_GROUP_MODEL_GROUPID, ResponseEvent.GROUP_MODEL_GROUPID);
        RESPONSES.put(MeshService.MESSAGE_DATA_SENT, ResponseEvent.DATA_SENT);
        RESPONSES.put(MeshService.MESSAGE_RECEIVE_BLOCK_DATA, ResponseEvent.DATA_RECEIVE_BLOCK);
        RESPONSES.put(MeshService.MESSAGE_RECEIVE_STREAM_DATA, ResponseEvent.DATA_RECEIVE_STREAM);
        RESPONSES.put(MeshService.MESSAGE_RECEIVE_STREAM_DATA_END, ResponseEvent.DATA_RECEIVE_STREAM_END);
        RESPONSES.put(MeshService.MESSAGE_SENSOR_VALUE, ResponseEvent.SENSOR_VALUE);
        RESPONSES.put(MeshService.MESSAGE_POWER_STATE, ResponseEvent.POWER_STATE);
        RESPONSES.put(MeshService.MESSAGE_LIGHT_STATE, ResponseEvent.LIGHT_STATE);
        RESPONSES.put(MeshService.MESSAGE_ACTION_SENT, ResponseEvent.ACTION_SENT);
        RESPONSES.put(MeshService.MESSAGE_ACTION_DELETED, ResponseEvent.ACTION_DELETED);
        RESPONSES.put(MeshService.MESSAGE_TIMEOUT, ResponseEvent.TIMEOUT);
        RESPONSES.put(MeshService.MESSAGE_ERROR, ResponseEvent.ERROR);
        RESPONSES.put(MeshService.MESSAGE_TENANT_CREATED, ResponseEvent.TENANT_CREATED);
        RESPONSES.put(MeshService.MESSAGE_TENANT_UPDATED, ResponseEvent.TENANT_UPDATED);
        RESPONSES.put(MeshService.MESSAGE_TENANT_RESULTS, ResponseEvent.TENANT_RESULTS);
        RESPONSES.put(MeshService.MESSAGE_SITE_CREATED, ResponseEvent.SITE_CREATED);
        RESPONSES.put(MeshService.MESSAGE_SITE_UPDATED, ResponseEvent.SITE_UPDATED);
        RESPONSES.put(MeshService.MESSAGE_SITE_RESULTS, ResponseEvent.SITE_RESULTS);
        RESPONSES.put(MeshService.MESSAGE_GATEWAY_FILE, ResponseEvent.GATEWAY_FILE);
        RESPONSES.put(MeshService.MESSAGE_GATEWAY_FILE_INFO, ResponseEvent.GATEWAY_FILE_INFO);
        RESPONSES.put(MeshService.MESSAGE_GATEWAY_FILE_CREATED, ResponseEvent.GATEWAY_FILE_CREATED);
    }

    /**
     * The manager getInstance returns. It is replaced when initInstance gets another application
     * context, and cleared by that manager's own onDestroy.
     */
    private static MeshLibraryManager mInstance;

    @Inject
    DBManager mDBManager;

    /**
     * The context given to initInstance. Its identity decides whether initInstance reuses this
     * manager, and the receiver is registered and unregistered on it.
     */
    private final Context mContext;
    private final ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
    /**
     * Start-up values: Bluetooth, and gateway mode for the first switch to REST.
     */
    private MeshChannel mChannel = MeshChannel.BLUETOOTH;
    private RestChannel.RestMode mRestMode = RestChannel.RestMode.GATEWAY;
    /**
     * These flags start false and follow the library's messages in onMessage, which runs only on
     * the main looper.
     */
    private boolean mChannelReady;
    private boolean mBridgeReady;
    private boolean mRestAuthenticated;
    /** Gateways found on the LAN, by upper-case uuid. */
    private final Map<String, Bundle> mDiscoveredGateways = new HashMap<>();

    /**
     * Bound to the main looper, so every library message, and so every event posted from
     * onMessage, is handled on the main thread whatever thread the library sends from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message's Bundle travels on unchanged as the event's data.
            onMessage(msg.what, msg.getData());
        }
    };

    private MeshLibraryManager(Context appCtx) {
        mContext = appCtx;
        // Injection comes first so that mDBManager is set before the manager is registered on the
        // bus or the library is started.
        DaggerMeshLibraryManagerComponent.builder().appComponent(App.getAppComponent()).build().inject(this);
        App.bus.register(this);
        // From here on the library sends its messages to mHandler.
        MeshService.start(appCtx, mHandler);
        // Needs the matching unregisterReceiver in onDestroy on the same context.
        appCtx.registerReceiver(mConnectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Starts the library on the given channel. Called again, it only switches the channel; a new
     * application context gets a new manager.
     */
    public static void initInstance(Context appCtx, MeshChannel channel, LogLevel logLevel) {
        // Compared by reference: a different Context object builds a new manager.
        if (mInstance == null || mInstance.mContext != appCtx) {
            if (mInstance != null) {
                // The manager of an earlier application context hears the bus no more.
                App.bus.unregister(mInstance);
            }
            // The constructor registers the new manager on the bus and starts the library.
            mInstance = new MeshLibraryManager(appCtx);
        }
        if (channel == MeshChannel.BLUETOOTH) {
            mInstance.setBluetoothChannelEnabled();
        } else {
            // Keeps the REST mode already chosen (GATEWAY on a new manager) and passes no tenant
            // or site.
            mInstance.setRestChannelEnabled(mInstance.mRestMode, null, null);
        }
    }

    public static MeshLibraryManager getInstance() {
        return mInstance;
    }

    public static boolean isBluetoothBridgeReady() {
        // False before initInstance as well as while no bridge is connected.
        return mInstance != null && mInstance.mBridgeReady;
    }

    /**
     * Whether Bluetooth is switched on; throws a RuntimeException when the phone has no Bluetooth LE.
     */
    public static boolean checkAvailability(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Any of the three checks failing throws, so isEnabled is reached only with a non-null
        // adapter.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                || manager == null || manager.getAdapter() == null) {
            throw new RuntimeException("Bluetooth LE is not supported");
        }
        return manager.getAdapter().isEnabled();
    }

    public boolean isChannelReady() {
        return mChannelReady;
    }

    public MeshChannel getChannel() {
        return mChannel;
    }

    public RestChannel.RestMode getRestMode() {
        return mRestMode;
    }

    public void setBluetoothChannelEnabled() {
        // Only records the choice; isChannelReady changes only when the library later sends
        // CHANNEL_READY or CHANNEL_NOT_READY.
        mChannel = MeshChannel.BLUETOOTH;
        MeshService.setBluetoothChannelEnabled();
    }

    public void setRestChannelEnabled(RestChannel.RestMode mode, String tenantId, String siteId) {
        mChannel = MeshChannel.REST;
        // The mode is kept here only; the library receives tenant and site, both null when
        // initInstance calls this.
        mRestMode = mode;
        MeshService.setRestChannelEnabled(tenantId, siteId);
    }

    public String getMeshId() {
        // Read from the library on each call, not cached here.
        return MeshService.getMeshId();
    }

    public void setApplicationCode(String appCode) {
        MeshService.setApplicationCode(appCode);
    }

    public void continuousLeScan(boolean enabled) {
        MeshService.setContinuousLeScanEnabled(enabled);
    }

    public void setNetworkPassPhrase(String passPhrase) {
        MeshService.setNetworkPassPhrase(passPhrase);
    }

    public void setNetworkKey(byte[] networkKey) {
        MeshService.setNetworkKey(networkKey);
    }

    public void setControllerAddress(int address) {
        MeshService.setControllerAddress(address);
    }

    /** Looks for gateways on the LAN again; each one found is posted as GATEWAY_DISCOVERED. */
    public void restartBonjour() {
        MeshService.restartBonjour();
    }

    public boolean isRestAuthenticated() {
        return mRestAuthenticated;
    }

    public void authenticateRest(Gateway gateway) {
        // Only the uuid is sent; an answer of REST_AUTHENTICATED sets mRestAuthenticated in
        // onMessage.
        MeshService.authenticateRest(gateway.getUuid());
    }

    /**
     * The uuid of the current place's first gateway that was found on the LAN, "" when none.
     */
    public String getSelectedGatewayUUID() {
        // Gateways come in database id order. The match ignores case because both sides are
        // upper-cased, but the stored casing is returned: stored "ab12" and discovered "AB12" give
        // "ab12".
        for (Gateway gateway : mDBManager.getAllGatewaysFromCurrentPlace()) {
            if (gateway.getUuid() != null && mDiscoveredGateways.containsKey(gateway.getUuid().toUpperCase())) {
                return gateway.getUuid();
            }
        }
        return "";
    }

    /** What the gateway with that uuid answered on the LAN, or null. */
    public Bundle getDiscoveredGateway(String uuid) {
        // A null uuid throws NullPointerException; keys are upper-case, so any casing finds the
        // entry.
        return mDiscoveredGateways.get(uuid.toUpperCase());
    }

    public ArrayList<String> getConnectedBridges() {
        return MeshService.getConnectedBridges();
    }

    public void disconnectDevice(String bluetoothAddress) {
        MeshService.disconnectBridge(bluetoothAddress);
    }

    public void connectDevice(BluetoothDevice device) {
        MeshService.connectBridge(device);
    }

    public void shutdown() {
        // Only tells the library to shut down; the bus registration, receiver and instance stay,
        // and whatever the library then sends still goes through onMessage.
        MeshService.shutdown();
    }

    /**
     * Final release: no more events, and getInstance() is null until the next initInstance.
     */
    public void onDestroy() {
        // Unregistering first stops bus requests. Removing callbacks after stop drops library
        // messages still queued, including any sent during stop, so no event is posted after this
        // returns.
        App.bus.unregister(this);
        mContext.unregisterReceiver(mConnectionChangeReceiver);
        MeshService.stop();
        mHandler.removeCallbacksAndMessages(null);
        // A manager replaced by initInstance does not clear its successor.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Subscribe
    public void onEvent(MeshRequestEvent event) {
        // Only SET_CONTINUOUS_SCANNING is acted on; other requests are ignored here. A missing
        // "DatagramOctets" entry reads as false and turns scanning off.
        switch (event.what) {
            case SET_CONTINUOUS_SCANNING:
                continuousLeScan(event.data.getBoolean("DatagramOctets"));
                break;
            default:
                break;
        }
    }

    private void onMessage(int what, Bundle data) {
        switch (what) {
            case MeshService.MESSAGE_LE_CONNECTED:
                // Each flag is updated before its event is posted, so subscribers that call
                // isChannelReady or isBluetoothBridgeReady while handling it see the new value.
                mBridgeReady = true;
                App.bus.post(new MeshSystemEvent(SystemEvent.BRIDGE_CONNECTED, data));
                break;
            case MeshService.MESSAGE_LE_DISCONNECTED:
                mBridgeReady = false;
                App.bus.post(new MeshSystemEvent(SystemEvent.BRIDGE_DISCONNECTED, data));
                break;
            case MeshService.MESSAGE_CHANNEL_READY:
                mChannelReady = true;
                App.bus.post(new MeshSystemEvent(SystemEvent.CHANNEL_READY, data));
                break;
            case MeshService.MESSAGE_CHANNEL_NOT_READY:
                mChannelReady = false;
                App.bus.post(new MeshSystemEvent(SystemEvent.CHANNEL_NOT_READY, data));
                break;
            case MeshService.MESSAGE_SERVICE_SHUTDOWN:
                // No flag changes here; mChannelReady and mBridgeReady keep their last values
                // until their own messages arrive.
                App.bus.post(new MeshSystemEvent(SystemEvent.SERVICE_SHUTDOWN, data));
                break;
            case MeshService.MESSAGE_REST_AUTHENTICATED:
                mRestAuthenticated = true;
                App.bus.post(new MeshSystemEvent(SystemEvent.REST_AUTHENTICATED, data));
                break;
            case MeshService.MESSAGE_DEVICE_SCANNED:
                App.bus.post(new MeshSystemEvent(SystemEvent.DEVICE_SCANNED, data));
                break;
            case MeshService.MESSAGE_GATEWAY_DISCOVERED:
                // Expects a "GATEWAYUUID" string; a repeat discovery of the same gateway replaces
                // its earlier Bundle.
                mDiscoveredGateways.put(data.getString("GATEWAYUUID").toUpperCase(), data);
                App.bus.post(new MeshSystemEvent(SystemEvent.GATEWAY_DISCOVERED, data));
                break;
            default:
                // SparseArray.get gives null for an unmapped code, so such messages are dropped
                // without an event.
                ResponseEvent response = RESPONSES.get(what);
                if (response != null) {
                    App.bus.post(new MeshResponseEvent(response, data));
                }
                break;
        }
    }
}
