package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.GatewayDialogModule;
import com.mivalia.move2.ui.activities.GatewayDialog;

import dagger.Component;

/**
 * Activity-scoped. Bindings come from GatewayDialogModule and what AppComponent exposes as
 * provision methods.
 */
@ActivityScope
@Component(modules = {GatewayDialogModule.class}, dependencies = AppComponent.class)
public interface GatewayDialogComponent {
    GatewayDialog inject(GatewayDialog gatewayDialog);
}
