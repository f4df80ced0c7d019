package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.MoveSetSpeedFragmentModule;
import com.mivalia.move2.ui.fragments.MoveSetSpeedFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {MoveSetSpeedFragmentModule.class})
public interface MoveSetSpeedFragmentComponent {

    // Fills the fragment's fields from the AppComponent and returns the same instance.
    MoveSetSpeedFragment inject(MoveSetSpeedFragment fragment);
}
