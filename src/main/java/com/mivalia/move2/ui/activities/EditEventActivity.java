/*
 * Edits one stored schedule event. It loads the event by the id in the launching intent, shows its
 * on/off state, name, devices, start date and time and repeat choice, and lets the user change
 * them or open EditEventSettingsActivity, which reads the event back from the database by id.
 * Saving is a two-stage exchange with the mesh devices: each device's stored device events are
 * first deleted with one request per device, then new device events are built from the screen's
 * repeat choice and sent one at a time. A MeshResponseEvent from the bus triggers each next
 * request. Deleting uses the same delete chain, then removes the database row, while cancel and
 * back write the copy loaded at start back to the database.
 */
package com.mivalia.move2.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.csr.ixteno.MeshAction;
import com.csr.ixteno.MeshActionFactory;
import com.csr.ixteno.PowerState;
import com.csr.ixteno.SensorValue;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.ActionModel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerEditEventActivityComponent;
import com.mivalia.move2.injector.modules.EditEventActivityModule;
import com.mivalia.move2.ui.adapters.WizardEventTimePagerAdapter;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.utils.ColorUtils;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;
import com.mivalia.move2.ui.utils.material.DialogMaterial;
import com.mivalia.move2.utils.MathUtils;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

/**
 * The activity is itself the click, date, time and page listener; its onClick handles only the
 * date and time labels, while other views get anonymous listeners that forward to private
 * handlers.
 */
