/*
 * Adapts EventDevicesPickerActivityModule to Dagger's Factory: every get() calls the module's
 * provider, so results track the module's stored activity, and a null result ends in
 * NullPointerException rather than being returned.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.EventDevicesPickerActivity;

import dagger.internal.Factory;

public final class EventDevicesPickerActivityModule_ProvideEventDevicesPickerActivityFactory implements Factory<EventDevicesPickerActivity> {
  private final EventDevicesPickerActivityModule module;

  public EventDevicesPickerActivityModule_ProvideEventDevicesPickerActivityFactory(EventDevicesPickerActivityModule module) {
    this.module = module;
  }

  @Override
  public EventDevicesPickerActivity get() {
    EventDevicesPickerActivity provided = module.provideEventDevicesPickerActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventDevicesPickerActivity> create(EventDevicesPickerActivityModule module) {
    // Each call makes a new factory; factories built from the same module return the same
    // activity.
    return new EventDevicesPickerActivityModule_ProvideEventDevicesPickerActivityFactory(module);
  }
}
