/*
 * The write chain is driven by the bus. Confirming takes the adapter's picks, and applyNextSlot
 * sends the first changed slot. Each GROUP_MODEL_GROUPID answer from this device saves it and
 * sends the next slot, until none is left and the activity finishes with OK. mAreasPicked and
 * mSlotToApply are the chain's shared cursor. mAreasPicked stays null until confirmation, so
 * answers and timeouts that arrive earlier are ignored. The Move wake burst runs from onCreate to
 * onDestroy.
 */
package com.mivalia.move2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.GroupModel;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerAreasPickerActivityComponent;
import com.mivalia.move2.injector.modules.AreasPickerActivityModule;
import com.mivalia.move2.ui.adapters.AreaPickerAdapter;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.interfaces.AreasInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.util.List;

import javax.inject.Inject;

/**
 * Lets the user choose the areas of the device whose database id comes in EXTRA_DEVICE. Each area
 * takes one of the device's group slots. On confirmation, the changed slots are set on the device
 * one by one, each waiting for the device's answer.
 */
public class AreasPickerActivity extends DaggerAppCompatActivity implements AreasInterface {

    /**
     * Read with getIntExtra; a missing extra becomes Constants.INVALID_VALUE, finds no device, and
     * the screen closes.
     */
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

    /**
     * Both managers are filled by the component built in initializeInjector.
     */
    @Inject
    DeviceManager mDeviceManager;
    @Inject
    DBManager mDbManager;

    /**
     * Each slot is written into this object's groups as it is sent, and the device is stored only
     * when that slot's answer arrives.
     */
    private Device mDevice;
    private AreaPickerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyView;
    /**
     * The wanted group of each slot, and the slot whose request is awaiting its answer.
     */
    private List<Integer> mAreasPicked;
    /**
     * The next applyNextSlot call starts by checking this same slot against the device's groups
     * again.
     */
    private int mSlotToApply;
    /**
     * Created only when a request has been sent; the timeout path sets it back to null after
     * dismissing it.
     */
    private DialogMaterial mProgressDialog;
    /**
     * The shared Move instance whose wake burst starts in onCreate and stops in onDestroy.
     */
    private MoveDevice mMove;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark list of the device picker: the rows draw unselected areas in white.
        setContentView(R.layout.activity_device_picker_list);
        // Registering before the device lookup means onDestroy's unregister always has a matching
        // register, even when onCreate finishes early.
        App.bus.register(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_areas));
        // The up button shows a check mark because pressing it confirms and applies the picks.
        getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(this, R.drawable.ic_check_24dp));
        // As in DevicesPickerActivity, sleeping Move devices are woken while the picker is open.
        mMove = MoveDevice.getInstance();
        mMove.setBurstMeshWake();

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
        // The add-area button of this shared layout is hidden, so the user can only assign areas
        // that already exist.
        findViewById(R.id.add_area_button).setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        if ((mDevice = mDeviceManager.getDeviceById(getIntent().getIntExtra(EXTRA_DEVICE, Constants.INVALID_VALUE))) == null) {
            Toast.makeText(this, R.string.device_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The adapter gets every area and the device's current group list, with this activity as
        // both context and AreasInterface callback.
        mAdapter = new AreaPickerAdapter(mDevice, mDbManager.getAllAreaList(), mDevice.getGroupsList(), this, this, false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A null list closes the screen with no result set and sends nothing.
            mAreasPicked = mAdapter.getAreasPicked();
            // Each confirmation scans again from slot 0.
            mSlotToApply = 0;
            if (mAreasPicked == null) {
                finish();
            } else if (applyNextSlot()) {
                // A request is out, so a non-cancelable progress dialog blocks the screen until
                // onEvent ends the chain.
                mProgressDialog = new DialogMaterial(this, getString(R.string.saving), null);
                TextView text = new TextView(this);
                text.setText(R.string.changes_in_progress);
                mProgressDialog.setBodyView(text);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setShowProgress(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            } else {
                // No slot differs, so nothing is sent and OK is returned at once.
                setResult(RESULT_OK, new Intent());
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the next slot whose group changed, from mSlotToApply on. Returns true when a request
     * was sent and its answer is awaited.
     */
    private boolean applyNextSlot() {
        // With device groups [3,0,5] and picks [3,7,5], slot 0 is passed over, slot 1 is set to 7
        // and sent, and the method returns true with mSlotToApply still at 1.
        for (; mSlotToApply < mAreasPicked.size(); mSlotToApply++) {
            int group = mAreasPicked.get(mSlotToApply);
            if (mDevice.getGroupsList().get(mSlotToApply) != group) {
                // The local group changes before the mesh request, and onEvent stores the device
                // only when the answer comes back.
                mDevice.setGroup(mSlotToApply, group);
                GroupModel.setModelGroupId(mDevice.getDeviceID(), 255, mSlotToApply, 0, group);
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.what) {
            case GROUP_MODEL_GROUPID:
                // Only the answer of this device advances the chain; each answer keeps its slot.
                if (mAreasPicked != null && mDevice.getDeviceID() == event.data.getInt("DeviceIdSrc")) {
                    // The whole device is saved after each answer, so slots answered before a
                    // later timeout stay stored.
                    mDeviceManager.createOrUpdateDevice(mDevice, true);
                    // When no slot is left, the chain ends: dismiss, toast, OK result, finish.
                    if (!applyNextSlot()) {
                        mProgressDialog.dismiss();
                        Toast.makeText(this, R.string.changes_applied, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
                break;
            case TIMEOUT:
                // Only a timeout whose expected message is 204 aborts, and only after confirmation
                // has started a chain.
                if (mAreasPicked != null && event.data.getInt("_EXPECTEDMESSAGE") == 204) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        // Nulled so the dismissed dialog is not touched again.
                        mProgressDialog = null;
                    }
                    Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    // No result is set here, so the caller gets a canceled result; slots already
                    // answered remain saved.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        // Exactly one of the list and the empty view is visible at a time.
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getNumberDevicesInArea(int areaId) {
        // This picker shows no device counts, so it always answers Constants.INVALID_VALUE.
        return Constants.INVALID_VALUE;
    }

    /**
     * The navigation and device-selection callbacks of AreasInterface do nothing on this screen.
     */
    @Override
    public void goToAreasActivity(int areaId) {

    }

    @Override
    public void goToAreasControl(int areaId) {

    }

    @Override
    public void onDevicesSelectedChanged(List<Integer> selectedDevices) {

    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this activity's component from the app component and a module holding this
        // activity, then injects both managers.
        DaggerAreasPickerActivityComponent.builder()
                .appComponent(appComponent)
                .areasPickerActivityModule(new AreasPickerActivityModule(this))
                .build().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Ends the wake burst started in onCreate and leaves the bus, so no further answers reach
        // this destroyed activity.
        mMove.stopWakeBurst();
        App.bus.unregister(this);
        super.onDestroy();
    }
}
