/*
 * Declares the Dagger component, scoped by @ActivityScope, that injects a DetailGatewayActivity
 * using DetailGatewayActivityModule and the bindings AppComponent exposes.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.DetailGatewayActivityModule;
import com.mivalia.move2.ui.activities.DetailGatewayActivity;

import dagger.Component;

@ActivityScope
@Component(modules = {DetailGatewayActivityModule.class}, dependencies = AppComponent.class)
public interface DetailGatewayActivityComponent {
    // Takes the activity to fill and returns it.
    DetailGatewayActivity inject(DetailGatewayActivity detailGatewayActivity);
}
