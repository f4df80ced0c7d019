/*
 * Dagger module carrying the ShareDBDialog it was built with. It provides that dialog under
 * @ActivityScope, cached once per component.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.ShareDBDialog;

import dagger.Module;
import dagger.Provides;

@Module
public class ShareDBDialogModule {
  private ShareDBDialog mShareDBDialog;

  public ShareDBDialogModule(ShareDBDialog shareDBDialog) {
    this.mShareDBDialog = shareDBDialog;
  }

  @Provides
  @ActivityScope
  ShareDBDialog provideShareDBDialog() {
    // Returns the constructor argument unchanged.
    return mShareDBDialog;
  }
}
