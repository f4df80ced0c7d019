/*
 * Exercises the single-device control screen and the lock control fragment against the mesh
 * library running on its Bluetooth channel. setUp stores a place, marks it as the latest one used,
 * starts the mesh library and sets the network passphrase. store then joins a device: it
 * associates the device's UUID hash with a mesh id, builds the matching Device through
 * DeviceFactory and saves it through DeviceManager. start opens a screen with the device's
 * database id in the extras. Every interaction is followed by idle, so mesh answers and screen
 * updates have run before asserting. tearDown closes whatever controller a test opened and
 * destroys the mesh library instance.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.csr.ixteno.MeshService;
import com.csr.ixteno.PowerState;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.GroupModel;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.LightDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.ui.fragments.LockControlFragment;
import com.mivalia.move2.ui.fragments.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

/** The controls of one device and of an area, started as their callers start them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlActivityTest {

    /**
     * Application context, used for intents, preferences and the mesh library.
     */
    private Context mApp;
    private DBManager mDBManager;
    private DeviceManager mDeviceManager;
    /**
     * Place every stored device belongs to; it is saved in setUp before its id is read.
     */
    private Place mPlace;
    /**
     * The one screen controller a test opens; tearDown closes it, and it stays null if the test
     * opened none.
     */
    private ActivityController<? extends Activity> mController;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mDBManager = App.getAppComponent().getDBManager();
        mDeviceManager = App.getAppComponent().getDeviceManager();
        mPlace = new Place();
        mPlace.setName("Home");
        mDBManager.createOrUpdatePlace(mPlace);
        // The place has to be saved first, so that getId() returns the id it was given.
        Utils.setLatestPlaceIdUsed(mApp, mPlace.getId());
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        MeshLibraryManager.getInstance().setNetworkPassPhrase("home");
        // Gives the library's startup and the passphrase change time to complete before any device
        // joins.
        idle(1000);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy in lifecycle order.
        if (mController != null) mController.pause().stop().destroy();
        // The mesh library is torn down after the screen, reversing the order of setUp.
        MeshLibraryManager.getInstance().onDestroy();
    }

    /** Simulated device n joins the network as meshId and is stored, in the group unless 0. */
    private Device store(int n, int meshId, int appearance, int group) {
        // The number fills the last UUID group, zero-padded to twelve digits; n = 2 gives
        // 00000000-0000-4000-8000-000000000002, so each device gets its own UUID and hash.
        UUID uuid = UUID.fromString(String.format("00000000-0000-4000-8000-%012d", n));
        // The device is joined under the mesh id the caller chose, for example 0x8002 for the
        // light.
        Association.associateDevice(MeshService.getDeviceHash31FromUuid(uuid), Constants.INVALID_VALUE, false, meshId);
        // Leaves time for the association exchange before the device record is built.
        idle(1500);
        Device device = DeviceFactory.getDevice(appearance);
        device.setDeviceID(meshId);
        device.setName("Device " + n);
        device.setAppearance(appearance);
        device.setPlaceID(mPlace.getId());
        // Four group slots; only slot 0 is used, and only when a group is given.
        device.setNumGroups(4);
        if (group != 0) {
            // The group is set on the device over the mesh and also written into the stored
            // record's slot 0, so both agree.
            GroupModel.setModelGroupId(meshId, 255, 0, 0, group);
            device.setGroup(0, group);
        }
        // Returns the record as DeviceManager stored it, whose database id start passes to the
        // screen.
        return mDeviceManager.createOrUpdateDevice(device, true);
    }

    private Activity start(Class<? extends Activity> activity, String extra, int id) {
        // The intent carries a single int extra under the caller's key; setup() then brings the
        // screen to resumed.
        mController = Robolectric.buildActivity(activity, new Intent(mApp, activity).putExtra(extra, id)).setup();
        idle(200);
        return mController.get();
    }

    private static void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // as on release; the tests assert effects only after this call.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(200);
    }

    private static void tap(View view) {
        // The down and up events are built by hand so that touch listeners see a real tap, 50 ms
        // long at (10, 10), which performClick would not deliver.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(500);
    }

    @Test
    public void aLightIsSwitchedOnAndOffAndColoured() {
        Device light = store(2, 0x8002, AppearanceDevice.LIGHT_APPEARANCE, 0);
        Activity activity = start(DeviceControlActivity.class, DeviceControlActivity.EXTRA_DEVICE, light.getDatabaseId());
        View power = activity.findViewById(R.id.light_power);
        LightDevice stored = (LightDevice) mDeviceManager.getDeviceByMeshId(0x8002);

        // Each click on the power view toggles the stored power state, first ON and then OFF;
        // idle(100) lets the answer update the record.
        power.performClick();
        idle(100);
        assertEquals(PowerState.ON, stored.getPowerState().getState());
        power.performClick();
        idle(100);
        assertEquals(PowerState.OFF, stored.getPowerState().getState());

        SeekBar hue = (SeekBar) activity.findViewById(R.id.light_hue);
        ((SeekBar) activity.findViewById(R.id.light_saturation)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.light_brightness)).setProgress(100);
        // Saturation and brightness are set to 100 without a release, and only the hue is released
        // at 240; that gives pure blue, 0xFF0000FF, named "Blue".
        release(hue, 240);
        assertEquals("Blue", ((TextView) activity.findViewById(R.id.light_color_name)).getText().toString());
        assertEquals(0xFF0000FF, stored.getLightState().getColor());
        // Sending the colour switches the light back on after it was turned off above.
        assertEquals(PowerState.ON, stored.getPowerState().getState());
    }

    @Test
    public void aBlindShowsItsPositionAndMovesToANewOne() {
        Device move = store(1, 0x8001, MoveDeviceConstants.MOVE_2_APPEARANCE, 0);
        Activity activity = start(DeviceControlActivity.class, DeviceControlActivity.EXTRA_DEVICE, move.getDatabaseId());
        TextView position = (TextView) activity.findViewById(R.id.move_position);
        // A newly joined blind reads 50 % before any move.
        assertEquals("Position: 50 %", position.getText().toString());

        release((SeekBar) activity.findViewById(R.id.move_seekbar), 200);
        // Bar value 200 reads 78 %, matching a 0–255 position scale: 200 × 100 / 255 = 78 with the
        // fraction dropped.
        assertEquals("Position: 78 %", position.getText().toString());
        assertEquals(200, mDeviceManager.getDeviceByMeshId(0x8001).getDevicePosition());
        // One move command sent so far, so the command index is 1.
        assertEquals(1, mDeviceManager.getDeviceByMeshId(0x8001).getDeviceCommandIndex());
    }

    @Test
    public void aRoomsTemperatureIsReadAndTheDesiredOneSet() {
        // The sensor is put in group 5, so it has a group slot set.
        Device sensor = store(3, 0x8003, AppearanceDevice.SENSOR_APPEARANCE, 5);
        Activity activity = start(DeviceControlActivity.class, DeviceControlActivity.EXTRA_DEVICE, sensor.getDatabaseId());
        TextView desired = (TextView) activity.findViewById(R.id.desired_temperature);
        assertEquals("21.0 °C", ((TextView) activity.findViewById(R.id.current_temperature)).getText().toString());
        assertEquals("21.0 °C", desired.getText().toString());

        activity.findViewById(R.id.temperature_up).performClick();
        // Right after the click the shown value is still 21.0; only after idle does it read 21.5,
        // a step of 0.5 °C.
        assertEquals("21.0 °C", desired.getText().toString());
        idle(100);
        assertEquals("21.5 °C", desired.getText().toString());
    }

    @Test
    public void aDoorIsLockedAndUnlockedTwice() {
        Device lock = store(4, 0x8004, AppearanceDevice.LOCK_APPEARANCE, 0);
        Activity activity = start(DeviceControlActivity.class, DeviceControlActivity.EXTRA_DEVICE, lock.getDatabaseId());
        ImageView lockView = (ImageView) activity.findViewById(R.id.lock);
        ImageView unlockView = (ImageView) activity.findViewById(R.id.unlock);
        // Expected tint for the chosen state: tt_gray with SRC_ATOP; PorterDuffColorFilter
        // equality compares colour and mode.
        PorterDuffColorFilter chosen = new PorterDuffColorFilter(activity.getResources().getColor(R.color.tt_gray), PorterDuff.Mode.SRC_ATOP);

        // Two rounds check that a second lock and unlock behave the same as the first.
        for (int i = 0; i < 2; i++) {
            tap(lockView);
            assertEquals(chosen, lockView.getColorFilter());
            // No animation may be left on the view once the tap has been answered.
            assertNull(lockView.getAnimation());
            tap(unlockView);
            assertEquals(chosen, unlockView.getColorFilter());
            assertNull(unlockView.getAnimation());
        }
    }

    @Test
    public void aLockControlMadeWithTheDeviceIdAloneLocksThatDoor() {
        Device lock = store(4, 0x8004, AppearanceDevice.LOCK_APPEARANCE, 0);
        // A lock control built earlier for mesh id 0x8005 and never attached; the fragment made
        // next with only the device id must still act on 0x8004.
        LockControlFragment.newInstance(0x8005, mApp); // a lock control for another door before
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Kept in mController so that tearDown closes the host activity.
        mController = host;
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LockControlFragment.newInstance(lock.getDeviceID())).commitNow();
        idle(200);
        ImageView lockView = (ImageView) host.get().findViewById(R.id.lock);
        tap(lockView);
        // A longer wait than the screen test, giving the lock's answer time to arrive before the
        // tint is read.
        idle(2500);
        assertEquals(new PorterDuffColorFilter(host.get().getResources().getColor(R.color.tt_gray), PorterDuff.Mode.SRC_ATOP),
                lockView.getColorFilter());
    }
}
