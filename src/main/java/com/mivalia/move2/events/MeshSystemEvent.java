package com.mivalia.move2.events;

import android.os.Bundle;

/**
 * A change of the channel, the bridge or the app's own data, posted on App.bus. The bundle may be
 * null.
 */
public class MeshSystemEvent extends MeshEvent {

    public enum SystemEvent {
        CHANNEL_READY,
        CHANNEL_NOT_READY,
        BRIDGE_CONNECTED,
        BRIDGE_DISCONNECTED,
        BACKGROUND_SERVICE_SHUTDOWN,
        SERVICE_SHUTDOWN,
        REST_AUTHENTICATED,
        DEVICE_SCANNED,
        /** A gateway answered on the LAN: "GATEWAYUUID", "GATEWAYNAME", "GATEWAYHOST", "GATEWAYPORT", "GATEWAYBASEPATH". */
        GATEWAY_DISCOVERED,
        WEAR_CONNECTED,
        PLACE_CHANGED,
        AREA_CHANGED,
        DEVICE_CHANGED,
        DEVICE_STATUS_CHANGE,
        GATEWAY_SETUP_POPUP_CLOSED,
        GATEWAY_FILE_POPUP_CLOSED,
        GATEWAY_FILE_INFO_POPUP_CLOSED,
        GATEWAY_FILE_CREATED_POPUP_CLOSED,
        GATEWAY_FILE_DELETED_POPUP_CLOSED,
        GATEWAY_FILE_NOT_FOUND_POPUP_CLOSED
    }

    public SystemEvent what;

    public MeshSystemEvent(SystemEvent what) {
        this.what = what;
    }

    public MeshSystemEvent(SystemEvent what, Bundle data) {
        this.what = what;
        this.data = data;
    }
}
