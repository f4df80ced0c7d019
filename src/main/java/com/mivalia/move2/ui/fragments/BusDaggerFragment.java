/*
 * Base fragment that records its App bus registration in a flag, so repeated calls to
 * registerForBus or unregisterForBus reach the bus only once per change of state; subclasses
 * supply the injection.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.App;
import com.mivalia.move2.injector.components.AppComponent;

public abstract class BusDaggerFragment extends DaggerFragment {
    boolean mBusRegistered = false;


    protected void registerForBus() {
        if (!mBusRegistered) {
            mBusRegistered = true;
            App.bus.register(this);
        }
    }

    protected void unregisterForBus() {
        if (mBusRegistered) {
            mBusRegistered = false;
            App.bus.unregister(this);
        }
    }



    @Override
    protected abstract void initializeInjector(AppComponent appComponent);
}
