/*
 * Drives MainActivity under Robolectric through the MainScreen helpers. Each test seeds the
 * database with places, devices, areas or events and calls start(). It then clicks views, selects
 * tabs or posts MeshSystemEvents on App.bus, idling the main looper between steps. It asserts on
 * the fragment in the container, the toolbar title, list rows or the activity started for a
 * result. Screens started for a result are never followed on their own: comeBack builds each one
 * by hand, destroys it and feeds a result back to the paused main screen.
 */
package com.mivalia.move2.ui.activities;

import static com.mivalia.move2.ui.activities.MainScreen.close;
import static com.mivalia.move2.ui.activities.MainScreen.db;
import static com.mivalia.move2.ui.activities.MainScreen.idle;
import static com.mivalia.move2.ui.activities.MainScreen.nextScreen;
import static com.mivalia.move2.ui.activities.MainScreen.place;
import static com.mivalia.move2.ui.activities.MainScreen.shown;
import static com.mivalia.move2.ui.activities.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.csr.ixteno.SensorValue;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.GroupModel;
import com.mivalia.move2.api.SensorModel;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.ui.fragments.AboutFragment;
import com.mivalia.move2.ui.fragments.AreasFragment;
import com.mivalia.move2.ui.fragments.ControllersFragment;
import com.mivalia.move2.ui.fragments.DevicesFragment;
import com.mivalia.move2.ui.fragments.EventsFragment;
import com.mivalia.move2.ui.fragments.EventsPageFragment;
import com.mivalia.move2.ui.fragments.FavDevicesFragment;
import com.mivalia.move2.ui.fragments.ImportDBFragment;
import com.mivalia.move2.ui.fragments.ManagePlacesFragment;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as a user meets it: lists, tabs, drawer, the + dialog, places and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every test assigns this from start() or buildActivity, because tearDown hands it to close
     * without a check.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        // close idles 2500 ms, destroys the activity and idles 1000 ms more, so work queued by one
        // test runs out before the next begins.
        close(mController);
    }

    /**
     * Stores a device only in the database, through the device manager. Unlike MainScreen.join, it
     * associates nothing over the mesh and sets no mesh id.
     */
    private static void stored(Place place, int appearance, String name) {
        Device device = DeviceFactory.getDevice(appearance);
        // The appearance is set on the instance as well as passed to the factory, so the stored
        // row carries it whatever the factory fills in.
        device.setAppearance(appearance);
        device.setName(name);
        device.setPlaceID(place.getId());
        App.getAppComponent().getDeviceManager().createOrUpdateDevice(device, true);
    }

    private static void area(Place place, String name) {
        Area area = new Area();
        area.setId(db().getNewAreaId());
        // The area id is given the same fresh value as the database id.
        area.setAreaID(area.getId());
        area.setName(name);
        area.setPlaceID(place.getId());
        db().createOrUpdateArea(area);
    }

    /**
     * getChildAt only sees rows that are laid out, so the list must show at least one row, or the
     * cast chain fails on null.
     */
    private static String firstRowText(MainActivity activity, int list, int text) {
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        return ((TextView) rows.getChildAt(0).findViewById(text)).getText().toString();
    }

    private static String title(MainActivity activity) {
        return activity.getToolbar().getTitle().toString();
    }

    @Test
    public void startsOnTheDevicesListAndEachTabShowsItsList() {
        Place home = place("Home", "home");
        stored(home, AppearanceDevice.LIGHT_APPEARANCE, "Desk light");
        Event event = new Event();
        event.setName("Morning");
        event.setType(Event.TYPE_TIME);
        event.setPlaceId(home.getId());
        db().createOrUpdateEvent(event);
        mController = start();
        MainActivity activity = mController.get();
        assertTrue(shown(activity) instanceof DevicesFragment);
        assertEquals("Devices", title(activity));
        assertEquals("Desk light", firstRowText(activity, R.id.rv_devices_list, R.id.name));
        assertEquals("Connected", ((TextView) activity.findViewById(R.id.connectionStatus)).getText().toString());

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout_main_view);
        tabs.getTabAt(1).select();
        // The tab switch commits its fragment transaction on the looper, so shown() would still
        // see the old fragment without this idle.
        idle(100);
        assertTrue(shown(activity) instanceof AreasFragment);
        assertEquals("Areas", title(activity));
        tabs.getTabAt(2).select();
        idle(100);
        // The events and favourites tabs host their list one level down, in the shown fragment's
        // child fragment manager, so the first child is checked instead.
        assertTrue(shown(activity).getChildFragmentManager().getFragments().get(0) instanceof EventsPageFragment);
        assertEquals("Events", title(activity));
        assertEquals("Morning", firstRowText(activity, R.id.rv_devices_list, R.id.event_name));
        tabs.getTabAt(3).select();
        idle(100);
        assertTrue(shown(activity).getChildFragmentManager().getFragments().get(0) instanceof FavDevicesFragment);
        assertEquals("Favourites", title(activity));
        tabs.getTabAt(0).select();
        idle(100);
        // Coming back to tab 0 rebuilds the devices list from the same stored row.
        assertEquals("Desk light", firstRowText(activity, R.id.rv_devices_list, R.id.name));
    }

    /** A configuration change (dark mode, language) rebuilds the screen on the mesh it had. */
    @Test
    public void theScreenRebuiltByAConfigurationChangeKeepsItsMesh() {
        stored(place("Home", "home"), AppearanceDevice.LIGHT_APPEARANCE, "Desk light");
        mController = start();
        // recreate runs the destroy and create cycle of a configuration change on this controller.
        // The 3000 ms idle lets the new instance bind before it is read.
        mController.recreate();
        idle(3000);
        // mController.get() is read again here because recreate swaps in a new activity instance.
        assertEquals("Desk light", firstRowText(mController.get(), R.id.rv_devices_list, R.id.name));
        assertEquals("Connected", ((TextView) mController.get().findViewById(R.id.connectionStatus)).getText().toString());
    }

    /** Rows reused for another event: a sun event shows its end time, a light action its own icon. */
    @Test
    public void eventRowsShowTheEventTheyAreNowBoundTo() {
        Place home = place("Home", "home");
        Event morning = event(home, "Morning", Event.TYPE_TIME);
        event(home, "Shade", Event.TYPE_SUN);
        event(home, "Evening", Event.TYPE_LIGHT);
        mController = start();
        MainActivity activity = mController.get();
        ((TabLayout) activity.findViewById(R.id.tab_layout_main_view)).getTabAt(2).select();
        idle(100);
        // Removing Morning and posting AREA_CHANGED reloads the list. Shade moves into row 0 and
        // Evening into row 1, so each row must redraw for its new event.
        db().removeEvent(morning.getId());
        App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.AREA_CHANGED));
        idle(100);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_devices_list);
        assertEquals("Shade", ((TextView) rows.getChildAt(0).findViewById(R.id.event_name)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.er_end_hour).getVisibility());
        // event() gives every event an end time of 19 * 60 = 1140 minutes, which the row shows as
        // 19.
        assertEquals("19", ((TextView) rows.getChildAt(0).findViewById(R.id.er_end_hour)).getText().toString());
        ImageView icon = (ImageView) rows.getChildAt(1).findViewById(R.id.event_icon);
        // getCreatedFromResId names the resource the drawable was loaded from. This checks that
        // row 1 now shows the light icon and not one left from its earlier binding.
        assertEquals(R.drawable.ic_light_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Stores an event with a fixed end time of 1140 minutes and returns it, so a test can later
     * remove it by id.
     */
    private static Event event(Place place, String name, int type) {
        Event event = new Event();
        event.setName(name);
        event.setType(type);
        event.setEndTime(19 * 60);
        event.setPlaceId(place.getId());
        db().createOrUpdateEvent(event);
        return event;
    }

    @Test
    public void aSensorTakenOutOfItsAreaNoLongerShowsItsReading() {
        place("Home", "home");
        mController = start();
        MainActivity activity = mController.get();
        // join associates the simulated SENSOR device at mesh id 0x8003 and stores it in the
        // current place.
        Device sensor = MainScreen.join(MainScreen.SENSOR, 0x8003, AppearanceDevice.SENSOR_APPEARANCE, "Sensor");
        // Sets group 5 on the device over the mesh. setGroup(0, 5) records the same group in the
        // stored device, and AREA_CHANGED makes the list reload.
        GroupModel.setModelGroupId(0x8003, 255, 0, 0, 5);
        sensor.setGroup(0, 5);
        App.getAppComponent().getDeviceManager().createOrUpdateDevice(sensor, true);
        App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.AREA_CHANGED));
        // The temperature request is answered during the 200 ms idle that follows.
        SensorModel.getValue(0x8003, SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE, null);
        idle(200);
        // Only the trailing degree sign is asserted, not the number itself.
        assertTrue(firstRowText(activity, R.id.rv_devices_list, R.id.temperature).endsWith("\u00b0"));

        // Setting group slot 0 back to 0 takes the sensor out of its area, so after the reload its
        // temperature view must be empty.
        sensor.setGroup(0, 0);
        App.getAppComponent().getDeviceManager().createOrUpdateDevice(sensor, true);
        App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.AREA_CHANGED));
        idle(100);
        assertEquals("", firstRowText(activity, R.id.rv_devices_list, R.id.temperature));
    }

    @Test
    public void aLockRowOpensItsControl() {
        stored(place("Home", "home"), AppearanceDevice.LOCK_APPEARANCE, "Front door");
        mController = start();
        MainActivity activity = mController.get();
        ((RecyclerView) activity.findViewById(R.id.rv_devices_list)).getChildAt(0).performClick();
        // nextScreen skips the permission prompts recorded as started intents without a component,
        // so the first real screen here is the lock's control screen.
        Intent started = nextScreen(activity).intent;
        assertEquals(DeviceControlActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aNewUserMakesAPlaceFirstAndCanThenAddUnits() throws Exception {
        mController = start();
        MainActivity activity = mController.get();
        // With no place stored, start leads straight to DetailPlaceActivity.
        Intent started = nextScreen(activity).intent;
        assertEquals(DetailPlaceActivity.class.getName(), started.getComponent().getClassName());
        Place home = new Place();
        home.setName("Home");
        home.setPassphrase("home");
        // The place is written to the database directly, standing for what that screen saves
        // before it reports RESULT_OK.
        db().createOrUpdatePlace(home);
        comeBack(started, Activity.RESULT_OK);
        idle(1000);
        assertEquals("Home", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        started = plus(activity, R.id.add_unit);
        assertEquals(NewDeviceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void drawerSectionsOpenTheirScreensAndSettingsComeBackToTheLastList() throws Exception {
        place("Home", "home");
        mController = start();
        MainActivity activity = mController.get();
        ListView menu = (ListView) activity.findViewById(R.id.listStatic);
        // Items 4, 5 and 7 swap fragments in the container, while 6 and 8 start activities,
        // checked further on.
        assertEquals(9, menu.getCount());
        shadowOf(menu).performItemClick(4);
        idle(100);
        assertTrue(shown(activity) instanceof ControllersFragment);
        shadowOf(menu).performItemClick(5);
        idle(100);
        assertTrue(shown(activity) instanceof ImportDBFragment);
        shadowOf(menu).performItemClick(7);
        idle(100);
        assertTrue(shown(activity) instanceof AboutFragment);
        activity.findViewById(R.id.managePlacesHolder).performClick();
        idle(100);
        assertTrue(shown(activity) instanceof ManagePlacesFragment);
        activity.findViewById(R.id.switchAreaButton).performClick();
        idle(100);
        // After switchAreaButton the places fragment is looked up in container_big instead of the
        // container shown() reads.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_big) instanceof ManagePlacesFragment);

        ((TabLayout) activity.findViewById(R.id.tab_layout_main_view)).getTabAt(1).select();
        // Selecting Areas first makes it the last list, the one the settings and developer screens
        // must lead back to.
        idle(100);
        shadowOf(menu).performItemClick(6);
        Intent started = nextScreen(activity).intent;
        assertEquals(PreferenceActivity.class.getName(), started.getComponent().getClassName());
        comeBack(started, Activity.RESULT_OK);
        assertTrue(shown(activity) instanceof AreasFragment);
        shadowOf(menu).performItemClick(8);
        started = nextScreen(activity).intent;
        assertEquals(DeveloperActivity.class.getName(), started.getComponent().getClassName());
        comeBack(started, Activity.RESULT_CANCELED);
        // RESULT_OK from settings and RESULT_CANCELED from the developer screen both lead back to
        // Areas, with the title following.
        assertTrue(shown(activity) instanceof AreasFragment);
        assertEquals("Areas", title(activity));
    }

    @Test
    public void plusEntriesOpenTheirScreensAndAnAddSelectsItsList() throws Exception {
        place("Home", "home");
        mController = start();
        MainActivity activity = mController.get();
        Intent started = plus(activity, R.id.add_group);
        assertEquals(DetailAreaActivity.class.getName(), started.getComponent().getClassName());
        comeBack(started, Activity.RESULT_OK);
        // After each add, the list of the added kind is selected: areas, then events, then
        // devices.
        assertTrue(shown(activity) instanceof AreasFragment);

        started = plus(activity, R.id.add_event);
        // WizardEventFirstFragment is started as an activity, and comeBack builds it as one.
        assertEquals(WizardEventFirstFragment.class.getName(), started.getComponent().getClassName());
        comeBack(started, Activity.RESULT_OK);
        assertTrue(shown(activity) instanceof EventsFragment);

        started = plus(activity, R.id.add_unit);
        assertEquals(NewDeviceActivity.class.getName(), started.getComponent().getClassName());
        comeBack(started, Activity.RESULT_OK);
        assertTrue(shown(activity) instanceof DevicesFragment);

        started = plus(activity, R.id.add_place);
        assertEquals(DetailPlaceActivity.class.getName(), started.getComponent().getClassName());
        comeBack(started, Activity.RESULT_OK);
        // Adding a place makes container_big visible instead of selecting a list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_big).getVisibility());
    }

    /**
     * Opens the + dialog, taps the entry with the given id and returns the intent started for a
     * result. The .intent read fails if no screen was started.
     */
    private Intent plus(MainActivity activity, int entry) {
        activity.findViewById(R.id.addButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        idle(100);
        return nextScreen(activity).intent;
    }

    /** The started screen opens and is left: this one pauses, gets its result and resumes. */
    private void comeBack(Intent started, int result) throws ClassNotFoundException {
        // The main screen is paused and stopped first, as when another screen covers it, so
        // receiveResult, restart and resume follow the usual return path.
        mController.pause().stop();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        // The started screen must survive its own setup. It is then destroyed, so only the given
        // result code and an empty intent come back.
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // receiveResult matches the started intent to find the request code the activity used,
        // then delivers onActivityResult.
        shadowOf(mController.get()).receiveResult(started, result, new Intent());
        mController.restart().resume();
        idle(100);
    }

    @Test
    public void storageRefusedForGoodIsNotAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        // Same setup as start, but only the first permission prompt is allowed, which leaves
        // storage as the last request.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mController.get();
        MainScreen.allow(activity);
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        // "Don't ask again": the system answers at once with a denial
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame shows that no new request was made after the denial: the last recorded
        // request is still the storage one.
        assertSame(storage, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theBridgeBackAfterADropStopsTheScanUpToAndroid7() {
        place("Home", "home");
        mController = start();
        MainActivity activity = mController.get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 24 and restored in finally, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            // Each flag is asserted straight after its post with no idle, so the bus delivers
            // these events at once.
            App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.BRIDGE_DISCONNECTED));
            assertTrue(activity.mBridgeDisconnected);
            App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.BRIDGE_CONNECTED));
            assertFalse(activity.mBridgeDisconnected);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aNewUserWhoMakesNoPlaceLeavesTheApp() throws Exception {
        mController = start();
        // The first started screen is the new-place screen. Cancelling it while no place exists
        // finishes the main screen.
        comeBack(nextScreen(mController.get()).intent, Activity.RESULT_CANCELED);
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void addingInAPlaceSharedWithMeIsRefused() {
        place("Shared", "imported");
        mController = start();
        MainActivity activity = mController.get();
        // All three add entries give the same owner-only toast and start nothing, and nextScreen
        // then returns null.
        for (int entry : new int[]{R.id.add_unit, R.id.add_group, R.id.add_event}) {
            activity.findViewById(R.id.addButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(entry).performClick();
            idle(100);
            assertEquals("Only the owner of this place can add new devices.", ShadowToast.getTextOfLatestToast());
            assertNull(nextScreen(activity));
        }
    }

    @Test
    public void anotherPlaceMadeCurrentInTheDrawerMovesTheLists() {
        Place home = place("Home", "home");
        Place office = place("Office", "office");
        stored(home, AppearanceDevice.LIGHT_APPEARANCE, "Desk light");
        stored(office, AppearanceDevice.LIGHT_APPEARANCE, "Lamp");
        area(home, "Kitchen");
        area(office, "Hall");
        mController = start();
        MainActivity activity = mController.get();

        ListView places = (ListView) activity.findViewById(R.id.listDynamic);
        // Item 2 selects Office, as the title check confirms. Both the devices and areas lists
        // must then show Office's rows.
        shadowOf(places).performItemClick(2);
        idle(100);
        assertEquals("Office", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Lamp", firstRowText(activity, R.id.rv_devices_list, R.id.name));
        ((TabLayout) activity.findViewById(R.id.tab_layout_main_view)).getTabAt(1).select();
        idle(100);
        assertEquals("Hall", firstRowText(activity, R.id.rv_areas_list, R.id.area_name));
    }

    @Test
    public void backOnceAsksForASecondBackWithinTwoSeconds() {
        place("Home", "home");
        mController = start();
        MainActivity activity = mController.get();
        activity.onBackPressed();
        assertEquals("Click BACK again to close app and Bluetooth connection with MOVE", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.doubleBackToExitPressedOnce);
        // The flag is cleared by a delayed task, so 2100 ms, just past the two-second window, lets
        // it run while the activity stays open.
        idle(2100);
        assertFalse(activity.doubleBackToExitPressedOnce);
    }
}
