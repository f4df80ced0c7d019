/*
 * Hands a GatewayDialog supplied from outside to Dagger: the constructor keeps it, and the
 * ActivityScope-marked provider returns that same instance.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.GatewayDialog;

import dagger.Provides;

@dagger.Module
public class GatewayDialogModule {
    private GatewayDialog mGatewayDialog;

    public GatewayDialogModule(GatewayDialog gatewayDialog) {
        mGatewayDialog = gatewayDialog;
    }

    @ActivityScope
    @Provides
    GatewayDialog provideGatewayDialog() {
        return mGatewayDialog;
    }

}
