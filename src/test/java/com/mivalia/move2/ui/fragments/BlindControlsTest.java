/*
 * Runs MainActivity through the MainScreen helpers with one Move blind joined to the simulated
 * mesh, presses its controls on the Devices, Areas and Favourites tabs, and checks the commands
 * that reach it. After the join the test registers itself on the App bus. onEvent keeps the latest
 * received block whose first octet is 0xA2, so each test asserts on mMoved after idling long
 * enough for the reply to arrive. area() puts the blind into a new area's group, and moveOn builds
 * whichever control screen the main screen started and releases its move bar at a given position.
 * tearDown unregisters from the bus before closing the activity.
 */
package com.mivalia.move2.ui.fragments;

import static com.mivalia.move2.ui.activities.MainScreen.MOVE;
import static com.mivalia.move2.ui.activities.MainScreen.close;
import static com.mivalia.move2.ui.activities.MainScreen.db;
import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static com.mivalia.move2.ui.activities.MainScreen.join;
import static com.mivalia.move2.ui.activities.MainScreen.nextScreen;
import static com.mivalia.move2.ui.activities.MainScreen.place;
import static com.mivalia.move2.ui.activities.MainScreen.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.GroupModel;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.ui.activities.AreasControlActivity;
import com.mivalia.move2.ui.activities.DeviceControlActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** A Move blind in the simulated mesh, moved from the Devices, Areas and Favourites tabs. */
@RunWith(RobolectricTestRunner.class)
public class BlindControlsTest {

