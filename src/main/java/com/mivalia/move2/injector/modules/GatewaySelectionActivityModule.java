/*
 * Supplies a GatewaySelectionActivity to Dagger by storing the instance given at construction and
 * returning it from the ActivityScope-marked provider.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;

import dagger.Provides;

@dagger.Module
public class GatewaySelectionActivityModule {
    private GatewaySelectionActivity mGatewaySelectionActivity;

    public GatewaySelectionActivityModule(GatewaySelectionActivity gatewaySelectionActivity) {
        mGatewaySelectionActivity = gatewaySelectionActivity;
    }

    @ActivityScope
    @Provides
    GatewaySelectionActivity provideGatewaySelectionActivity() {
        // Returns the constructor's argument as-is, including null, since nothing here checks it.
        return mGatewaySelectionActivity;
    }
}
