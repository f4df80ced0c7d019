/*
 * Lets the user choose which devices belong to an area, then pushes each change to the devices as
 * mesh group requests. onCreate loads the area named by KEY_AREA_ID, filters the device list and
 * hands it to DevicePickerAdapter. The check-shaped up button moves the adapter's pending
 * additions and removals into two queues. addOrRemoveNextDevice sends one request at a time, and
 * onEvent matches each GROUP_MODEL_GROUPID response to mDeviceToApply, saves the device, pops its
 * queue and sends the next request until both queues are empty.
 */
package com.mivalia.move2.ui.activities;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.GroupModel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDevicesPickerActivityComponent;
import com.mivalia.move2.injector.modules.DevicesPickerActivityModule;
import com.mivalia.move2.ui.adapters.DevicePickerAdapter;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.interfaces.AreasInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

/**
 * This Activity lists the devices obtained from {@link DeviceManager} so the user can choose which
 * of them belong to an area. On confirmation, the group changes are applied to the devices one by one.
 */
public class DevicesPickerActivity extends DaggerAppCompatActivity implements SearchView.OnQueryTextListener, AreasInterface {

    public static final String TAG = "DevicesPickerActivity";
    private List<Device> mDevicesData;
    private DevicePickerAdapter mAdapter;
    /**
     * Holds the device ids still to be placed into or taken out of the area. The head is the
     * device being worked on, and it stays queued until its response arrives or it is skipped.
     */
    private Queue<Integer> mDevicesToAdd = new LinkedList<>();
    private Queue<Integer> mDevicesToDelete = new LinkedList<>();
    /**
     * Device whose group request is in flight. Its local copy already holds the new group and is
     * saved when the matching response comes in.
     */
    private Device mDeviceToApply = null;
    private MoveDevice mMove;
    public static String KEY_AREA_ID = "databaseId";
    private Area mArea;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyView;
    /**
     * True once a scan has been started for additions, so onDestroy stops the scan only in that
     * case.
     */
    private boolean mScanRunning;
    private DialogMaterial mProgressDialog;

