/*
 * Supplies Dagger with the GatewaysAssociatedActivity given at construction, so the graph reuses
 * that existing activity rather than building one.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.GatewaysAssociatedActivity;

import dagger.Provides;

@dagger.Module
public class GatewaysAssociatedActivityModule {

    private GatewaysAssociatedActivity mGatewaysAssociatedActivity;

    public GatewaysAssociatedActivityModule(
            GatewaysAssociatedActivity gatewaysAssociatedActivity) {
        // Null is not rejected here; the factory's get() throws on it.
        mGatewaysAssociatedActivity = gatewaysAssociatedActivity;
    }

    @Provides
    @ActivityScope
    GatewaysAssociatedActivity provideGatewaysAssociatedActivity() {
        return mGatewaysAssociatedActivity;
    }

}
