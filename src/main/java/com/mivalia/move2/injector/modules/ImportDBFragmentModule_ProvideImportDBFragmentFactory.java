/*
 * Dagger Factory over ImportDBFragmentModule: each get() re-reads the module's fragment without
 * caching and turns a null result into a NullPointerException.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.fragments.ImportDBFragment;

import dagger.internal.Factory;

public final class ImportDBFragmentModule_ProvideImportDBFragmentFactory
    implements Factory<ImportDBFragment> {
  private final ImportDBFragmentModule module;

  public ImportDBFragmentModule_ProvideImportDBFragmentFactory(ImportDBFragmentModule module) {
    this.module = module;
  }

  @Override
  public ImportDBFragment get() {
    ImportDBFragment provided = module.provideImportDBFragment();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor; a null module is not checked and fails only once get() runs.
   */
  public static Factory<ImportDBFragment> create(ImportDBFragmentModule module) {
    return new ImportDBFragmentModule_ProvideImportDBFragmentFactory(module);
  }
}
