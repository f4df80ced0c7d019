package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.MoveSetFunctionFragmentModule;
import com.mivalia.move2.ui.fragments.MoveSetFunctionFragment;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {MoveSetFunctionFragmentModule.class})
public interface MoveSetFunctionFragmentComponent {

    // Fills the fragment's fields from the AppComponent and returns the same instance.
    MoveSetFunctionFragment inject(MoveSetFunctionFragment fragment);
}
