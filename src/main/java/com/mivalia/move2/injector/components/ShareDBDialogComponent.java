/*
 * Injects the database sharing dialog under activity scope, using ShareDBDialogModule and
 * AppComponent.
 */
package com.mivalia.move2.injector.components;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.injector.modules.ShareDBDialogModule;
import com.mivalia.move2.ui.activities.ShareDBDialog;

import dagger.Component;

@ActivityScope
@Component(modules = {ShareDBDialogModule.class}, dependencies = AppComponent.class)
public interface ShareDBDialogComponent {
    // Fills the dialog's fields and returns the same dialog.
    ShareDBDialog inject(ShareDBDialog shareDBDialog);
}
