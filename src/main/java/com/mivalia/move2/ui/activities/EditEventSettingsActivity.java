/*
 * Opens one stored event for editing, chosen by the id in the intent. It fills the container with
 * a device-selection fragment, or else with a light, power or temperature control fragment picked
 * by the event's type. The device-selection fragment's changes reach onDevicesSelectedChanged,
 * which updates the shared mEvent using the recurring type, recurring time and start time read
 * from the intent. Pressing home, shown as a check mark, saves mEvent through dbManager and closes
 * the screen, but only when the event has at least one device. Injection must fill dbManager
 * before onCreate looks up the event.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerEditEventSettingsActivityComponent;
import com.mivalia.move2.injector.modules.EditEventSettingsActivityModule;
import com.mivalia.move2.ui.fragments.DaggerFragment;
import com.mivalia.move2.ui.fragments.LightControlFragment;
import com.mivalia.move2.ui.fragments.PowerControlFragment;
import com.mivalia.move2.ui.fragments.TemperatureControlFragment;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.fragments.WizardEventDevicesFragment;
import com.mivalia.move2.ui.interfaces.AreasInterface;

import java.util.List;

import javax.inject.Inject;

public class EditEventSettingsActivity extends DaggerAppCompatActivity implements AreasInterface
{

    /**
     * Intent extra holding the database id of the event to edit; when it is missing,
     * Constants.INVALID_VALUE is looked up instead.
     */
    public static final String EXTRA_EVENT = "EXTRA_EVENT";
    /**
     * Boolean extra; true shows device selection instead of the type-specific control screen, and
     * it defaults to false.
     */
    public static final String EXTRA_EVENT_TYPE_DEVICES = "EXTRA_EVENT_TYPE_DEVICES";
    /**
     * This extra and the next two are kept only to pass on to
     * EditEventActivity.setTimeToEventDevices; each defaults to -1 when absent.
     */
    public static final String EXTRA_EVENT_RECURRING_TYPE = "EXTRA_EVENT_RECURRING_TYPE";
    public static final String EXTRA_EVENT_RECURRING_TIME = "EXTRA_EVENT_RECURRING_TIME";
    public static final String EXTRA_EVENT_START_TIME = "EXTRA_EVENT_START_TIME";
    public static final String TAG = "EditEventMainSettingActivity";
    @Inject DBManager dbManager;
    @Inject DeviceManager deviceManager;

    private DaggerFragment mFragment;
    private int mRecurringType;
    private int mRecurringTime;
    /**
     * The event being edited; every change made on this screen lands here and is written to the
     * database only when home is pressed.
     */
    private Event mEvent;
    private long mStartTime;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event_main_setting_activity);
        // Registered before the event lookup, so even when eventNotFound finishes early, the
        // unregister in onDestroy has a matching registration.
        App.bus.register(this);

        int eventId = getIntent().getIntExtra(EXTRA_EVENT, Constants.INVALID_VALUE);
        boolean isPick = getIntent().getBooleanExtra(EXTRA_EVENT_TYPE_DEVICES, false);
        mRecurringType = getIntent().getIntExtra(EXTRA_EVENT_RECURRING_TYPE, -1);
        mRecurringTime = getIntent().getIntExtra(EXTRA_EVENT_RECURRING_TIME, -1);
        mStartTime = getIntent().getLongExtra(EXTRA_EVENT_START_TIME, -1);
        mEvent = dbManager.getEvent(eventId);

        // An unknown or missing id ends the screen here, before any toolbar or fragment is set up.
        if (mEvent == null)
        {
            eventNotFound();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String title = "";

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(this, R.drawable.ic_check_24dp));
            getSupportActionBar().setElevation(0f);
        }

        // The pick flag wins over the event type, so an event of any type opened with it still
        // shows device selection.
        if (isPick)
        {
            // The activity itself is passed in, and it implements the AreasInterface callbacks,
            // including onDevicesSelectedChanged; the event's current device ids are handed over
            // as the starting selection.
            mFragment = WizardEventDevicesFragment.newInstance(this, false, mEvent.getDevicesList());
            getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container, mFragment)
                  .commit();
            title = getString(R.string.select_devices_for_event);
        }
        else if (mEvent.getType() == Event.TYPE_LIGHT)
        {
            mFragment = LightControlFragment.newInstance(mEvent);
            getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container, mFragment)
                  .commit();

            title = getString(R.string.configure_light_event);
        }
        else if (mEvent.getType() == Event.TYPE_POWER)
        {
            getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container, PowerControlFragment.newInstance(mEvent))
                  .commit();

            title = getString(R.string.configure_power_event);
        }
        else if (mEvent.getType() == Event.TYPE_TEMPERATURE)
        {
            getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container, TemperatureControlFragment.newInstance(mEvent))
                  .commit();

            title = getString(R.string.configure_heater_event);
        }

        // If no branch matched, no fragment is added and the title stays empty.
        getSupportActionBar().setTitle(title);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Home carries the check icon set in onCreate, so it acts as the confirm button.
        if (id == android.R.id.home)
        {
            // With an empty device list the user gets a message and stays on the screen; nothing
            // is saved.
            if (mEvent.getDevicesList().size() < 1)
            {
                Toast.makeText(this, getString(R.string.you_need_to_select_at_least_one_device), Toast.LENGTH_LONG).show();
            }
            else
            {
                dbManager.createOrUpdateEvent(mEvent);
                finish();
            }
            // Returning true in both cases consumes the press, so the default up navigation never
            // runs for home.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public int getNumberDevicesInArea(int areaId)
    {
        return 0;
    }

    @Override public void goToAreasActivity(int areaId)
    {
    }

    @Override public void onDevicesSelectedChanged(List<Integer> devicesIds)
    {
        // The new id list replaces the event's devices, then mEvent is swapped for the event that
        // setTimeToEventDevices returns, so the later save writes that returned object. Note the
        // argument order: recurring time comes before recurring type.
        mEvent.setDevicesList(devicesIds);
        mEvent = EditEventActivity.setTimeToEventDevices(mEvent,
              mRecurringTime,
              mRecurringType,
              mStartTime);
    }

    @Override public void goToAreasControl(int areaId)
    {
    }

    @Override public void showEmptyView(boolean isShow)
    {
    }


    /**
     * Shows a short message and closes the screen; used when the intent's id matches no stored
     * event.
     */
    private void eventNotFound()
    {
        Toast.makeText(this, getString(R.string.event_not_found), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override protected void onDestroy()
    {
        // Balances the registration made in onCreate before the activity is torn down.
        App.bus.unregister(this);
        super.onDestroy();
    }

    @Override protected void initializeInjector(AppComponent appComponent)
    {
        // Builds this screen's component on top of the app component, with a module holding this
        // activity, and injects dbManager and deviceManager into it.
        DaggerEditEventSettingsActivityComponent.builder().appComponent(appComponent).editEventSettingsActivityModule(new EditEventSettingsActivityModule(this)).build().inject(this);
    }
}
