/*
 * Lets the user choose the single master device of one stored event. onCreate loads the event by
 * the intent's id and closes with a message if none exists. It then lists the devices that belong
 * to at least one group, and hands the event's current master device to the adapter as the
 * starting choice. The toolbar search narrows the list by name. Pressing home, shown as a check
 * mark, stores the adapter's selected device as master, saves the event and closes the screen.
 */
package com.mivalia.move2.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerEventMasterDevicePickerActivityComponent;
import com.mivalia.move2.injector.modules.EventMasterDevicePickerActivityModule;
import com.mivalia.move2.ui.adapters.EventMasterDevicePickerAdapter;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.interfaces.EventsInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

public class EventMasterDevicePickerActivity extends DaggerAppCompatActivity implements SearchView.OnQueryTextListener, EventsInterface
{
    public static final String TAG = "EventMasterDevicePickerActivity";

    @Inject DBManager mDbManager;
    @Inject DeviceManager mDeviceManager;

    /**
     * Intent extra carrying the event's database id; when it is missing, Constants.INVALID_VALUE
     * is looked up.
     */
    public static String KEY_EVENT_ID = "eventDatabaseId";
    private Queue<Integer> mDevicesToAdd = new LinkedList<>();
    private Queue<Integer> mDevicesToDelete = new LinkedList<>();
    private Device mDeviceToApply = null;
    /**
     * Devices with at least one group; every search filters this list, not the full device list.
     */
    private List<Device> mDevicesData;
    private EventMasterDevicePickerAdapter mAdapter;
    private RelativeLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;
    private Event mEvent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_picker_list);
        // Registered before the null check, so the unregister in onDestroy stays matched even when
        // the screen finishes early.
        App.bus.register(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.devices));
        getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(this, R.drawable.ic_check_24dp));
        getSupportActionBar().setElevation(0f);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
        ImageButton mEmptyViewAddAreaButton = (ImageButton) findViewById(R.id.add_area_button);
        mEmptyViewAddAreaButton.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));


        mEvent = mDbManager.getEvent(getIntent().getIntExtra(KEY_EVENT_ID , Constants.INVALID_VALUE));
        // A missing event ends the screen here, before the device list is loaded or mAdapter is
        // created.
        if (mEvent == null)
        {
            Toast.makeText(this, R.string.event_master_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Devices reporting zero or fewer groups are dropped; removing through the iterator avoids
        // a ConcurrentModificationException while the list is walked.
        mDevicesData = mDeviceManager.getAllDevicesList();
        Iterator<Device> iterator = mDevicesData.iterator();
        while (iterator.hasNext())
        {
            Device device = iterator.next();
            if (device.getNumGroups() <= 0)
            {
                iterator.remove();
            }
        }
        // The event's current master device is the adapter's starting selection.
        mAdapter = new EventMasterDevicePickerAdapter(mDevicesData, mEvent.getMasterDevice(), this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showEmptyView(boolean isShow)
    {
        if (isShow)
        {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Home always saves: the adapter's current choice becomes the master device, even when
            // it did not change.
            int selectedDevice = mAdapter.getSelectedDevice();
            mEvent.setMasterDevice(selectedDevice);
            mDbManager.createOrUpdateEvent(mEvent);
            finish();
            // Consumes the press, so the default up navigation does not run.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Connects the search field in the inflated menu to this activity's query callbacks.
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }



    @Override
    public boolean onQueryTextChange(String newText)
    {
        final List<Device> filteredModelList = filter(mDevicesData, newText);
        // Each change to the search text animates the adapter to the matches and scrolls back to
        // the first row.
        mAdapter.animateTo(filteredModelList);
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    /**
     * Lower-cases both sides and keeps names that contain the query, in their original order. For
     * example, "heat" keeps "Hall Heater" but drops "Porch light".
     */
    private List<Device> filter(List<Device> devices, String query)
    {
        query = query.toLowerCase();

        final List<Device> filteredModelList = new ArrayList<>();
        for (Device model : devices)
        {
            final String text = model.getName().toLowerCase();
            if (text.contains(query))
            {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override protected void initializeInjector(AppComponent appComponent)
    {
        // Builds this screen's component on top of the app component, with a module holding this
        // activity, filling mDbManager and mDeviceManager before onCreate uses them.
        DaggerEventMasterDevicePickerActivityComponent.builder().appComponent(appComponent).eventMasterDevicePickerActivityModule(new EventMasterDevicePickerActivityModule(this)).build().inject(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
    }

    @Override protected void onDestroy()
    {
        // Balances the registration made in onCreate.
        App.bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void enableEvent(int deviceDbId, boolean enable)
    {

    }

    @Override
    public void goToEventActivity(int id)
    {

    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false lets the SearchView handle the submit itself; filtering already follows
        // each text change.
        return false;
    }

}
