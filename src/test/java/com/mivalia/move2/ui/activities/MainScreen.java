package com.mivalia.move2.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.ui.fragments.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.UUID;

/** What a user does on the main screen, shared by its tests. */
public final class MainScreen {

    public static final UUID MOVE = UUID.fromString("00000000-0000-4000-8000-000000000001");
    public static final UUID LIGHT = UUID.fromString("00000000-0000-4000-8000-000000000002");
    public static final UUID SENSOR = UUID.fromString("00000000-0000-4000-8000-000000000003");

    public static DBManager db() {
        return App.getAppComponent().getDBManager();
    }

    public static Place place(String name, String passphrase) {
        Place place = new Place();
        place.setName(name);
        place.setPassphrase(passphrase);
        place.setColor(Color.BLUE);
        db().createOrUpdatePlace(place);
        if (Utils.getLatestPlaceIdUsed(RuntimeEnvironment.getApplication()) == Constants.INVALID_VALUE) {
            Utils.setLatestPlaceIdUsed(RuntimeEnvironment.getApplication(), place.getId());
        }
        return place;
    }

    /** Starts the app on a phone with Bluetooth LE on; the user allows location, then storage. */
    public static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        allow(controller.get());
        allow(controller.get());
        idle(1000);
        return controller;
    }

    /** The next screen the activity started for a result, the permission prompts passed over; null if none. */
    public static ShadowActivity.IntentForResult nextScreen(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.intent.getComponent() == null);
        return next;
    }

    /** The user taps "Allow" on the permission the activity asked for last. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // as when the system's permission screen answers
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Leaves the app once the last command is done: the mesh library shuts down and the screen lets go of the bus. */
    public static void close(ActivityController<?> controller) {
        idle(2500);
        controller.pause().stop().destroy();
        idle(1000);
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A simulated device joined to the current place's network and stored, as NewDeviceActivity does. */
    public static Device join(UUID uuid, int meshId, int appearance, String name) {
        Association.associateDevice(MeshService.getDeviceHash31FromUuid(uuid), Constants.INVALID_VALUE, false, meshId);
        idle(1500);
        Device device = DeviceFactory.getDevice(appearance);
        device.setDeviceID(meshId);
        device.setAppearance(appearance);
        device.setName(name);
        device.setNumGroups(4);
        device.setDeviceLastState(1);
        device.setPlaceID(Utils.getLatestPlaceIdUsed(RuntimeEnvironment.getApplication()));
        return App.getAppComponent().getDeviceManager().createOrUpdateDevice(device, true);
    }
}
