package com.mivalia.move2.events;

import android.os.Bundle;

/**
 * An answer of the mesh library, posted on App.bus from the main looper by MeshLibraryManager. The
 * bundle is never null and holds the library's own keys.
 */
public class MeshResponseEvent extends MeshEvent {

    public enum ResponseEvent {
        DEVICE_UUID,
        DEVICE_APPEARANCE,
        ASSOCIATION_PROGRESS,
        DEVICE_ASSOCIATED,
        CONFIG_INFO,
        GROUP_NUMBER_OF_MODEL_GROUPIDS,
        GROUP_MODEL_GROUPID,
        DATA_SENT,
        DATA_RECEIVE_BLOCK,
        DATA_RECEIVE_STREAM,
        DATA_RECEIVE_STREAM_END,
        SENSOR_VALUE,
        POWER_STATE,
        LIGHT_STATE,
        ACTION_SENT,
        ACTION_DELETED,
        TIMEOUT,
        ERROR,
        TENANT_CREATED,
        TENANT_UPDATED,
        TENANT_RESULTS,
        SITE_CREATED,
        SITE_UPDATED,
        SITE_RESULTS,
        GATEWAY_FILE,
        GATEWAY_FILE_INFO,
        GATEWAY_FILE_CREATED,
        GATEWAY_FILE_DELETED
    }

    public ResponseEvent what;

    public MeshResponseEvent(ResponseEvent what, Bundle data) {
        this.what = what;
        this.data = data;
    }
}
