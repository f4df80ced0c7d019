package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.GatewaysAssociatedActivityModule;
import com.mivalia.move2.ui.activities.GatewaysAssociatedActivity;

import dagger.Component;

/**
 * Activity-scoped. Bindings come from GatewaysAssociatedActivityModule and what AppComponent exposes as
 * provision methods.
 */
@ActivityScope
@Component(modules = {GatewaysAssociatedActivityModule.class}, dependencies = AppComponent.class)
public interface GatewaysAssociatedActivityComponent {
    GatewaysAssociatedActivity inject(GatewaysAssociatedActivity gatewaysAssociatedActivity);
}
