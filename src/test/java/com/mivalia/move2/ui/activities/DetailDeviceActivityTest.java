/*
 * Drives DetailDeviceActivity, AreasPickerActivity and the Move settings panels under Robolectric
 * against the simulated mesh. Recorder keeps every MeshResponseEvent from the app bus, and its
 * last() gives the data of the newest one of a kind, which tests read to see what a device
 * answered. store() associates a simulated device on the mesh and saves it in place 1; open()
 * builds a screen and keeps its controller so tearDown can destroy it before leaving the bus and
 * shutting down the mesh library. Tests rename a light, mark it favourite and put it in an area,
 * set a blind's function, preset, speeds and open position, and remove a device, checking the
 * stored device afterwards.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshResponseEvent.ResponseEvent;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The device details screen and its Move settings, against the simulated mesh. */
@RunWith(RobolectricTestRunner.class)
public class DetailDeviceActivityTest {

    public static class Recorder {
        final List<MeshResponseEvent> responses = new ArrayList<>();

        @Subscribe
        public void onEvent(MeshResponseEvent event) {
            responses.add(event);
        }

        /**
         * Walks the list from the end, so the newest event of that kind wins; null if none of that
         * kind has arrived.
         */
        Bundle last(ResponseEvent what) {
            for (int i = responses.size() - 1; i >= 0; i--) {
                if (responses.get(i).what == what) return responses.get(i).data;
            }
            return null;
        }
    }