    /**
     * Mesh address the blind is joined at; area() and the old-style move command both address the
     * blind by it.
     */
    private static final int MESH_ID = 0x8001;
    /**
     * Kept so that tearDown can close the main activity through it.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private Device mBlind;
    /** The blind's last answer to a move command: 0xA2 and its position. */
    private byte[] mMoved;

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Only DATA_RECEIVE_BLOCK events whose DatagramOctets start with 0xA2 are kept, and each
        // one overwrites the previous one, so the field always holds the newest such answer.
        if (event.what == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK && event.data.getByteArray("DatagramOctets")[0] == (byte) 0xA2) {
            mMoved = event.data.getByteArray("DatagramOctets");
        }
    }

    @Before
    public void setUp() {
        place("Home", "home");
        mController = start();
        mActivity = mController.get();
        mBlind = join(MOVE, MESH_ID, MoveDeviceConstants.MOVE_2_APPEARANCE, "Blind");
        // Otto delivers MeshResponseEvent to onEvent only while this object is registered;
        // tearDown undoes the registration.
        App.bus.register(this);
    }

    @After
    public void tearDown() {
        App.bus.unregister(this);
        close(mController);
    }

    private void tab(int position) {
        ((TabLayout) mActivity.findViewById(R.id.tab_layout_main_view)).getTabAt(position).select();
        // Gives the selected tab's fragment 100 ms to fill its list before the test reads the
        // list's children.
        idle(100);
    }

    private MoveDevice blind() {
        // Looks the blind up again by its database id, so assertions see the state written back
        // from mesh replies rather than the mBlind object kept since setUp.
        return (MoveDevice) App.getAppComponent().getDeviceManager().getDeviceById(mBlind.getDatabaseId());
    }

    /** An area of the place whose group the blind is in. */
    private Area area() {
        Area area = new Area();
        area.setId(db().getNewAreaId());
        // The area id is made equal to the new database id, and that value is the group written
        // into the blind below.
        area.setAreaID(area.getId());
        area.setName("Living room");
        area.setPlaceID(mBlind.getPlaceID());
        db().createOrUpdateArea(area);
        // Assigns the area's id as a group on the blind at MESH_ID, so commands sent to the area
        // reach this blind.
        GroupModel.setModelGroupId(MESH_ID, 5, 0, 0, area.getAreaID());
        return area;
    }

    /** The screen the main screen started, built; its move bar released at the position. */
    private ActivityController<?> moveOn(Class<? extends Activity> screen, int position) {
        Intent intent = nextScreen(mActivity).intent;
        // Fails early if the main screen opened a different screen from the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<?> controller = Robolectric.buildActivity(screen, intent).setup();
        SeekBar bar = (SeekBar) controller.get().findViewById(R.id.move_seekbar);
        bar.setProgress(position);
        // Calling onStopTrackingTouch mimics releasing the bar, because setProgress alone only
        // reports a progress change and not a release.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // One second lets the command go out and the blind's answer come back onto the bus.
        idle(1000);
        return controller;
    }

    @Test
    public void theBlindIsClosedOpenedAndQueriedFromItsRow() {
        tab(0);
        View row = ((RecyclerView) mActivity.findViewById(R.id.rv_devices_list)).getChildAt(0);
        row.findViewById(R.id.move_close_icon).performClick();
        idle(1000);
        // Close yields position 0xFF in the answer, and afterwards the blind has no
        // acknowledgement pending.
        assertArrayEquals(new byte[]{(byte) 0xA2, (byte) 0xFF}, mMoved);
        assertEquals(0, blind().getDeviceAwaitingAck());

        // The row is looked up again after every click, because the list can rebind its rows when
        // the blind's state changes.
        row = ((RecyclerView) mActivity.findViewById(R.id.rv_devices_list)).getChildAt(0);
        row.findViewById(R.id.move_open_icon).performClick();
        idle(1000);
        assertArrayEquals(new byte[]{(byte) 0xA2, 0}, mMoved);

        row = ((RecyclerView) mActivity.findViewById(R.id.rv_devices_list)).getChildAt(0);
        row.findViewById(R.id.move_get_status_button).performClick();
        idle(1000);
        // The status query reports position 0, left by the open, and a sun value of 120.
        assertEquals(0, blind().getDevicePosition());
        assertEquals(120, blind().getDeviceSunValue());
    }

    @Test
    public void theBlindsRowOpensItsControlWhichMovesIt() {
        tab(0);
        ((RecyclerView) mActivity.findViewById(R.id.rv_devices_list)).getChildAt(0).performClick();
        // The value 200 is above 127, so the expected answer writes it as (byte) 200; the blind
        // echoes the released position.
        ActivityController<?> control = moveOn(DeviceControlActivity.class, 200);
        assertArrayEquals(new byte[]{(byte) 0xA2, (byte) 200}, mMoved);
        control.pause().stop().destroy();
    }

    @Test
    public void anAreasRowOpensItsControlWhoseMovePageMovesBothBlinds() {
        // A second blind joins at 0x8007 and on the next line is put in the same area's group, so
        // the area holds both blinds.
        join(UUID.fromString("00000000-0000-4000-8000-000000000007"), 0x8007, MoveDeviceConstants.MOVE_2_APPEARANCE, "Blind 2");
        GroupModel.setModelGroupId(0x8007, 5, 0, 0, area().getAreaID());
        idle(500);
        tab(1);
        ((RecyclerView) mActivity.findViewById(R.id.rv_areas_list)).getChildAt(0).performClick();
        // 255 is the position the bar is released at; both blinds must then report it, each read
        // through the device manager.
        ActivityController<?> control = moveOn(AreasControlActivity.class, 255);
        assertEquals(255, blind().getDevicePosition());
        assertEquals(255, App.getAppComponent().getDeviceManager().getDeviceByMeshId(0x8007).getDevicePosition());
        control.pause().stop().destroy();
    }

    @Test
    public void theBlindsOfAnAreaAreOpenedFromTheAreasTab() {
        area();
        // Sends an old-style move to the blind before the open, so an earlier answer sits in
        // mMoved that the open's answer must replace.
        MoveDevice.getInstance().moveToPositionOldMove(MESH_ID, 0xFF, 0xFF, 0xFF, 0, null);
        idle(500);

        tab(1);
        ((RecyclerView) mActivity.findViewById(R.id.rv_areas_list)).getChildAt(0).findViewById(R.id.area_open_but).performClick();
        // Idles 6.5 s of simulated time before the open's answer is checked.
        idle(6500);
        assertArrayEquals(new byte[]{(byte) 0xA2, 0}, mMoved);
    }

    @Test
    public void aFavouriteBlindIsMovedFromItsQuickDialog() {
        mBlind.setFavourite(true);
        // The favourite flag is saved through the device manager so that the Favourites tab, at
        // index 3, shows the blind in its grid.
        App.getAppComponent().getDeviceManager().createOrUpdateDevice(mBlind, true);
        tab(3);
        GridView grid = (GridView) mActivity.findViewById(R.id.devices_gridview);
        grid.getChildAt(0).performClick();
        // The quick dialog has its own seek bar, which is released at 200 in the same way as the
        // control screen's bar.
        SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.fav_seekbar);
        bar.setProgress(200);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1000);
        assertArrayEquals(new byte[]{(byte) 0xA2, (byte) 200}, mMoved);
    }
}
