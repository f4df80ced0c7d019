package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.MoveSetPresetFragmentModule;
import com.mivalia.move2.ui.fragments.MoveSetPresetFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {MoveSetPresetFragmentModule.class})
public interface MoveSetPresetFragmentComponent {

    // Fills the fragment's fields from the AppComponent and returns the same instance.
    MoveSetPresetFragment inject(MoveSetPresetFragment fragment);
}
