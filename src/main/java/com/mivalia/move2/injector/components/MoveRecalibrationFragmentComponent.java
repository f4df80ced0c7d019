package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.MoveRecalibrationFragmentModule;
import com.mivalia.move2.ui.fragments.MoveRecalibrationFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {MoveRecalibrationFragmentModule.class})
public interface MoveRecalibrationFragmentComponent {

    // Fills the fragment's fields from the AppComponent and returns the same instance.
    MoveRecalibrationFragment inject(MoveRecalibrationFragment fragment);
}