    private final Recorder mEvents = new Recorder();
    private Context mApp;
    private DBManager mDbManager;
    private DeviceManager mDeviceManager;
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Registered before the mesh library starts, so responses during start-up are recorded
        // too.
        App.bus.register(mEvents);
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        MeshLibraryManager.getInstance().setNetworkPassPhrase("home");
        idle(1000);
        Utils.setLatestPlaceIdUsed(mApp, 1);
        mDbManager = App.getAppComponent().getDBManager();
        mDeviceManager = App.getAppComponent().getDeviceManager();
    }

    @After
    public void tearDown() {
        // The bus outlives the test: the screens must leave it.
        for (ActivityController<?> controller : mOpened) controller.pause().stop().destroy();
        App.bus.unregister(mEvents);
        MeshLibraryManager.getInstance().onDestroy();
    }

    /** Associates simulated device n as mesh id 0x800n and stores it as the app does. */
    private Device store(int n, int appearance) {
        // n is padded to 12 decimal digits, so n = 2 gives 00000000-0000-4000-8000-000000000002.
        UUID uuid = UUID.fromString(String.format("00000000-0000-4000-8000-%012d", n));
        // The UUID's hash is associated under mesh id 0x8000 + n, 0x8002 for n = 2, and the wait
        // of 1500 gives the association time before the row is stored.
        Association.associateDevice(MeshService.getDeviceHash31FromUuid(uuid), Constants.INVALID_VALUE, false, 0x8000 + n);
        idle(1500);
        // DeviceFactory picks the subclass from the appearance; the device is then marked
        // associated, with four group slots, in place 1.
        Device device = DeviceFactory.getDevice(appearance);
        device.setDeviceID(0x8000 + n);
        device.setAppearance(appearance);
        device.setName("Device " + n);
        device.setPlaceID(1);
        device.setNumGroups(4);
        device.setAssociated(true);
        return mDeviceManager.createOrUpdateDevice(device, true);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume; the controller is kept so
        // tearDown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    private DetailDeviceActivity open(Device device) {
        // The device goes to the screen by its database id under the "EXTRA_DEVICE" key.
        return open(DetailDeviceActivity.class, new Intent(mApp, DetailDeviceActivity.class).putExtra("EXTRA_DEVICE", device.getDatabaseId()));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void aLightIsRenamedMadeFavouriteAndPutInAnArea() {
        Device light = store(2, AppearanceDevice.LIGHT_APPEARANCE);
        // Area 5, with group id 5, is the only area in place 1, so it is the first row in the
        // picker.
        Area area = new Area();
        area.setId(5);
        area.setAreaID(5);
        area.setName("Kitchen");
        area.setPlaceID(1);
        mDbManager.createOrUpdateArea(area);

        DetailDeviceActivity details = open(light);
        ((EditText) details.findViewById(R.id.name)).setText("Desk lamp");
        click(details, R.id.device_fav_button);
        click(details, R.id.edit_areas_button);
        Intent pick = shadowOf(details).getNextStartedActivity();
        AreasPickerActivity picker = open(AreasPickerActivity.class, pick);
        idle(0);
        ((RecyclerView) picker.findViewById(R.id.list)).getChildAt(0).performClick();
        // Home confirms the picked area; the picker then finishes with RESULT_OK.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        idle(200);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The light itself answers with its new group.
        assertEquals(light.getDeviceID(), mEvents.last(ResponseEvent.GROUP_MODEL_GROUPID).getInt("DeviceIdSrc"));
        assertEquals(5, mEvents.last(ResponseEvent.GROUP_MODEL_GROUPID).getInt("GroupID"));

        // Save stores the new name, the favourite mark and groups [5, 0, 0, 0], and hands
        // RESULT_OK back.
        click(details, R.id.save_button);
        Device saved = mDbManager.getDevice(light.getDatabaseId());
        assertEquals("Desk lamp", saved.getName());
        assertTrue(saved.isFavourite());
        assertEquals(Arrays.asList(5, 0, 0, 0), saved.getGroupsList());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void aBlindsFunctionPresetSpeedAndOpenPositionReachItAndAreKept() {
        Device blind = store(1, MoveDeviceConstants.MOVE_2_APPEARANCE);
        DetailDeviceActivity details = open(blind);

        click(details, R.id.function_button);
        // Adding vertical tilt here is read back as function 3 at the end of the test.
        click(details, R.id.msf_add_vertical_tilt);
        click(details, R.id.function_back_button);

        click(details, R.id.preset_button);
        ((SeekBar) details.findViewById(R.id.fav_seekbar)).setProgress(100);
        click(details, R.id.preset_back_button);
        idle(200);
        // Leaving the preset panel sends data, and the newest DATA_SENT must come from the blind.
        assertEquals(blind.getDeviceID(), mEvents.last(ResponseEvent.DATA_SENT).getInt("DeviceIdSrc"));

        click(details, R.id.speed_button);
        ((SeekBar) details.findViewById(R.id.speed_open_seekbar)).setProgress(20);
        ((SeekBar) details.findViewById(R.id.speed_close_seekbar)).setProgress(30);
        SeekBar position = (SeekBar) details.findViewById(R.id.speed_seekbar);
        position.setProgress(200);
        // setProgress does not end a drag, so onStopTrackingTouch is called by hand to send the
        // move.
        shadowOf(position).getOnSeekBarChangeListener().onStopTrackingTouch(position);
        idle(300);
        byte[] ack = mEvents.last(ResponseEvent.DATA_RECEIVE_BLOCK).getByteArray("DatagramOctets");
        assertEquals(MoveDeviceConstants.MOVE_SET_POS_ACK, ack[0]);
        // The blind acknowledges with MOVE_SET_POS_ACK and the position in its second byte, masked
        // because 200 does not fit a signed byte.
        assertEquals(200, ack[1] & 0xFF);
        click(details, R.id.speed_back_button);

        // Open position: the user waits for the mesh to wake, then holds the arrow of a tilt blind.
        click(details, R.id.recalibrate_open_button);
        idle(12500);
        View arrow = details.findViewById(R.id.recal_but_left);
        // Down, a hold of 600, then up: a press and hold on the left arrow.
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(600);
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(300);
        click(details, R.id.recal_back_button);

        // A status request with no callback; its answer is read from the recorder instead.
        MoveDevice.getInstance().getStatus(blind.getDeviceID(), null);
        idle(200);
        byte[] status = mEvents.last(ResponseEvent.DATA_RECEIVE_BLOCK).getByteArray("DatagramOctets");
        assertEquals(0, status[1]);
        // The acknowledged move reached this screen, so it was sent once (each move costs 1%).
        assertEquals(99, status[2]);
        // All settings made above are read back from the database, along with position 0 and
        // command index 1.
        Device kept = mDbManager.getDevice(blind.getDatabaseId());
        assertEquals(3, kept.getDeviceFunction());
        assertEquals(100, kept.getDeviceFavPosition());
        assertEquals(20, kept.getDeviceSpeedOpen());
        assertEquals(30, kept.getDeviceSpeedClose());
        assertEquals(0, kept.getDevicePosition());
        assertEquals(1, kept.getDeviceCommandIndex());
    }

    @Test
    public void removingADeviceTakesItOutOfTheList() {
        Device light = store(2, AppearanceDevice.LIGHT_APPEARANCE);
        DetailDeviceActivity details = open(light);
        click(details, R.id.delete_button);
        ArrayList<View> buttons = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(buttons, details.getString(R.string.accept), View.FIND_VIEWS_WITH_TEXT);
        // The accept text can match more than one view, so only ButtonFlatMaterial ones are
        // clicked.
        for (View button : buttons) {
            if (button instanceof ButtonFlatMaterial) button.performClick();
        }
        // Removal takes the device out of the manager and closes the screen with RESULT_OK.
        assertNull(mDeviceManager.getDeviceById(light.getDatabaseId()));
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }
}
