package com.mivalia.move2.ui.activities;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.mivalia.move2.App;
import com.mivalia.move2.events.MeshSystemEvent;

/**
 * Tells the app when its screens are no longer visible, so MainActivity can close it after a
 * while in the background.
 */
public class MemoryBoss implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.BACKGROUND_SERVICE_SHUTDOWN));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
