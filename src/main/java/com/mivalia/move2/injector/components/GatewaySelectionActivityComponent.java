package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.GatewaySelectionActivityModule;
import com.mivalia.move2.ui.activities.GatewaySelectionActivity;

import dagger.Component;

/**
 * Activity-scoped. Bindings come from GatewaySelectionActivityModule and what AppComponent exposes as
 * provision methods.
 */
@ActivityScope
@Component(modules = {GatewaySelectionActivityModule.class}, dependencies = AppComponent.class)
public interface GatewaySelectionActivityComponent {
    GatewaySelectionActivity inject(GatewaySelectionActivity gatewaySelectionActivity);
}
