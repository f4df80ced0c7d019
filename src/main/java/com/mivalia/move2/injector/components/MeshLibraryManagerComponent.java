/*
 * Injects MeshLibraryManager; with no module listed, every binding must come from AppComponent's
 * provision methods.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.injector.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class)
public interface MeshLibraryManagerComponent {

    /**
     * Fills the manager's fields and returns it.
     */
    MeshLibraryManager inject(MeshLibraryManager meshLibraryManager);
}
