/*
 * Drives the event screens against the mesh library: the multi-step wizard, the details screen,
 * the devices picker, the older action editor with its settings screen, and the events page of the
 * main screen. setUp joins a blind named "Blind" and registers mRecorder on the app bus. Helpers
 * open screens and remember them for closeAll, fill the time, days and seek bar dialogs, press
 * accept or retry buttons found by their text, and tap list rows by the name they show. Results
 * are read back as events from DBManager, device records from DeviceManager, toasts, and
 * MeshResponseEvent answers gathered by mRecorder. Long idles give the mesh exchanges their timed
 * steps, which the comments in each test spell out.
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.csr.ixteno.PowerState;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.api.PowerModel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.data.model.listeners.LogLevel;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.ui.fragments.EventsPageFragment;
import com.mivalia.move2.ui.fragments.LightControlFragment;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.fragments.WizardEventDailyFragment;
import com.mivalia.move2.ui.fragments.WizardEventFirstFragment;
import com.mivalia.move2.ui.fragments.WizardEventTimeFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The event wizard, event details and the older action-event editor, against the simulated mesh. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Answers in the order they arrive; tests read only the last one.
     */
    private final List<MeshResponseEvent> mAnswers = new ArrayList<>();
    /**
     * Subscribes to MeshResponseEvent alone; it is registered after the blind has joined, so
     * answers from that join are not recorded.
     */
    private final Object mRecorder = new Object() {
        @Subscribe
        public void onEvent(MeshResponseEvent event) {
            mAnswers.add(event);
        }
    };
    private Context mApp;
    private DBManager mDb;
    private DeviceManager mDevices;
    /**
     * The blind joined in setUp, mesh id 0x8001; events point at its database id, and automation
     * calls use its device id.
     */
    private Device mBlind;
    /** Opened screens: the bus outlives a test, and only one screen may forward Move answers. */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Place 1 is marked as the latest one used, and the events built by hand below are stored
        // in place 1.
        Utils.setLatestPlaceIdUsed(mApp, 1);
        MeshLibraryManager.initInstance(mApp, MeshLibraryManager.MeshChannel.BLUETOOTH, LogLevel.NONE);
        MeshLibraryManager.getInstance().setNetworkPassPhrase("home");
        idle(1000);
        mDb = App.getAppComponent().getDBManager();
        mDevices = App.getAppComponent().getDeviceManager();
        mBlind = join(MainScreen.MOVE, 0x8001, MoveDeviceConstants.MOVE_2_APPEARANCE, "Blind");
        // Registered last in setUp and unregistered first in tearDown.
        App.bus.register(mRecorder);
    }

    @After
    public void tearDown() {
        App.bus.unregister(mRecorder);
        // Screens are destroyed before the library check that follows.
        closeAll();
        // gone already when the main screen was closed
        if (MeshLibraryManager.getInstance() != null) MeshLibraryManager.getInstance().onDestroy();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The controller is recorded before the test continues, so closeAll still destroys it if a
        // later assertion fails.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mOpened.add(controller);
        // A short idle so work posted during setup has run before the screen is used.
        idle(100);
        return controller.get();
    }

    private void closeAll() {
        // Destroys screens in the order they were opened, then empties the list so a second
        // closeAll in the same test does nothing.
        for (ActivityController<?> screen : mOpened) screen.pause().stop().destroy();
        mOpened.clear();
    }

    private DetailEventActivity details(Event event) {
        // The event is passed by database id under EXTRA_EVENT.
        return open(DetailEventActivity.class, new Intent(mApp, DetailEventActivity.class).putExtra("EXTRA_EVENT", event.getId()));
    }

    /** The wizard step on screen (steps after the first are fragments in eventContainer). */
    private static View step(WizardEventFirstFragment wizard) {
        // Looked up afresh on every call, because pressing next swaps the fragment in
        // eventContainer.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.eventContainer).getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Every click is followed by a short idle so dialogs and page changes are in place for the
        // next step.
        idle(100);
    }

    private static Dialog dialog() {
        // The helpers assume the dialog opened last is the one on top.
        return ShadowDialog.getLatestDialog();
    }

    /** In the open time dialog: picks the time and confirms. */
    private static void setTime(int hour, int minute) {
        TimePicker picker = dialog().findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The dialog's own OK button confirms; the picker values alone are not taken.
        dialog().findViewById(R.id.dsts_ok).performClick();
        idle(100);
    }

    /** In the open days dialog: checks exactly these days and confirms. */
    private static void setDays(int... checked) {
        // All seven boxes are cleared first, so only the listed days remain checked whatever the
        // dialog started with.
        for (int id : new int[]{R.id.dsd_monday, R.id.dsd_tuesday, R.id.dsd_wednesday, R.id.dsd_thursday,
                R.id.dsd_friday, R.id.dsd_saturday, R.id.dsd_sunday}) {
            ((CheckBox) dialog().findViewById(id)).setChecked(false);
        }
        for (int id : checked) ((CheckBox) dialog().findViewById(id)).setChecked(true);
        dialog().findViewById(R.id.dsd_ok).performClick();
        idle(100);
    }

    /** In the open seek bar dialog: sets the bar and confirms. */
    private static void setBar(int bar, int value, int ok) {
        ((SeekBar) dialog().findViewById(bar)).setProgress(value);
        // The OK id is passed in because each seek bar dialog has its own confirm button.
        dialog().findViewById(ok).performClick();
        idle(100);
    }

    /** Taps the accept button of the DialogMaterial on top. */
    private static void accept(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Every view showing the accept text is collected, but only ButtonFlatMaterial ones are
        // clicked, so a label with the same text is skipped.
        dialog().getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.accept), View.FIND_VIEWS_WITH_TEXT);
        for (View button : found) {
            if (button instanceof ButtonFlatMaterial) button.performClick();
        }
        idle(100);
    }

    /** Taps the row of the list that shows this name. */
    private static void tapRow(View root, int list, String name) {
        RecyclerView rows = root.findViewById(list);
        // Only rows currently laid out as children are searched, and every row showing the name is
        // clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rows.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) rows.getChildAt(i).performClick();
        }
        idle(100);
    }

    /** Steps 1-3 of the wizard: function and name, the blind as master device, times and days. */
    private WizardEventFirstFragment wizardUpToCondition(int functionButton, String name, boolean endTime) {
        // The wizard is opened as an activity and, within this helper, starts on its function and
        // name page.
        WizardEventFirstFragment wizard = open(WizardEventFirstFragment.class, new Intent(mApp, WizardEventFirstFragment.class));
        ((EditText) wizard.findViewById(R.id.event_name)).setText(name);
        // The function button is chosen before next, because next without a function only shows a
        // toast.
        click(wizard.getWindow().getDecorView(), functionButton);
        click(wizard.getWindow().getDecorView(), R.id.wizard_event_next);
        // On the second step the blind becomes the master device.
        tapRow(step(wizard), R.id.list, "Blind");
        click(step(wizard), R.id.wizard_event_next);
        click(step(wizard), R.id.we_start_time_button);
        // Start time 07:30; the end time is set only when asked for, at 19:00.
        setTime(7, 30);
        if (endTime) {
            click(step(wizard), R.id.we_end_time_button);
            setTime(19, 0);
        }
        click(step(wizard), R.id.ew_days_button);
        // Monday and Wednesday only.
        setDays(R.id.dsd_monday, R.id.dsd_wednesday);
        click(step(wizard), R.id.wizard_event_next);
        // Returns with the condition step on screen, where each test picks a position or a sun
        // value.
        return wizard;
    }

    private Event stored(String name) {
        for (Event event : mDb.getAllEvents()) {
            // First event with that name, or null when none was stored, which the refusal tests
            // assert.
            if (event.getName().equals(name)) return event;
        }
        return null;
    }

    @Test
    public void theWizardSendsATimeAndASunEventToTheBlindAndKeepsThem() {
        WizardEventFirstFragment wizard = wizardUpToCondition(R.id.wizard_event_time_button, "Morning", false);
        click(step(wizard), R.id.ew_final_position_button);
        setBar(R.id.position_seekbar, 200, R.id.dsp_ok);
        click(step(wizard), R.id.wizard_event_next);
        // Wake, device time at 24 s, automation at 34 s; the event is kept when the blind answers.
        idle(36000);
        // The wizard closes once the blind has confirmed.
        assertTrue(wizard.isFinishing());
        Event time = stored("Morning");
        assertEquals(Event.TYPE_TIME, time.getType());
        // Minutes from midnight: 7 × 60 + 30 = 450.
        assertEquals(7 * 60 + 30, time.getStartTime());
        // Days are stored as 1 or 0 per weekday: Monday 1, Tuesday 0, Wednesday 1.
        assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(time.getActiveDayMonday(), time.getActiveDayTuesday(), time.getActiveDayWednesday()));
        assertEquals(200, time.getFinalPosition());
        // The master device is kept as the blind's database id, not its mesh id.
        assertEquals(mBlind.getDatabaseId(), time.getMasterDevice());
        // The first automation on an empty blind takes slot 0.
        assertEquals(0, time.getMasterDeviceAutomationId());
        // Closed before the second run so that only one screen forwards the blind's answers.
        closeAll();

        wizard = wizardUpToCondition(R.id.wizard_event_sun_button, "Shade", true);
        click(step(wizard), R.id.ew_sun_button);
        setBar(R.id.sun_seekbar, 80, R.id.dst_ok);
        click(step(wizard), R.id.wizard_event_next);
        idle(36000);
        Event sun = stored("Shade");
        assertEquals(Event.TYPE_SUN, sun.getType());
        assertEquals(80, sun.getTriggerValue());
        // The end time is kept as 19 × 60 = 1140 minutes.
        assertEquals(19 * 60, sun.getEndTime());
        // The blind gave it its second slot.
        assertEquals(1, sun.getMasterDeviceAutomationId());
        Device blind = mDevices.getDeviceById(mBlind.getDatabaseId());
        // The blind's record now counts two automations, one of them driven by the sun sensor.
        assertEquals(2, blind.getDeviceAutomations());
        assertEquals(1, blind.getDeviceSensorAutomation());
    }

    @Test
    public void aCancelledTimeDialogKeepsTheConfirmedTime() {
        WizardEventFirstFragment wizard = open(WizardEventFirstFragment.class, new Intent(mApp, WizardEventFirstFragment.class));
        click(wizard.getWindow().getDecorView(), R.id.wizard_event_time_button);
        click(wizard.getWindow().getDecorView(), R.id.wizard_event_next);
        tapRow(step(wizard), R.id.list, "Blind");
        click(step(wizard), R.id.wizard_event_next);
        // A time far from now, confirmed; the dialog opened again (on now) and cancelled.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        click(step(wizard), R.id.we_start_time_button);
        setTime(hour, 30);
        click(step(wizard), R.id.we_start_time_button);
        // The reopened dialog is cancelled, which must leave the earlier confirmed time in place.
        click(dialog().getWindow().getDecorView(), R.id.dsts_cancel);
        click(step(wizard), R.id.ew_days_button);
        setDays(R.id.dsd_monday);
        click(step(wizard), R.id.wizard_event_next);
        Fragment condition = wizard.getSupportFragmentManager().findFragmentById(R.id.eventContainer);
        // The condition page receives the start time in minutes in its arguments: hour × 60 + 30.
        assertEquals(hour * 60 + 30, condition.getArguments().getInt("eventStartTime"));
    }

    @Test
    public void aReconnectSavesOnlyTheEventTheUserAskedFor() {
        WizardEventFirstFragment wizard = wizardUpToCondition(R.id.wizard_event_time_button, "Morning", false);
        // The channel comes up again while the final position is still being picked: nothing is sent.
        MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
        idle(36000);
        // Nothing is stored, because the user has not asked to save.
        assertNull(stored("Morning"));

        click(step(wizard), R.id.ew_final_position_button);
        setBar(R.id.position_seekbar, 200, R.id.dsp_ok);
        click(step(wizard), R.id.wizard_event_next);
        // ... and again while the save runs: it is still sent once.
        idle(1000);
        MeshLibraryManager.getInstance().setBluetoothChannelEnabled();
        idle(36000);
        assertTrue(wizard.isFinishing());
        // Exactly one automation on the blind: the save was not repeated.
        assertEquals(1, mDevices.getDeviceById(mBlind.getDatabaseId()).getDeviceAutomations());
    }

    @Test
    public void aRetryAfterTheBlindRefusedTheEventSendsIt() {
        // The blind has no free slot (it keeps eight automations).
        for (int i = 0; i < 8; i++) {
            MoveDevice.getInstance().setTimeAutomation(mBlind.getDeviceID(), 63, 6 * 60, 0x7F, 255, 0, null);
            idle(500);
        }
        WizardEventFirstFragment wizard = wizardUpToCondition(R.id.wizard_event_time_button, "Morning", false);
        click(step(wizard), R.id.ew_final_position_button);
        setBar(R.id.position_seekbar, 200, R.id.dsp_ok);
        click(step(wizard), R.id.wizard_event_next);
        idle(36000);
        // The blind refused, so no event is stored and the wizard stays open.
        assertNull(stored("Morning"));

        // A slot is freed, then Retry: the blind restarts and the event goes out in full.
        MoveDevice.getInstance().removeAutomation(mBlind.getDeviceID(), 0, null);
        idle(500);
        ArrayList<View> found = new ArrayList<>();
        // The retry button is found by its text on the dialog left open, just as accept finds its
        // own.
        dialog().getWindow().getDecorView().findViewsWithText(found, wizard.getString(R.string.retry), View.FIND_VIEWS_WITH_TEXT);
        for (View button : found) {
            if (button instanceof ButtonFlatMaterial) button.performClick();
        }
        // A longer wait than a first save, since the blind restarts before the event goes out.
        idle(45000);
        assertTrue(wizard.isFinishing());
        // The freed slot 0 is the one the event gets.
        assertEquals(0, stored("Morning").getMasterDeviceAutomationId());
    }

    @Test
    public void aWeeklyActionShowsItsWeekdayOnTheDailyPage() {
        Calendar wednesday = Calendar.getInstance();
        // Moves to Wednesday within the current week.
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        DeviceEvent weekly = new DeviceEvent();
        weekly.setDeviceId(mBlind.getDatabaseId());
        weekly.setTime(wednesday.getTimeInMillis());
        // Repeats every seven days: 7 × 86,400,000 ms = 604,800,000 ms.
        weekly.setRepeatMls(7 * 86400000L);
        Event event = new Event();
        event.setId(mDb.getNewEventId());
        event.setName("Midweek");
        event.setType(Event.TYPE_LIGHT);
        event.setPlaceId(1);
        // Repeat type 1 is the one this test pairs with a seven-day repeat.
        event.setRepeatType(1);
        event.getDeviceEvents().add(weekly);
        mDb.createOrUpdateEvent(event);

        EditEventActivity editor = open(EditEventActivity.class, new Intent(mApp, EditEventActivity.class).putExtra("EXTRA_EVENT", event.getId()));
        WizardEventDailyFragment days = null;
        for (Fragment page : editor.getSupportFragmentManager().getFragments()) {
            if (page instanceof WizardEventDailyFragment) days = (WizardEventDailyFragment) page;
        }
        // The daily page shows Wednesday as bit 2 of its mask: 1 << 2 = 4.
        assertEquals(1 << 2, days.getRecurringTime());
    }

    @Test
    public void anIncompleteWizardStepSaysWhatIsMissing() {
        WizardEventFirstFragment wizard = open(WizardEventFirstFragment.class, new Intent(mApp, WizardEventFirstFragment.class));
        // Next with no function chosen shows the set-function toast.
        click(wizard.getWindow().getDecorView(), R.id.wizard_event_next);
        assertEquals(wizard.getString(R.string.event_first_set_function_toast), ShadowToast.getTextOfLatestToast());

        click(wizard.getWindow().getDecorView(), R.id.wizard_event_sun_button);
        click(wizard.getWindow().getDecorView(), R.id.wizard_event_next);
        tapRow(step(wizard), R.id.list, "Blind");
        click(step(wizard), R.id.wizard_event_next);
        // The second next, on the time step with no start time set, shows the set-time toast.
        click(step(wizard), R.id.wizard_event_next);
        assertEquals(wizard.getString(R.string.event_set_time_info), ShadowToast.getTextOfLatestToast());
    }

    /** Two time automations on the blind (slots 0 and 1) and their events. */
    private Event automation(String name, int slot) {
        // Each call adds a time automation on the blind, so the first call fills slot 0 and the
        // second slot 1; the slot passed in must follow that order.
        MoveDevice.getInstance().setTimeAutomation(mBlind.getDeviceID(), 63, 6 * 60, 0x7F, 255, 0, null);
        idle(500);
        Event event = new Event();
        event.setId(mDb.getNewEventId());
        event.setName(name);
        event.setType(Event.TYPE_TIME);
        event.setPlaceId(1);
        event.setStartTime(6 * 60);
        event.setActiveDayMonday(1);
        event.setMasterDevice(mBlind.getDatabaseId());
        event.setMasterDeviceAutomationId(slot);
        // Stored with the blind as master and the given slot, so the details screen can update or
        // remove that automation.
        mDb.createOrUpdateEvent(event);
        return event;
    }

    @Test
    public void detailsChangeAnEventsTimeAndDaysThenDeleteAnother() {
        Event wakeUp = automation("Wake up", 0);
        Event night = automation("Night", 1);

        DetailEventActivity details = details(wakeUp);
        click(details.getWindow().getDecorView(), R.id.ee_start_time_button);
        // New start 08:15, kept as 8 × 60 + 15 = 495 minutes.
        setTime(8, 15);
        click(details.getWindow().getDecorView(), R.id.ee_days_button);
        setDays(R.id.dsd_tuesday, R.id.dsd_saturday);
        click(details.getWindow().getDecorView(), R.id.save_button);
        // The save waits on the blind like a wizard save does, hence the same 36 s.
        idle(36000);
        assertTrue(details.isFinishing());
        Event saved = mDb.getEvent(wakeUp.getId());
        assertEquals(8 * 60 + 15, saved.getStartTime());
        // Monday is cleared, and Tuesday and Saturday are set.
        assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(saved.getActiveDayMonday(), saved.getActiveDayTuesday(), saved.getActiveDaySaturday()));
        // Details closed before the second event is opened, so one screen listens at a time.
        closeAll();

        details = details(night);
        click(details.getWindow().getDecorView(), R.id.delete_button);
        // The delete asks for confirmation; accept presses its button.
        accept(details);
        // The removal goes out 24 s after the wake; the blind confirms it.
        idle(26000);
        assertTrue(details.isFinishing());
        assertNull(mDb.getEvent(night.getId()));
        // The first event is still there after the other one is deleted.
        assertEquals(wakeUp.getName(), mDb.getEvent(wakeUp.getId()).getName());
    }

    @Test
    public void devicesPickedFromTheDetailsAreKeptWhenTheEventIsSaved() {
        Event event = automation("Wake up", 0);
        DetailEventActivity details = details(event);
        click(details.getWindow().getDecorView(), R.id.ee_edit_master_device_button);
        // Editing the master device starts a screen carrying the event id as eventDatabaseId; that
        // screen is not opened here.
        assertEquals(event.getId(), shadowOf(details).getNextStartedActivity().getIntExtra("eventDatabaseId", -1));

        click(details.getWindow().getDecorView(), R.id.ee_edit_devices_button);
        // mOpened.get(0) is the details screen, paused while the picker is in front and resumed
        // after it, as when one screen covers another.
        mOpened.get(0).pause();
        Intent pick = shadowOf(details).getNextStartedActivity();
        EventDevicesPickerActivity picker = open(EventDevicesPickerActivity.class, pick);
        tapRow(picker.getWindow().getDecorView(), R.id.list, "Blind");
        // The home item leaves the picker, which then finishes.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertTrue(picker.isFinishing());
        // The picker's result reaches details as cancelled, yet the picked device must still be
        // kept on save.
        shadowOf(details).receiveResult(pick, Activity.RESULT_CANCELED, null);
        mOpened.get(0).resume();

        click(details.getWindow().getDecorView(), R.id.save_button);
        idle(36000);
        assertTrue(details.isFinishing());
        // The devices list holds database ids.
        assertEquals(Arrays.asList(mBlind.getDatabaseId()), mDb.getEvent(event.getId()).getDevicesList());
    }

    @Test
    public void theDevicesPickerStartsFromTheEventsDevices() {
        // A second device, so the picker has a row to add.
        Device light = join(MainScreen.LIGHT, 0x8002, AppearanceDevice.LIGHT_APPEARANCE, "Lamp");
        Event event = automation("Wake up", 0);
        event.setDevicesList(Arrays.asList(mBlind.getDatabaseId()));
        mDb.createOrUpdateEvent(event);
        // The picker gets the event id under its own key, and the same intent is used for both
        // runs.
        Intent pick = new Intent(mApp, EventDevicesPickerActivity.class).putExtra(EventDevicesPickerActivity.KEY_EVENT_ID, event.getId());

        EventDevicesPickerActivity picker = open(EventDevicesPickerActivity.class, pick);
        tapRow(picker.getWindow().getDecorView(), R.id.list, "Lamp");
        shadowOf(picker).clickMenuItem(android.R.id.home);
        // Lamp is added after Blind, so the picker starts from the stored list instead of an empty
        // one.
        assertEquals(Arrays.asList(mBlind.getDatabaseId(), light.getDatabaseId()), mDb.getEvent(event.getId()).getDevicesList());

        picker = open(EventDevicesPickerActivity.class, pick);
        tapRow(picker.getWindow().getDecorView(), R.id.list, "Blind");
        shadowOf(picker).clickMenuItem(android.R.id.home);
        // Tapping Blind in a second run removes it, leaving only Lamp.
        assertEquals(Arrays.asList(light.getDatabaseId()), mDb.getEvent(event.getId()).getDevicesList());
    }

    /** An active light event, "Evening", stored in place 1. */
    private Event evening() {
        Event event = new Event();
        event.setId(mDb.getNewEventId());
        event.setName("Evening");
        event.setType(Event.TYPE_LIGHT);
        event.setPlaceId(1);
        // Active, so the test that leaves the older editor without saving can see the switch-off
        // being dropped.
        event.setActive(true);
        mDb.createOrUpdateEvent(event);
        return event;
    }

    @Test
    public void aLightColourActionIsMadeAtATimeAndDeletedInTheOlderEditor() {
        Device light = join(MainScreen.LIGHT, 0x8002, AppearanceDevice.LIGHT_APPEARANCE, "Lamp");
        Event event = evening();
        Intent edit = new Intent(mApp, EditEventActivity.class).putExtra("EXTRA_EVENT", event.getId());
        EditEventActivity editor = open(EditEventActivity.class, edit);

        // Devices, then colour, each in the settings screen.
        click(editor.getWindow().getDecorView(), R.id.devices_holder);
        // The devices holder starts the settings screen; it is opened from that intent, and its OK
        // result is handed back to the editor.
        Intent devices = shadowOf(editor).getNextStartedActivity();
        EditEventSettingsActivity settings = open(EditEventSettingsActivity.class, devices);
        tapRow(settings.getWindow().getDecorView(), R.id.rv_devices_list, "Lamp");
        shadowOf(settings).clickMenuItem(android.R.id.home);
        shadowOf(editor).receiveResult(devices, Activity.RESULT_OK, null);
        // The editor lists the chosen device by name in its devices row.
        assertEquals("Lamp", ((TextView) ((LinearLayout) editor.findViewById(R.id.list_devices)).getChildAt(0)).getText().toString());
        click(editor.getWindow().getDecorView(), R.id.eventMainSettingHolder);
        Intent colour = shadowOf(editor).getNextStartedActivity();
        settings = open(EditEventSettingsActivity.class, colour);
        SeekBar hue = settings.findViewById(R.id.light_hue);
        hue.setProgress(240);
        ((SeekBar) settings.findViewById(R.id.light_saturation)).setProgress(100);
        ((SeekBar) settings.findViewById(R.id.light_brightness)).setProgress(100);
        // setProgress from code does not count as a user change, so the listener is called with
        // fromUser true to make the screen take hue 240; with full saturation and brightness that
        // is blue.
        shadowOf(hue).getOnSeekBarChangeListener().onProgressChanged(hue, 240, true);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        shadowOf(editor).receiveResult(colour, Activity.RESULT_OK, null);

        // At a time an hour from now, then the check button sends it to the lamp.
        Calendar at = Calendar.getInstance();
        // One hour ahead, so the action lies in the future.
        at.add(Calendar.HOUR_OF_DAY, 1);
        click(editor.getWindow().getDecorView(), R.id.time);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        // The picker's positive button confirms the time, as the user would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving through the home item stores the event and sends the action; idle then gives it
        // time.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        idle(500);
        assertTrue(editor.isFinishing());
        Event made = mDb.getEvent(event.getId());
        // The colour is kept as the event's value: 0xFF0000FF, opaque blue.
        assertEquals(0xFF0000FF, (int) made.getValue());
        assertEquals(Arrays.asList(light.getDatabaseId()), made.getDevicesList());
        Calendar kept = Calendar.getInstance();
        kept.setTimeInMillis(made.getDeviceEvents().get(0).getTime());
        // Only the hour is compared, the one field the test set through the picker.
        assertEquals(at.get(Calendar.HOUR_OF_DAY), kept.get(Calendar.HOUR_OF_DAY));

        // The lamp takes the colour at that time.
        idle(Duration.ofMinutes(61).toMillis());
        // Switching the lamp on prompts an answer; the last answer recorded carries the lamp's
        // colour under RGB.
        PowerModel.setState(light.getDeviceID(), PowerState.ON, true);
        idle(200);
        assertEquals(0xFF0000FF, mAnswers.get(mAnswers.size() - 1).data.getInt("RGB"));
        // Closed before the editor is reopened on the same intent for the removal.
        closeAll();

        editor = open(EditEventActivity.class, edit);
        click(editor.getWindow().getDecorView(), R.id.removeEvent);
        accept(editor);
        idle(200);
        assertTrue(editor.isFinishing());
        assertNull(mDb.getEvent(event.getId()));
    }

    /** A Sunday start repeated on Sundays starts that day; the blind, its 32 action slots taken, is left out. */
    @Test
    public void aWeeklyActionStartsOnItsFirstDayAndSkipsADeviceWithNoFreeSlot() {
        Device light = join(MainScreen.LIGHT, 0x8002, AppearanceDevice.LIGHT_APPEARANCE, "Lamp");
        Event full = new Event();
        full.setName("Full");
        full.setType(Event.TYPE_POWER);
        full.setPlaceId(1);
        // Thirty-two device events on the blind with ids 0 to 31, taking all of its action slots.
        for (int id = 0; id < 32; id++) {
            DeviceEvent slot = new DeviceEvent();
            slot.setDeviceId(mBlind.getDatabaseId());
            slot.setDeviceEventId(id);
            full.getDeviceEvents().add(slot);
        }
        mDb.createOrUpdateEvent(full);
        WizardEventFirstFragment wizard = open(WizardEventFirstFragment.class, new Intent(mApp, WizardEventFirstFragment.class));
        View screen = wizard.getWindow().getDecorView();
        ((EditText) wizard.findViewById(R.id.event_name)).setText("Weekly");
        click(screen, R.id.wizard_event_light_button);
        // Three nexts lead from the function page to the devices list.
        for (int i = 0; i < 3; i++) click(screen, R.id.wizard_event_next);
        tapRow(screen, R.id.rv_devices_list, "Lamp");
        tapRow(screen, R.id.rv_devices_list, "Blind");
        click(screen, R.id.wizard_event_next);
        View time = null;
        for (Fragment page : wizard.getSupportFragmentManager().getFragments()) {
            if (page instanceof WizardEventTimeFragment) time = page.getView();
        }
        Calendar sunday = Calendar.getInstance();
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DAY_OF_MONTH, 1);
        click(time, R.id.date);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(sunday.get(Calendar.YEAR), sunday.get(Calendar.MONTH), sunday.get(Calendar.DAY_OF_MONTH));
        // The date dialog's positive button confirms the Sunday.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Switch) time.findViewById(R.id.repeat_switch)).setChecked(true);
        ((TabLayout) time.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        idle(100);
        click(time, R.id.sunday);
        click(screen, R.id.wizard_event_next);

        Event weekly = stored("Weekly");
        // Only the lamp is kept; the blind with no free slot is left out.
        assertEquals(Arrays.asList(light.getDatabaseId()), weekly.getDevicesList());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(weekly.getDeviceEvents().get(0).getTime());
        // The first action falls on that Sunday, compared by day of the year.
        assertEquals(sunday.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void theOlderEditorLeftWithoutSavingKeepsTheEventAsItWas() {
        Event event = evening();
        Intent edit = new Intent(mApp, EditEventActivity.class).putExtra("EXTRA_EVENT", event.getId());
        EditEventActivity editor = open(EditEventActivity.class, edit);
        ((Switch) editor.findViewById(R.id.enable)).setChecked(false);
        ((EditText) editor.findViewById(R.id.name)).setText("Night");
        // The settings screen is opened and left: the edits were saved for it meanwhile.
        click(editor.getWindow().getDecorView(), R.id.devices_holder);
        // The settings screen is left with a cancelled result, without being opened.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Back without saving.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        Event kept = mDb.getEvent(event.getId());
        // The event keeps its stored state, active and named "Evening", despite the switch and
        // name edits.
        assertTrue(kept.isActive());
        assertEquals("Evening", kept.getName());
    }

    @Test
    public void aLightColourActionMadeInTheWizardIsSentAndRemovedFromItsRow() {
        Device light = join(MainScreen.LIGHT, 0x8002, AppearanceDevice.LIGHT_APPEARANCE, "Lamp");
        WizardEventFirstFragment wizard = open(WizardEventFirstFragment.class, new Intent(mApp, WizardEventFirstFragment.class));
        View screen = wizard.getWindow().getDecorView();
        click(screen, R.id.wizard_event_light_button);
        click(screen, R.id.wizard_event_next);
        click(screen, R.id.wizard_event_next);
        // Red: full saturation on the white the page starts with.
        SeekBar saturation = wizard.findViewById(R.id.light_saturation);
        saturation.setProgress(100);
        // Called as a user change, as in the colour test above, so the page takes full saturation.
        shadowOf(saturation).getOnSeekBarChangeListener().onProgressChanged(saturation, 100, true);
        click(screen, R.id.wizard_event_next);
        click(screen, R.id.wizard_event_next);
        // Next on the devices page with nothing chosen shows this toast.
        assertEquals(wizard.getString(R.string.you_need_to_select_at_least_one_device), ShadowToast.getTextOfLatestToast());
        // It is the only toast in the test, so none of the earlier steps showed one.
        assertEquals(1, ShadowToast.shownToastCount());
        tapRow(screen, R.id.rv_devices_list, "Lamp");
        click(screen, R.id.wizard_event_next);
        // The colour page is gone from the pager, and its controller with it.
        for (Fragment page : wizard.getSupportFragmentManager().getFragments()) {
            // Once the devices are picked, no LightControlFragment remains in the wizard's
            // fragments.
            assertFalse(page instanceof LightControlFragment);
        }
        // The time page starts at now; the check button sends the action to the lamp.
        click(screen, R.id.wizard_event_next);
        // The wizard starts the older editor; it is opened from that intent, and its home item
        // sends the action.
        EditEventActivity editor = open(EditEventActivity.class, shadowOf(wizard).getNextStartedActivity());
        shadowOf(editor).clickMenuItem(android.R.id.home);
        idle(500);
        PowerModel.setState(light.getDeviceID(), PowerState.ON, true);
        idle(200);
        // The lamp reports opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, mAnswers.get(mAnswers.size() - 1).data.getInt("RGB"));
        closeAll();

        // Listed on the Events tab, opened from its row and removed.
        MainScreen.place("Home", "home");
        ActivityController<MainActivity> app = MainScreen.start();
        MainActivity main = app.get();
        ((TabLayout) main.findViewById(R.id.tab_layout_main_view)).getTabAt(2).select();
        idle(100);
        View row = ((RecyclerView) main.findViewById(R.id.rv_devices_list)).getChildAt(0);
        // The row shows the light icon, checked by the resource it was created from.
        assertEquals(R.drawable.ic_light_36dp, shadowOf(((ImageView) row.findViewById(R.id.event_icon)).getDrawable()).getCreatedFromResId());
        click(row, R.id.event_settings_but);
        // The settings button on the row starts the older editor, checked by class name.
        Intent settings = MainScreen.nextScreen(main).intent;
        assertEquals(EditEventActivity.class.getName(), settings.getComponent().getClassName());
        editor = open(EditEventActivity.class, settings);
        click(editor.getWindow().getDecorView(), R.id.removeEvent);
        accept(editor);
        idle(200);
        assertTrue(mDb.getAllEvents().isEmpty());
        // The editor's result code is handed back to the main screen, which then shows its empty
        // view.
        shadowOf(main).receiveResult(settings, shadowOf(editor).getResultCode(), null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        closeAll();
        // Screens opened by this test are closed before the main screen itself.
        MainScreen.close(app);
    }

    @Test
    public void anEventsPageOfOneTypeKeepsItWhenRecreatedAndIsFreeAgainAfterAToggle() {
        Event wakeUp = new Event();
        wakeUp.setId(mDb.getNewEventId());
        wakeUp.setName("Wake up");
        wakeUp.setType(Event.TYPE_TIME);
        wakeUp.setPlaceId(1);
        mDb.createOrUpdateEvent(wakeUp);
        Event evening = new Event();
        evening.setId(mDb.getNewEventId());
        evening.setName("Evening");
        evening.setType(Event.TYPE_LIGHT);
        evening.setPlaceId(1);
        mDb.createOrUpdateEvent(evening);
        MainScreen.place("Home", "home");
        ActivityController<MainActivity> app = MainScreen.start();
        // As the system makes it again: from its class and its arguments.
        EventsPageFragment page = (EventsPageFragment) Fragment.instantiate(app.get(), EventsPageFragment.class.getName(),
                EventsPageFragment.newInstance(Event.TYPE_TIME).getArguments());
        app.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        RecyclerView rows = page.getView().findViewById(R.id.rv_devices_list);
        // Only the time event is listed, not the light one.
        assertEquals(1, rows.getAdapter().getItemCount());

        // Disabling an event of the page's own type opens no dialog.
        page.enableEvent(wakeUp.getId(), false);
        assertFalse(dialog().isShowing());
        // An id one past the light event's opens no dialog either.
        page.enableEvent(evening.getId() + 1, true);
        assertFalse(dialog().isShowing());
        MainScreen.close(app);
    }
}
