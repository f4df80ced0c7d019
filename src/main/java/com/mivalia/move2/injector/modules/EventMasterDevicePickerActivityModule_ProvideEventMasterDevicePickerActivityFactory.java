/*
 * Serves EventMasterDevicePickerActivity through Dagger's Factory interface by delegating each
 * get() to the wrapped module and refusing a null result; create gives a static way to build the
 * factory from a module.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.ui.activities.EventMasterDevicePickerActivity;

import dagger.internal.Factory;

public final class EventMasterDevicePickerActivityModule_ProvideEventMasterDevicePickerActivityFactory implements Factory<EventMasterDevicePickerActivity> {
  private final EventMasterDevicePickerActivityModule module;

  public EventMasterDevicePickerActivityModule_ProvideEventMasterDevicePickerActivityFactory(EventMasterDevicePickerActivityModule module) {
    this.module = module;
  }

  @Override
  public EventMasterDevicePickerActivity get() {
    EventMasterDevicePickerActivity provided = module.provideEventMasterDevicePickerActivity();
    // Reached when the module was given null at construction, since the module returns its field
    // without checking.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventMasterDevicePickerActivity> create(
      EventMasterDevicePickerActivityModule module) {
    return new EventMasterDevicePickerActivityModule_ProvideEventMasterDevicePickerActivityFactory(module);
  }
}
