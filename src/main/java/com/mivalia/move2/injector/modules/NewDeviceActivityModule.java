/*
 * Dagger module holding the NewDeviceActivity it was built with. It provides that activity under
 * @ActivityScope, so the component reuses one instance for every request.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.NewDeviceActivity;

import dagger.Provides;

@dagger.Module
public class NewDeviceActivityModule {

    private NewDeviceActivity mNewDeviceActivity;

    public NewDeviceActivityModule(NewDeviceActivity newDeviceActivity) {
        this.mNewDeviceActivity = newDeviceActivity;
    }

    @Provides
    @ActivityScope
    NewDeviceActivity provideNewDeviceActivity() {
        // This is the reference given to the constructor; the module never replaces it.
        return mNewDeviceActivity;
    }
}