public class EditEventActivity extends DaggerAppCompatActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "EditDeviceActivity";
    /**
     * Request code for both settings launches; onActivityResult ignores it and the result code,
     * reloading the event either way.
     */
    public static final int EDIT_EVENT_MAIN_SETTING_REQUEST = 2;
    public static final String EXTRA_EVENT = "EXTRA_EVENT"; // EXTRA DO EVENTO
    /**
     * Result code set after a deletion; it differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
     * the caller can tell a deletion from a save.
     */
    public static final int EVENT_DELETED = 1;
    /**
     * Database id of the edited event, or Constants.INVALID_VALUE when the intent carried none.
     */
    private int mEventId;
    private Event mEvent;
    private LinearLayout mListDevices;
    private TextView mStateLabel;
    private EditText mEventName;
    private ViewPager mViewPager;
    /**
     * Created in updateUI; the date and time pickers each replace only their half of it, and its
     * millis become the start time given to every generated device event.
     */
    private Calendar mStartDate;
    private DialogMaterial mDialog;
    private ImageView mIconDevices;
    private Switch mRepeatSwitch, mEnableSwitch;
    private WizardEventTimePagerAdapter mAdapter;
    private TextView mDateText, mTimeText;
    /**
     * Index of the selected pager page, kept by onPageSelected; getType uses it directly as the
     * repeat type.
     */
    private int mPosition;
    private SimpleDateFormat mDateSdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    private SimpleDateFormat mTimeSdf = new SimpleDateFormat("h:mm a");
    private RelativeLayout mMainSettingHolder;
    private TabLayout mTabLayout;
    @Inject
    static DBManager mDbManager;
    @Inject
    static DeviceManager mDeviceManager;
    /**
     * Device database id mapped to a bitmask of that device's device event ids still to be
     * deleted; one key is drained per ACTION_DELETED response.
     */
    private HashMap<Integer, Integer> mDeviceEventsToRemove = new HashMap<>();
    /**
     * FIFO of device events that already carry their mesh action, polled one per ACTION_SENT
     * response.
     */
    private Queue<DeviceEvent> mActionsToBeSent = new LinkedList<>();
    /**
     * Set only by the check button; when the delete chain drains, true leads to recreateEvent and
     * false to removeEventAndFinish.
     */
    private boolean mUpdatingDevices = false;
    /**
     * Separate load of the same row, written back to the database by closeWithoutSaving.
     */
    private Event mOriginalEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event);
        // Registering here is what lets onEvent receive the devices' responses; onDestroy
        // unregisters.
        App.bus.register(this);

        // Receive Event
        mEventId = getIntent().getIntExtra(EXTRA_EVENT, Constants.INVALID_VALUE);

        // Get Event from Database and Backup Original event:
        mEvent = mDbManager.getEvent(mEventId);
        mOriginalEvent = mDbManager.getEvent(mEventId);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The up button is drawn as a check mark, and onOptionsItemSelected treats it as save
        // rather than navigation.
        getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(this, R.drawable.ic_check_24dp));

        RelativeLayout devicesHolder = (RelativeLayout) findViewById(R.id.devices_holder);

        devicesHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDevicesClicked(v);
            }
        });

        mListDevices = (LinearLayout) findViewById(R.id.list_devices);
        mStateLabel = (TextView) findViewById(R.id.stateLabel);
        mEnableSwitch = (Switch) findViewById(R.id.enable);
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onEnableSwitchChanged(isChecked);
            }
        });
        mMainSettingHolder = (RelativeLayout) findViewById(R.id.eventMainSettingHolder);
        mMainSettingHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMainSettingClicked(v);
            }
        });
        mEventName = (EditText) findViewById(R.id.name);
        mDateText = (TextView) findViewById(R.id.date);
        mDateText.setOnClickListener(this);
        mTimeText = (TextView) findViewById(R.id.time);
        mTimeText.setOnClickListener(this);
        mIconDevices = (ImageView) findViewById(R.id.iconDevices);
        mRepeatSwitch = (Switch) findViewById(R.id.enableRepeat);
        mRepeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onRepeatSwitchChanged(isChecked);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.event_pager);
        mViewPager.addOnPageChangeListener(this);
        // The adapter is only attached to the pager in updateUI, after it has been given the
        // event's device events.
        mAdapter = new WizardEventTimePagerAdapter(getSupportFragmentManager(), this);

        ButtonFlatMaterial removeEvent = (ButtonFlatMaterial) this.findViewById(R.id.removeEvent);
        removeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEventConfirmation();
            }
        });
        removeEvent.setBackgroundColor(getResources().getColor(R.color.background_progress_bar));
        removeEvent.setTextColor(Color.BLACK);
        removeEvent.setEnabled(true);
    }

    // ON RESUME
    @Override
    public void onResume() {
        super.onResume();
        // updateUI runs on every resume, rebuilding the screen from mEvent; mStartDate and
        // mTabLayout are first created there, so the pickers and the repeat switch listener rely
        // on it having run.
        updateUI();
    }

    // ON DESTROY:
    @Override
    protected void onDestroy() {
        App.bus.unregister(this);
        super.onDestroy();
    }

    private void onEnableSwitchChanged(boolean active) {
        mStateLabel.setText(getString(active ? R.string.event_on : R.string.event_off));
        // Only the in-memory event changes; nothing reaches the database until a save path runs.
        mEvent.setActive(active);
    }

    private void onRepeatSwitchChanged(boolean checked) {
        mViewPager.setVisibility(checked ? View.VISIBLE : View.GONE);
        // mTabLayout is assigned in updateUI before that method sets this switch, so the tab
        // layout exists when the listener first fires from there.
        mTabLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    // TIME CHANGE - DATA - CHANGE
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Calendar.set replaces date, hour and minute but leaves seconds and milliseconds as they
        // were; the date part is copied back unchanged.
        mStartDate.set(mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH), mStartDate.get(Calendar.DAY_OF_MONTH),
                hourOfDay, minute);
        updateTime();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Keeps the current hour and minute and replaces only the day.
        mStartDate.set(year, monthOfYear, dayOfMonth, mStartDate.get(Calendar.HOUR_OF_DAY), mStartDate.get(Calendar.MINUTE));
        updateTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                new DatePickerDialog(this, this, mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH),
                        mStartDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.time:
                new TimePickerDialog(this, this, mStartDate.get(Calendar.HOUR_OF_DAY), mStartDate.get(Calendar.MINUTE),
                        false).show();
                break;
        }
    }

    private void updateTime() {
        mDateText.setText(mDateSdf.format(mStartDate.getTime()));
        mTimeText.setText(mTimeSdf.format(mStartDate.getTime()));
    }

    /**
     * The settings screen receives only the id, so the event is written first to let it see the
     * current name and freshly generated device events.
     */
    public void onMainSettingClicked(View view) {
        // Register Event to have saved Device temporarely:
        saveEventTemporarelyInDB();

        // Launch Edit Activity
        Intent intent = new Intent(this, EditEventSettingsActivity.class);
        intent.putExtra(EXTRA_EVENT, mEventId);
        startActivityForResult(intent, EDIT_EVENT_MAIN_SETTING_REQUEST);
    }

    private void onDevicesClicked(View view) {
        // Register Event to have saved Device temporarely:
        saveEventTemporarelyInDB();

        // Launch Edit Activity
        Intent intent = new Intent(this, EditEventSettingsActivity.class);
        intent.putExtra(EXTRA_EVENT, mEventId);
        intent.putExtra("EXTRA_EVENT_TYPE_DEVICES", true);
        // These extras carry the unsaved repeat choice from the screen: type, start millis and the
        // recurring value.
        intent.putExtra("EXTRA_EVENT_RECURRING_TYPE", getType());
        intent.putExtra("EXTRA_EVENT_START_TIME", getStartTime());
        intent.putExtra("EXTRA_EVENT_RECURRING_TIME", getReccurringTime());
        startActivityForResult(intent, EDIT_EVENT_MAIN_SETTING_REQUEST);
    }

    // On Activity Result:
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Update From Database:
        mEvent = mDbManager.getEvent(mEventId);

        // Detect if Event still Exists:
        if (mEvent == null) {
            eventNotFound();
            return;
        }

        // Update
        updateUI();
    }

    // USER WANTS TO REMOVE THE EVENT:
    public void removeEventConfirmation() {
        // Closing any open dialog first keeps mDialog pointing at the one being shown.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new DialogMaterial(this, getString(R.string.delete_event),
                getString(R.string.delete_event_double_check));
        mDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDialog = null;
            }
        });
        mDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDialog = null;
                // mUpdatingDevices is false here unless a save was already started, so draining
                // the delete chain ends in removeEventAndFinish.
                attemptRemoveDeviceEvents();
            }
        });
        mDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cancel, menu);
        MenuItem item = menu.findItem(R.id.action_cancel);
        Drawable icon = item.getIcon();
        // mutate gives this icon its own drawable state so the tint stays off other uses of the
        // same resource; SRC_IN keeps the icon's shape and paints it opaque white.
        icon.mutate().setColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_IN);
        item.setIcon(icon);
        return true;
    }

    // Back Button clicked:
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The check-mark up button saves by starting the delete-then-resend chain.
        if (id == android.R.id.home) {
            // New Handle: enviar informacao
            updateDevicesWithEditedEvent();
            return true;
        }

        if (id == R.id.action_cancel) {
            // Don't Save
            closeWithoutSaving();
            // Close Activity
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateDevicesWithEditedEvent() {
        // Set that the action is UPDATING THE DEVICE:
        mUpdatingDevices = true;
        // Remove All Device Events if Possible that have this Event Identification:
        attemptRemoveDeviceEvents();
    }

    /**
     * Runs once every old device event has been deleted: rebuilds device events from the current
     * screen values, attaches one mesh action to each, queues them and starts sending.
     */
    private void recreateEvent() {
        // Create DeviceEvents:
        mEvent = setTimeToEventDevices(mEvent, getReccurringTime(), getType(), getStartTime());
        DeviceEvent deviceEvent;
        MeshAction action;
        for (int i = 0; i < mEvent.getDeviceEvents().size(); i++) {

            deviceEvent = mEvent.getDeviceEvents().get(i);
            // The event keeps database ids; the actions are addressed to the device's mesh id.
            int meshId = mDeviceManager.getDeviceById(deviceEvent.getDeviceId()).getDeviceID();
            if (mEvent.getType() == Event.TYPE_LIGHT) {
                action = MeshActionFactory.LightModelApiSetRgb(meshId, (int) mEvent.getValue(), 0, false);
            } else if (mEvent.getType() == Event.TYPE_POWER) {
                action = MeshActionFactory.PowerModelApiSetState(meshId, (mEvent.getValue() == 0) ? PowerState.OFF : PowerState.ON, false);
            } else if (mEvent.getType() == Event.TYPE_TEMPERATURE) {
                action = MeshActionFactory.ActuatorModelApiSetValue(meshId, SensorValue.desiredAirTemperature((float) mEvent.getValue()), false);
            } else {
                // The type is the same for every entry, so an unknown type stops on the first
                // entry before anything is queued or sent.
                onErrorEditingAction();
                return;
            }

            deviceEvent.setMeshAction(action);
            mActionsToBeSent.add(deviceEvent);
        }

        // Send Next Action:
        sendNextAction();
    }

    private void sendNextAction() {
        // poll returns null on an empty queue, which is the end-of-chain signal.
        DeviceEvent deviceEvent = mActionsToBeSent.poll();

        if (deviceEvent != null) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(deviceEvent.getTime());
            // Each request is addressed to the device's mesh id with the device event id as its
            // slot, the start as a Calendar and the repeat period cast to int milliseconds.
            ActionModel.setAction(mDeviceManager.getDeviceById(deviceEvent.getDeviceId()).getDeviceID(), deviceEvent.getDeviceEventId(), deviceEvent.getMeshAction(), time, (int) deviceEvent.getRepeatMls(), 0);
        } else {
            saveEventAndFinish();
        }
    }

    private void saveEventAndFinish() {
        Toast.makeText(this, mEvent.getName() + " updated successfully.", Toast.LENGTH_SHORT).show();

        // Update Actuale Information:
        mEvent.setName(mEventName.getText().toString());

        // Save Event in Database:
        mDbManager.createOrUpdateEvent(mEvent);

        // Set Result: OK:
        setResult(RESULT_OK);

        // Finish:
        finish();
    }

    // Load all the devices that will be affected, if the Action is executed on the edited event:
    private void attemptRemoveDeviceEvents() {
        // Clear:
        mDeviceEventsToRemove.clear();

        // Show Loader
        showProgress();

        // Retrieve all the possible Actions that could be of this one:
        if (mEvent == null) {
            Toast.makeText(this, R.string.event_error_updating, Toast.LENGTH_SHORT).show();
            return;
        }
        // Building one entry per device means one delete request per device covers all of that
        // device's device events.
        mDeviceEventsToRemove = retrieveDeviceEventsToChange(mEvent.getDeviceEvents());

        // Start Looping Events to Remove:
        nextDeviceEventToRemove();
    }

    private void nextDeviceEventToRemove() {
        // Takes whichever key the HashMap iterator yields first, so the order across devices is
        // not defined.
        Iterator<Integer> i = mDeviceEventsToRemove.keySet().iterator();
        if (i.hasNext()) {
            // Pop Flag:
            int deviceId = i.next();
            int deviceEventIds = mDeviceEventsToRemove.get(deviceId);

            // Remove from Actual List:
            this.mDeviceEventsToRemove.remove(deviceId);

            // Make Delete Mesh Request
            ActionModel.deleteAction(mDeviceManager.getDeviceById(deviceId).getDeviceID(), deviceEventIds);
        } else {
            if (mUpdatingDevices) { // Updating Device, then ask to update again
                recreateEvent();
            } else {
                // Remove Event:
                removeEventAndFinish();
            }
        }
    }

    // The device's answer to each request sends the next one.
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Other response kinds are ignored. Sending starts only after the delete map is empty, so
        // each response advances just one running chain.
        switch (event.what) {
            case ACTION_SENT:
                sendNextAction();
                break;
            case ACTION_DELETED:
                nextDeviceEventToRemove();
                break;
        }
    }

    // REMOVE Event - Finish
    private void removeEventAndFinish() {
        // Advertise deleted:
        Toast.makeText(this, mEvent.getName() + " removed successfully.", Toast.LENGTH_SHORT).show();

        // Remove Event From DataBase:
        mDbManager.removeEvent(mEventId);

        // Set Result: EVENT DELETED:
        setResult(EVENT_DELETED);

        // Finish Activity:
        finish();
    }

    // Map each device id to a bitmask of its device event ids:
    private HashMap<Integer, Integer> retrieveDeviceEventsToChange(List<DeviceEvent> deviceEvents) {
        // Example: device 5 with device event ids 0 and 3. On the first pass get returns null and
        // unboxing it throws NullPointerException, caught as 0, giving 1; the second pass gives 1
        // | (1 << 3) = 9, so the map holds {5: 9}. Java uses only the low five bits of the shift
        // count, so ids 0 to 31 give distinct bits.
        HashMap<Integer, Integer> list = new HashMap<>();
        list.clear();
        DeviceEvent deviceEvent;
        int by;

        for (int i = 0; i < deviceEvents.size(); i++) {
            deviceEvent = deviceEvents.get(i);

            // Use the ToByte:
            try {
                by = list.get(deviceEvent.getDeviceId());
            } catch (Exception e) {
                by = 0;
            }

            by = by | (1 << deviceEvent.getDeviceEventId());
            list.put(deviceEvent.getDeviceId(), by);
        }

        // List Contain DEVICE;EVENT Combinations:
        return list;
    }

    // Save In Memory:
    private void saveEventTemporarelyInDB() {
        // Update Actuale Information:
        mEvent.setName(mEventName.getText().toString());

        // Get the Devices needed and prepare all Combinations for all the Devices:
        mEvent = setTimeToEventDevices(mEvent, getReccurringTime(), getType(), getStartTime());

        // Save Event in Database:
        mDbManager.createOrUpdateEvent(mEvent);
    }

    // ASSIGN Time to Event:
    // Set the Identification of the Repeat Time and Id. inside the Device Event
    public static Event setTimeToEventDevices(Event event, int reccurringTime, int type, long time) {

        // Set the Type In the Event Object:
        event.setRepeatType(type);

        // Check if Event is OFF:
        if (event.getRepeatType() == -1) {
            // Do Not Recurring, set ALL the devices, at that time and with (0, 0) Type
            List<DeviceEvent> deviceEvents = new ArrayList<>();
            List<Integer> iDs;
            for (int d : event.getDevicesList()) {
                // Get IDs:
                iDs = mDbManager.getNewIdsForDeviceEvent(d, 1);

                // Set Event
                DeviceEvent event1 = new DeviceEvent();
                if (iDs == null || iDs.isEmpty()) {
                    // Problem Retrieving IDS:
                } else {
                    event1.setDeviceId(d);
                    event1.setDeviceEventId(iDs.get(0));
                    event1.setTime(time);
                    // A repeat period of zero marks a single run.
                    event1.setRepeatMls(0L);
                    deviceEvents.add(event1);
                }
            }

            // Set DeviceEvents:
            event.getDeviceEvents().clear();
            event.setDeviceEvents(deviceEvents);

            // Return Event:
            return event;
        } else if (event.getRepeatType() == 0) {
            // Repeat Hourly:
            List<DeviceEvent> deviceEvents = new ArrayList<>();
            List<Integer> iDs;
            for (int d : event.getDevicesList()) {
                // Get IDs:
                iDs = mDbManager.getNewIdsForDeviceEvent(d, 1);

                // Set Event
                DeviceEvent event1 = new DeviceEvent();
                if (iDs == null || iDs.isEmpty()) {
                    // Problem Retrieving IDS:
                } else {
                    event1.setDeviceId(d);
                    event1.setDeviceEventId(iDs.get(0));
                    event1.setTime(time);
                    // Calculate The Hour:
                    event1.setRepeatMls(Event.HOUR_MS * reccurringTime);
                    deviceEvents.add(event1);
                }
            }

            // Set DeviceEvents:
            event.getDeviceEvents().clear();
            event.setDeviceEvents(deviceEvents);

            // Return Event:
            return event;
        } else {
            // Daily Repeat ?
            int ICount = Integer.bitCount(reccurringTime);
            if (ICount == 7) {
                // Repeat Every Day at Those Times:
                List<DeviceEvent> deviceEvents = new ArrayList<>();
                List<Integer> iDs;
                for (int d : event.getDevicesList()) {
                    // Get IDs:
                    iDs = mDbManager.getNewIdsForDeviceEvent(d, 1);

                    // Set Event
                    DeviceEvent event1 = new DeviceEvent();
                    if (iDs == null || iDs.isEmpty()) {
                        // Problem Retrieving IDS:
                    } else {
                        event1.setDeviceId(d);
                        event1.setTime(time);
                        // Seven chosen days collapse to one entry with a one-day period instead of
                        // seven weekly ones.
                        event1.setRepeatMls(Event.DAY_MS);
                        event1.setDeviceEventId(iDs.get(0));
                        deviceEvents.add(event1);
                    }
                }

                // Set DeviceEvents:
                event.getDeviceEvents().clear();
                event.setDeviceEvents(deviceEvents);

                // Return Event:
                return event;
            } else {
                // Work With Repeat Days and ICount
                // COPY EVENT:
                Event updatedEvent = event.getCopy();

                // GET DAYS:
                List<Integer> dayDistancesFromNow = MathUtils.bitPositions(reccurringTime);

                // Get The Time:
                Calendar eventDate = Calendar.getInstance();
                eventDate.setTimeInMillis(time);
                // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 2
                // gives Monday 0 through Saturday 5 and Sunday -1.
                int today = eventDate.get(Calendar.DAY_OF_WEEK) - 2;

                // Create Devices:
                List<DeviceEvent> deviceEvents = new ArrayList<>();

                // Loop Devices:
                List<Integer> ids;
                int d;
                DeviceEvent event1;
                for (int i = 0; i < event.getDevicesList().size(); i++) {
                    d = event.getDevicesList().get(i);

                    // Get IDs:
                    ids = mDbManager.getNewIdsForDeviceEvent(d, ICount);

                    // FOR EACH DAY POSITION
                    int day;
                    for (int j = 0; j < ICount; j++) {
                        // get REAL DAY:
                        day = dayDistancesFromNow.get(j);

                        // The offset is the chosen weekday index minus today's index and can range
                        // from -6 to 6.
                        day -= today;

                        // Example: a start on a Wednesday gives today = 2; chosen index 0 gives 0
                        // - 2 = -2, plus 7 = 5, so the first run is five days after the start,
                        // while index 4 gives two days after.
                        if (day < 0) {
                            // Add 7 Days:
                            day = 7 + day;
                        }

                        event1 = new DeviceEvent();
                        event1.setDeviceId(d);
                        event1.setRepeatMls(Event.WEEK_MS);

                        // GET DATE:
                        event1.setTime((day * Event.DAY_MS) + time);
                        event1.setDeviceEventId(ids.get(j));
                        deviceEvents.add(event1);
                    }
                }

                // Set Device Events:
                updatedEvent.getDeviceEvents().clear();
                updatedEvent.setDeviceEvents(deviceEvents);

                // Return Event:
                return updatedEvent;
            }
        }
    }

    // CLOSE WITHOUT SAVING ANYTHING
    private void closeWithoutSaving() {
        // Revert Event in the DataBase
        mEvent = mOriginalEvent;
        mDbManager.createOrUpdateEvent(mEvent);
    }

    // PROGRESS BAR
    private void showProgress() {
        // Make Loading Screen:
        mDialog = new DialogMaterial(this, getString(R.string.setting_action), null);
        TextView body = new TextView(this);
        body.setText(R.string.please_wait_action);
        mDialog.setBodyView(body);
        mDialog.setCancelable(false);
        mDialog.setShowProgress(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void hideProgress() {
        // Posting to the UI thread lets callers on any thread use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) mDialog.hide();
                mDialog = null;
            }
        });
    }

    private void onErrorEditingAction() {
        mActionsToBeSent.clear();
        Toast.makeText(this, R.string.event_error_updating, Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    private void onErrorDeletingAction() {
        mDeviceEventsToRemove.clear();
        Toast.makeText(this, R.string.event_error_deleting, Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both getType and getReccurringTime read this page index.
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // EVENT - TYPE
    public long getStartTime() {
        return mStartDate.getTime().getTime();
    }

    public int getType() {
        if (!mRepeatSwitch.isChecked()) return -1;
        // Example: page 2 with an adapter value of 0 gives -1, a single run; page 2 with a nonzero
        // value gives type 2.
        return mAdapter.getRecurringTime(mPosition) == 0 ? -1 : mPosition;
    }

    public int getReccurringTime() {
        if (!mRepeatSwitch.isChecked()) return -1;
        // The meaning of the value depends on the type: hours for type 0, a weekday bitmask for
        // the others.
        return mAdapter.getRecurringTime(mPosition);
    }

    // On Back Button - Pressed
    @Override
    public void onBackPressed() {
        // Close WIthOUT SAVING ANYTHING
        closeWithoutSaving();

        //Call Default Only After Finishing our Event:
        super.onBackPressed();
    }

    private void eventNotFound() {
        // Advertise
        Toast.makeText(this, getString(R.string.event_not_found), Toast.LENGTH_SHORT).show();

        // Close Activity:
        finish();
    }

    // UPDATE - UI // REFRESH MATERIALS
    private void updateUI() {
        mStateLabel.setText( getString(mEvent.isActive() ? R.string.event_on : R.string.event_off) );
        // setChecked fires onEnableSwitchChanged, which writes the same state back to mEvent.
        mEnableSwitch.setChecked(mEvent.isActive());

        mMainSettingHolder.removeAllViews();
        // Only light and temperature events get a setting view; other types leave the holder empty
        // and the title as it was.
        switch (mEvent.getType()) {
            case Event.TYPE_LIGHT:
                getSupportActionBar().setTitle(getString(R.string.edit_event_light_colour));
                View lightSetting = getLayoutInflater().inflate(R.layout.event_setting_light, null);
                TextView colorName = (TextView) lightSetting.findViewById(R.id.colorName);
                ImageView colorSample = (ImageView) lightSetting.findViewById(R.id.colorSample);
                TextView intensity = (TextView) lightSetting.findViewById(R.id.intensity);

                // The value is read as an ARGB int; hsv[2] is brightness from 0 to 1, so red 128,
                // green 0, blue 0 gives 128 / 255, about 0.50, shown as 50 %.
                int argb = (int) mEvent.getValue();
                float hsv[] = new float[3];
                Color.RGBToHSV(Color.red(argb), Color.green(argb), Color.blue(argb), hsv);
                String name = ColorUtils.getColorNameFromHex(Double.valueOf(mEvent.getValue()).intValue());
                // A colour whose name matches black is shown as an outlined circle named "no
                // colour" with the intensity left empty.
                if (name.equals(getString(R.string.black))) {
                    name = getString(R.string.no_color);
                    colorSample.setImageResource(R.drawable.circle_stroke_shape);
                } else {
                    colorSample.setImageResource(R.drawable.circle_shape);
                    colorSample.setColorFilter(Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb)));
                    intensity.setText(getString(R.string.intensity) + " " + (int) (hsv[2] * 100) + " %");
                }
                colorName.setText("Colour " + name);
                mMainSettingHolder.addView(lightSetting);
                mIconDevices.setImageDrawable(getResources().getDrawable(R.drawable.ic_light_36dp));
                break;

            case Event.TYPE_TEMPERATURE:
                getSupportActionBar().setTitle(getString(R.string.edit_event_heater));
                View heaterSetting = getLayoutInflater().inflate(R.layout.event_setting_heater, null);
                TextView heater = (TextView) heaterSetting.findViewById(R.id.eventHeater);
                mMainSettingHolder.addView(heaterSetting);
                mIconDevices.setImageDrawable(getResources().getDrawable(R.drawable.ic_heating_temperature_36dp));
                break;
        }

        // Name
        mEventName.setText(mEvent.getName());

        // Devices:
        mListDevices.removeAllViews();
        TextView deviceView;
        List<Integer> devices = mEvent.getDevicesList();
        if (devices != null) {
            for (int i = 0; i < mEvent.getDevicesList().size(); i++) {
                deviceView = new TextView(this);
                // One label per device id in the list, named through the device manager.
                deviceView.setText(mDeviceManager.getDeviceById(mEvent.getDevicesList().get(i)).getName());
                deviceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                deviceView.setTextColor(getResources().getColor(R.color.primary_text));
                deviceView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are in pixels, not dp.
                layoutParams.setMargins(0, 10, 0, 10);
                deviceView.setLayoutParams(layoutParams);
                 mListDevices.addView(deviceView);
            }
        }

        // DATE
        if (mEvent.getRepeatType() != -1)
            mAdapter.setDeviceEvents(mEvent.getRepeatType(), mEvent.getDeviceEvents());
        mViewPager.setAdapter(mAdapter); // REresh here

        // Looked up again each refresh and rebound so the tabs match the rebuilt pages; it must be
        // assigned before the repeat switch is set below.
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_main);
        mTabLayout.setupWithViewPager(mViewPager);

        mStartDate = Calendar.getInstance();
        // Set time:
        if (mEvent.getDeviceEvents().size() > 0) {
            // The start shown is the first stored device event's time, or now when there are none.
            mStartDate.setTimeInMillis(mEvent.getDeviceEvents().get(0).getTime());
        } else {
            mStartDate.setTime(Calendar.getInstance().getTime());
        }
        updateTime();

        boolean repeatSwitch = mEvent.getRepeatType() != -1;
        // setChecked fires onRepeatSwitchChanged, which shows or hides the pager and tabs.
        mRepeatSwitch.setChecked(repeatSwitch);
        if (mRepeatSwitch.isChecked())
            mViewPager.setCurrentItem(mEvent.getRepeatType());
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds the activity component from the app component and a module bound to this
        // activity, then fills the @Inject fields.
        DaggerEditEventActivityComponent.builder()
                .appComponent(appComponent)
                .editEventActivityModule(new EditEventActivityModule(this))
                .build()
                .inject(this);
    }

}
