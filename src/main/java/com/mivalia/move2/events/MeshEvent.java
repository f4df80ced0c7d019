/*
 * Abstract base for mesh events, with the payload held in a public Bundle.
 */
package com.mivalia.move2.events;

import android.os.Bundle;

public abstract class MeshEvent {

    public Bundle data;
}
