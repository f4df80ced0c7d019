/*
 * Implements Dagger's MembersInjector for DevicesFragment. It first runs the supplied
 * DaggerFragment injector for inherited members, then sets mDeviceManager and mDBManager from
 * their providers. Instances are made through create, which only forwards to the constructor.
 */
package com.mivalia.move2.ui.fragments;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevicesFragment_MembersInjector implements MembersInjector<DevicesFragment> {
	private final MembersInjector<DaggerFragment> supertypeInjector;
	private final Provider<DeviceManager> mDeviceManagerProvider;
	private final Provider<DBManager> mDBManagerProvider;

	public DevicesFragment_MembersInjector(MembersInjector<DaggerFragment> supertypeInjector,
			Provider<DeviceManager> mDeviceManagerProvider, Provider<DBManager> mDBManagerProvider) {

		this.supertypeInjector = supertypeInjector;
		this.mDeviceManagerProvider = mDeviceManagerProvider;
		this.mDBManagerProvider = mDBManagerProvider;
	}

	@Override
	public void injectMembers(DevicesFragment instance) {
		// A null target fails at once, before any field is touched.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Inherited members are filled first, so DaggerFragment's fields are set before this
		// fragment's own.
		supertypeInjector.injectMembers(instance);
		// Each injection calls get on both providers; whether the same instances come back depends
		// on how the providers are scoped.
		instance.mDeviceManager = mDeviceManagerProvider.get();
		instance.mDBManager = mDBManagerProvider.get();
	}

	public static MembersInjector<DevicesFragment> create(MembersInjector<DaggerFragment> supertypeInjector,
			Provider<DeviceManager> mDeviceManagerProvider, Provider<DBManager> mDBManagerProvider) {
		return new DevicesFragment_MembersInjector(supertypeInjector, mDeviceManagerProvider, mDBManagerProvider);
	}
}