    @Inject
    DBManager dbManager;
    @Inject
    DeviceManager mDeviceManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_picker_list);
        // Registering here is what delivers MeshResponseEvent to onEvent, and onDestroy
        // unregisters.
        App.bus.register(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        //Show back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setTitle(getString(R.string.devices));

        // The up button shows a check icon because pressing it confirms the selection rather than
        // just leaving; see onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(DevicesPickerActivity.this, R.drawable.ic_check_24dp));
        mMove = MoveDevice.getInstance();
        mMove.setBurstMeshWake();

        getSupportActionBar().setElevation(0f);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
        ImageButton button = (ImageButton) findViewById(R.id.add_area_button);
        button.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        if ((mArea = (dbManager.getArea(getIntent().getIntExtra(KEY_AREA_ID, Constants.INVALID_VALUE)))) == null) {
            Toast.makeText(this, R.string.area_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The database ids of devices already in the area go to the adapter alongside the full
        // device list.
        List<Integer> areaDeviceIds = new ArrayList<>();
        List<Device> areaDevices = dbManager.getDevicesInArea(mArea.getId());
        for (int i = 0; i < areaDevices.size(); i++) {
            areaDeviceIds.add(areaDevices.get(i).getDatabaseId());
        }
        mDevicesData = mDeviceManager.getAllDevicesList();
        // Only devices with group slots and a known last state can be picked.
        Iterator<Device> it = mDevicesData.iterator();
        // Removal goes through the iterator to avoid ConcurrentModificationException. A device
        // with no group slots, or whose last state is 0, is dropped from the list that filtering
        // and the adapter use.
        while (it.hasNext()) {
            Device item = it.next();
            if (item.getNumGroups() <= 0) {
                it.remove();
                continue;
            }
            else if (item.getDeviceLastState() == 0){
                it.remove();
            }
        }
        mAdapter = new DevicePickerAdapter(mDevicesData, areaDeviceIds, this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getNumberDevicesInArea(int areaId) {
        // This screen gives no count, so INVALID_VALUE is returned for every area.
        return Constants.INVALID_VALUE;
    }

    @Override
    public void showEmptyView(boolean show) {
        if (show) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDevicesSelectedChanged(List<Integer> selectedDevices) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // Either list may be null, which is read as no change of that kind.
            List<Integer> dataToAdd = mAdapter.getDevicesToAdd();
            List<Integer> dataToRemove = mAdapter.getDevicesToDelete();

            // The scan starts whenever an add list exists, even an empty one, and mScanRunning
            // records this for onDestroy.
            if (dataToAdd != null) {
                mMove.startScan();
                mScanRunning = true;
                mDevicesToAdd.addAll(dataToAdd);
            }

            if (dataToRemove != null)
                mDevicesToDelete.addAll(dataToRemove);

            // With nothing pending, the screen closes without setting a result.
            if (mDevicesToAdd.isEmpty() && mDevicesToDelete.isEmpty()) {
                finish();
            } else if (addOrRemoveNextDevice()) {
                mProgressDialog = new DialogMaterial(DevicesPickerActivity.this, getString(R.string.saving), null);
                TextView text = new TextView(this);
                text.setText(R.string.changes_in_progress);
                mProgressDialog.setBodyView(text);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setShowProgress(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            } else {
                // Every queued entry was skipped without sending anything, so the screen closes
                // with RESULT_OK.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the group change for the next pending device, removals first.
     * Returns true when a request was sent and a response is awaited.
     */
    private boolean addOrRemoveNextDevice() {
        // Removals are always processed before additions. A device id no longer known, or a device
        // that cannot be changed, is dropped and the next entry is tried. The recursion depth is
        // bounded by the queue length.
        if (!mDevicesToDelete.isEmpty()) {

            // peek, not poll: the entry leaves the queue only in onEvent once the device answers,
            // or below when it is skipped.
            int deviceId = mDevicesToDelete.peek();

            mDeviceToApply = mDeviceManager.getDeviceById(deviceId);

            if (mDeviceToApply == null) {
                mDevicesToDelete.remove();
                return addOrRemoveNextDevice();
            }

            // Finds the slot holding this area's id. Setting it to 0 frees the slot on the local
            // copy, and GroupModel sends the same slot change to the device.
            int groupPos = mDeviceToApply.getGroupsList().indexOf(mArea.getAreaID());

            if (groupPos != Constants.INVALID_VALUE) {
                mDeviceToApply.setGroup(groupPos, 0);
                GroupModel.setModelGroupId(mDeviceToApply.getDeviceID(), 255, groupPos, 0, 0);
                return true;
            }

            mDevicesToDelete.remove();
            Toast.makeText(this, R.string.max_areas_reached, Toast.LENGTH_SHORT).show();
            return addOrRemoveNextDevice();
        } else if (!mDevicesToAdd.isEmpty()) {

            int deviceId = mDevicesToAdd.peek();
            mDeviceToApply = mDeviceManager.getDeviceById(deviceId);

            if (mDeviceToApply == null) {
                mDevicesToAdd.remove();
                return addOrRemoveNextDevice();
            }

            // Group id 0 marks a free slot, so the first one is taken. For example, groups [5, 0,
            // 0] with area 7 become [5, 7, 0], and slot 1 is sent.
            int groupPos = mDeviceToApply.getGroupsList().indexOf(0);

            if (groupPos != Constants.INVALID_VALUE) {
                mDeviceToApply.setGroup(groupPos, mArea.getAreaID());
                GroupModel.setModelGroupId(mDeviceToApply.getDeviceID(), 255, groupPos, 0, mArea.getAreaID());
                return true;
            }

            mDevicesToAdd.remove();

            // The device has no free slot, so it is named in the toast and skipped.
            Toast.makeText(this, mDeviceToApply.getName() + " - " + getString(R.string.device_max_areas_reached), Toast.LENGTH_LONG).show();
            return addOrRemoveNextDevice();
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //newText is the entered text.
        final List<Device> filteredModelList = filter(mDevicesData, newText);
        mAdapter.animateTo(filteredModelList);
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    private List<Device> filter(List<Device> models, String query) {
        // Both sides are lowercased for a case-insensitive substring match; for example, the query
        // "Lam" matches "Desk lamp".
        query = query.toLowerCase();
        final List<Device> filteredModelList = new ArrayList<>();
        for (Device model : models) {

            final String text = model.getName().toLowerCase();

            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        int group;
        int deviceIdSrc;

        switch (event.what) {

            case GROUP_MODEL_GROUPID:

                // GroupID 0 in the response means a slot was cleared, so it pops the delete queue;
                // any other value pops the add queue.
                group = event.data.getInt("GroupID");
                deviceIdSrc = event.data.getInt("DeviceIdSrc");

                // Responses from devices other than the one awaited are ignored.
                if (mDeviceToApply.getDeviceID() == deviceIdSrc) {
                    // Persists the local group change that was made before the request was sent.
                    mDeviceManager.createOrUpdateDevice(mDeviceToApply, true);

                    if (group == 0) {
                        if (!mDevicesToDelete.isEmpty())
                            mDevicesToDelete.remove();
                    } else {
                        if (!mDevicesToAdd.isEmpty())
                            mDevicesToAdd.remove();
                    }

                    // When no further request is sent, both queues are done and the dialog shown
                    // by onOptionsItemSelected is dismissed.
                    if (!addOrRemoveNextDevice()) {
                        mProgressDialog.dismiss();
                        Toast.makeText(this, R.string.changes_applied, Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }

                break;
            case TIMEOUT:

                int message = event.data.getInt("_EXPECTEDMESSAGE");

                // Only a timeout whose expected message is 204 closes the screen; other timeouts
                // are ignored.
                switch (message) {
                    case 204: {
                        // The dialog may not exist when the timeout arrives, hence the null check.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                       finish();
                    }
                    break;

                }
                break;

        }
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDevicesPickerActivityComponent.builder()
                .appComponent(appComponent)
                .devicesPickerActivityModule(new DevicesPickerActivityModule(this))
                .build().inject(this);
    }

    @Override
    public void goToAreasActivity(int areaId) {

    }

    @Override
    public void goToAreasControl(int areaId) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the scan only if onOptionsItemSelected started one, while the wake burst from
        // onCreate is always stopped.
        if (mScanRunning)
            mMove.stopScan();
        mMove.stopWakeBurst();
        // Unregistering pairs with the register in onCreate, so the bus stops delivering events to
        // this finished activity.
        App.bus.unregister(this);
        super.onDestroy();
    }

}
