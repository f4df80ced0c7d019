package com.mivalia.move2.events;

import android.os.Bundle;

/**
 * A request to the mesh library posted on App.bus; MeshLibraryManager handles it.
 */
public class MeshRequestEvent extends MeshEvent {

    public enum RequestEvent {
        /** "DatagramOctets" (boolean) switches continuous scanning on or off. */
        SET_CONTINUOUS_SCANNING
    }

    public RequestEvent what;

    public MeshRequestEvent(RequestEvent what, Bundle data) {
        this.what = what;
        this.data = data;
    }
}
