/*
 * Drives DetailAreaActivity and DevicesPickerActivity under Robolectric against the simulated
 * mesh, with a blind (0x8001) and a light (0x8002) joined in setUp through MainScreen.join.
 * mRecorder, on the app bus, keeps each GROUP_MODEL_GROUPID answer as {mesh id, group}, so tests
 * can check which devices were told to join or leave a group and in what order; group 0 in an
 * answer goes with a device leaving. Helpers open screens, tap views and dialog buttons, and idle
 * between steps; every detail screen opened is kept in mOpened and destroyed after the test,
 * before the mesh library is shut down.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.join;
import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.ui.fragments.Utils;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Areas and their member devices, through the simulated mesh. */
@RunWith(RobolectricTestRunner.class)
public class DetailAreaActivityTest {

    /** Group answers of the simulated devices: {mesh id, group}. */
    private final List<List<Integer>> mGroupAnswers = new ArrayList<>();
    private final Object mRecorder = new Object() {
        @Subscribe
        public void onEvent(MeshResponseEvent event) {
            if (event.what == MeshResponseEvent.ResponseEvent.GROUP_MODEL_GROUPID) {
                mGroupAnswers.add(Arrays.asList(event.data.getInt("DeviceIdSrc"), event.data.getInt("GroupID")));
            }
        }
    };
    private Context mApp;
    private DBManager mDb;
    private DeviceManager mDevices;
    private Device mMove;
    private Device mLight;
    /** Opened screens, closed at the end: the bus outlives a test. */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Place 1 is made current before anything is stored, so the areas and devices made here
        // belong to it.
        Utils.setLatestPlaceIdUsed(mApp, 1);
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        MeshLibraryManager.getInstance().setNetworkPassPhrase("home");
        idle(1000);
        mDb = App.getAppComponent().getDBManager();
        mDevices = App.getAppComponent().getDeviceManager();
        mMove = join(MainScreen.MOVE, 0x8001, MoveDeviceConstants.MOVE_2_APPEARANCE, "Blind");
        mLight = join(MainScreen.LIGHT, 0x8002, AppearanceDevice.LIGHT_APPEARANCE, "Light");
        // The recorder is registered only after both joins, so the answers kept are the ones the
        // tests themselves cause.
        App.bus.register(mRecorder);
    }

    @After
    public void tearDown() {
        App.bus.unregister(mRecorder);
        // Each opened screen is paused, stopped and destroyed before the mesh library is shut
        // down.
        for (ActivityController<?> screen : mOpened) screen.pause().stop().destroy();
        MeshLibraryManager.getInstance().onDestroy();
    }

    /**
     * Clicks the view with this id, then idles briefly so work posted by the click runs before the
     * caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    /** Taps the button with this text in the dialog on top. */
    private static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first view with the text is tapped, so the text should be unique in the dialog.
        found.get(0).performClick();
        idle(10);
    }

    /** Opens the devices picker from "Edit devices", taps the named rows and confirms; the picker closes. */
    private void pick(Activity detail, String... names) {
        click(detail, R.id.edit_devices_button);
        // Robolectric does not start the picker itself, so its intent is taken from the detail
        // screen and used to build the picker by hand.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<DevicesPickerActivity> screen = Robolectric.buildActivity(DevicesPickerActivity.class, intent).setup();
        DevicesPickerActivity picker = screen.get();
        idle(10);
        RecyclerView list = picker.findViewById(R.id.list);
        for (String name : names) {
            // Only rows laid out as children are scanned and every row with a matching name is
            // tapped; tapping a device already in the area takes it out again, as the second pick
            // in the first test shows.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) row.performClick();
            }
            idle(10);
        }
        // The home button confirms the choices; the wait of 500 lets the group commands get
        // answered before the picker is checked and torn down.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        idle(500);
        assertTrue(picker.isFinishing());
        // The picker is destroyed here, so it is not added to mOpened.
        screen.pause().stop().destroy();
    }

    private ActivityController<DetailAreaActivity> open(Area area) {
        Intent intent = new Intent(mApp, DetailAreaActivity.class);
        // A null area opens the screen for a new area; otherwise the area's database id goes in
        // EXTRA_AREA.
        if (area != null) intent.putExtra(DetailAreaActivity.EXTRA_AREA, area.getId());
        ActivityController<DetailAreaActivity> screen = Robolectric.buildActivity(DetailAreaActivity.class, intent).setup();
        mOpened.add(screen);
        return screen;
    }

    @Test
    public void aNewAreaGetsItsNameAndTwoPickedDevicesJoinItsGroupThenOneLeaves() {
        DetailAreaActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.name)).setText("Living room");
        pick(detail, "Blind", "Light");

        // The area is stored by the picking itself, with no tap on create.
        Area area = mDb.getAllAreaList().get(0);
        assertEquals("Living room", area.getName());
        int group = area.getAreaID();
        // Both devices answer with the new area's group id, in the order they were picked.
        assertEquals(Arrays.asList(Arrays.asList(0x8001, group), Arrays.asList(0x8002, group)), mGroupAnswers);
        assertEquals(2, mDb.getDevicesInArea(area.getId()).size());
        assertEquals("Changes applied", ShadowToast.getTextOfLatestToast());
        // A cancelled result from the picker must leave both members in the screen's list.
        shadowOf(detail).receiveResult(new Intent(detail, DevicesPickerActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.list)).getAdapter().getItemCount());

        mGroupAnswers.clear();
        // Picking Blind again takes it out: it answers group 0 and only Light is left in the area.
        pick(detail, "Blind");
        assertEquals(Arrays.asList(Arrays.asList(0x8001, 0)), mGroupAnswers);
        List<Device> members = mDb.getDevicesInArea(area.getId());
        assertEquals(1, members.size());
        assertEquals("Light", members.get(0).getName());
    }

    @Test
    public void anAreaIsRenamedAndMarkedFavourite() {
        DetailAreaActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.name)).setText("Kitchen");
        // Create stores the new area and closes the screen.
        click(detail, R.id.create_button);
        assertTrue(detail.isFinishing());

        detail = open(mDb.getAllAreaList().get(0)).get();
        assertEquals("Kitchen", ((EditText) detail.findViewById(R.id.name)).getText().toString());
        ((EditText) detail.findViewById(R.id.name)).setText("Dining room");
        click(detail, R.id.area_fav_button);
        // Save stores both the new name and the favourite mark, and closes the screen.
        click(detail, R.id.save_button);
        Area area = mDb.getAllAreaList().get(0);
        assertEquals("Dining room", area.getName());
        assertTrue(area.isFavorite());
        assertTrue(detail.isFinishing());
    }

    /** The area "Bedroom" made with the blind and the light, their group answers so far dropped. */
    private Area bedroom() {
        DetailAreaActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.name)).setText("Bedroom");
        pick(detail, "Blind", "Light");
        // Cleared here, so each deletion test sees only the leave answers.
        mGroupAnswers.clear();
        return mDb.getAllAreaList().get(0);
    }

    @Test
    public void deletingAnAreaTakesItsDevicesOutOfTheGroup() {
        Area area = bedroom();
        DetailAreaActivity detail = open(area).get();
        click(detail, R.id.delete_button);
        clickInDialog(detail.getString(R.string.accept));
        // After accepting, a dialog is still showing while the devices are asked to leave; it is
        // gone once the wait has let the answers come.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(500);
        // Each member answers group 0, the blind before the light.
        assertEquals(Arrays.asList(Arrays.asList(0x8001, 0), Arrays.asList(0x8002, 0)), mGroupAnswers);
        assertNull(mDb.getArea(area.getId()));
        // The stored groups of both devices no longer hold the area's group id.
        assertFalse(mDevices.getDeviceById(mMove.getDatabaseId()).getGroupsList().contains(area.getAreaID()));
        assertFalse(mDevices.getDeviceById(mLight.getDatabaseId()).getGroupsList().contains(area.getAreaID()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(detail.isFinishing());
    }

    /** An empty area used to leave a progress dialog up after the screen closed. */
    @Test
    public void deletingAnEmptyAreaLeavesNoDialogBehind() {
        DetailAreaActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.name)).setText("Hall");
        click(detail, R.id.create_button);
        detail = open(mDb.getAllAreaList().get(0)).get();
        click(detail, R.id.delete_button);
        clickInDialog(detail.getString(R.string.accept));
        // With no members, removal is done within clickInDialog's short wait: the toast names the
        // area and no dialog is left showing.
        assertEquals("Hall removed", ShadowToast.getTextOfLatestToast());
        assertTrue(mDb.getAllAreaList().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(detail.isFinishing());
    }

    /** A device answering a detach with the group still set stays stored in the area and is asked again. */
    @Test
    public void aDetachAnsweredWithTheGroupStillSetIsSentAgain() {
        Area area = bedroom();
        DetailAreaActivity detail = open(area).get();
        click(detail, R.id.delete_button);
        clickInDialog(detail.getString(R.string.accept));
        Bundle data = new Bundle();
        data.putInt("DeviceIdSrc", 0x8001);
        data.putInt("GroupID", area.getAreaID());
        // A faked answer claims that 0x8001 still holds the area's group while the deletion is
        // under way.
        App.bus.post(new MeshResponseEvent(MeshResponseEvent.ResponseEvent.GROUP_MODEL_GROUPID, data));
        // Right after that answer the blind's stored groups still hold the area.
        assertTrue(mDb.getDevice(mMove.getDatabaseId()).getGroupsList().contains(area.getAreaID()));
        idle(500);
        // The recorder sees the faked answer first; then the blind answers 0 twice, once per
        // request, before the light answers, and in the end the area and both group entries are
        // gone.
        assertEquals(Arrays.asList(Arrays.asList(0x8001, area.getAreaID()), Arrays.asList(0x8001, 0), Arrays.asList(0x8001, 0),
                Arrays.asList(0x8002, 0)), mGroupAnswers);
        assertNull(mDb.getArea(area.getId()));
        assertFalse(mDb.getDevice(mMove.getDatabaseId()).getGroupsList().contains(area.getAreaID()));
        assertFalse(mDb.getDevice(mLight.getDatabaseId()).getGroupsList().contains(area.getAreaID()));
    }

    /** A device that left the area meanwhile is passed over; the one after it still leaves. */
    @Test
    public void deletingAnAreaPassesOverADeviceThatLeftItMeanwhile() {
        // A third device joins as 0x8003 with its own UUID.
        Device second = join(UUID.fromString("00000000-0000-4000-8000-000000000007"), 0x8003, MoveDeviceConstants.MOVE_2_APPEARANCE, "Blind 2");
        DetailAreaActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.name)).setText("Bedroom");
        pick(detail, "Blind", "Light", "Blind 2");
        Area area = mDb.getAllAreaList().get(0);

        detail = open(area).get();
        click(detail, R.id.delete_button);
        clickInDialog(detail.getString(R.string.accept));
        // During the deletion the light's groups are cleared and saved, as if it had already left
        // the area.
        mLight.setGroups(new int[]{0, 0, 0, 0});
        mDevices.createOrUpdateDevice(mLight, true);
        // Deletion still completes: the area is gone and Blind 2, which comes after the light, no
        // longer holds the group.
        idle(500);
        assertNull(mDb.getArea(area.getId()));
        assertFalse(mDb.getDevice(second.getDatabaseId()).getGroupsList().contains(area.getAreaID()));
    }

    /** Done on the keyboard in touch mode leaves no view focused once the name lets go of it. */
    @Test
    public void doneOnTheKeyboardWithNothingFocusedHidesIt() {
        DetailAreaActivity detail = open(null).get();
        EditText name = detail.findViewById(R.id.name);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        name.requestFocus();
        // Done is fed to the name field directly, as the keyboard would send it.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(detail.getCurrentFocus());
    }

    @Test
    public void aDeviceAlreadyInFourAreasIsNotAddedToAnother() {
        // All four group entries of the light are taken by other groups.
        mLight.setGroups(new int[]{11, 12, 13, 14});
        mDevices.createOrUpdateDevice(mLight, true);
        DetailAreaActivity detail = open(null).get();
        ((EditText) detail.findViewById(R.id.name)).setText("Garage");
        pick(detail, "Light");

        // The light is refused with a toast naming it: no group command goes out and the new area,
        // though stored, has no members.
        assertEquals("Light - this device already belongs to the maximum number of areas.", ShadowToast.getTextOfLatestToast());
        assertTrue(mGroupAnswers.isEmpty());
        assertTrue(mDb.getDevicesInArea(mDb.getAllAreaList().get(0).getId()).isEmpty());

        // Passed over, it still lets the device picked after it join.
        pick(detail, "Light", "Blind");
        assertEquals(Arrays.asList(Arrays.asList(0x8001, mDb.getAllAreaList().get(0).getAreaID())), mGroupAnswers);
    }
}
