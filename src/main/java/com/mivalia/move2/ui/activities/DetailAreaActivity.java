/*
 * Edits or creates one area and its device membership. onCreate loads the area whose id came in
 * EXTRA_AREA, or builds a new one with a fresh id when none is stored, and shows either
 * Back/Create or Save/Delete to match. The device-row button stores a new area and opens
 * DevicesPickerActivity, whose return reloads the list. Deleting queues the area's device ids in
 * mDevicesToDelete and clears this group on one device at a time: peekNextOperation sends the
 * command for the queue head, and onEvent advances when that device answers. onEvent gets App bus
 * events only between onResume and onPause. When the queue empties, the area is removed and the
 * activity closes; a matching timeout instead offers deleteAnyWayConfirmation, which clears the
 * group locally for every device left.
 */
package com.mivalia.move2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetailAreaActivityComponent;
import com.mivalia.move2.injector.modules.DetailAreaActivityModule;
import com.mivalia.move2.ui.adapters.DevicePickerAdapter;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.utils.DividerItemDecoration;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

/**
 * mDbManager and mDeviceManager are filled through initializeInjector, and onCreate reads
 * mDbManager right after super.onCreate, so injection must have happened by then.
 */
public class DetailAreaActivity extends DaggerAppCompatActivity {

    /**
     * Passed to startActivityForResult; onActivityResult does not check it and reloads the list
     * for any request or result code.
     */
    public static final int DEVICES_PICKER_REQUEST_CODE = 9;

    private ImageButton mFavoriteButton;
    private EditText mAreaName;
    /**
     * Intent extra key holding the area id as an int; without it the lookup uses
     * Constants.INVALID_VALUE.
     */
    public static final String EXTRA_AREA = "EXTRA_AREA";

    private LinearLayout mBackBut;
    private LinearLayout mCreateBut;
    private LinearLayout mSaveBut;
    @Inject
    DBManager mDbManager;
    @Inject
    DeviceManager mDeviceManager;
    /**
     * Device whose group slot is being cleared; onEvent accepts only responses whose source id
     * equals this device's id.
     */
    Device mDeviceToApply;

    private RelativeLayout mEmptyView;
    private RelativeLayout mEditDeviceRowButton;
    private DevicePickerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Area mArea;

    /**
     * True while the area exists only in memory; the device-row button clears it after storing the
     * area.
     */
    private boolean mNewArea = false;
    public static final int NEW_AREA_REQUEST = 21;
    private LinearLayout mDeleteBut;
    private DialogMaterial mDeleteDialog;
    /**
     * Database ids of devices still to be detached, in list order; the head stays queued until its
     * device confirms group 0 or is skipped.
     */
    private Queue<Integer> mDevicesToDelete = new LinkedList<>();
    private DialogMaterial mDeleteAnywayDialog;
    private DialogMaterial mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_area);
        Intent intent = getIntent();
        int areaId = intent.getIntExtra(EXTRA_AREA, Constants.INVALID_VALUE);
        // A null result selects the new-area setup below, and that path also covers a missing
        // extra.
        mArea = mDbManager.getArea(areaId);


        mBackBut = (LinearLayout) findViewById(R.id.back_button);
        mCreateBut = (LinearLayout) findViewById(R.id.create_button);
        mSaveBut = (LinearLayout) findViewById(R.id.save_button);
        mDeleteBut = (LinearLayout) findViewById(R.id.delete_button);
        mFavoriteButton = (ImageButton) findViewById(R.id.area_fav_button);
        mAreaName = (EditText) findViewById(R.id.name);
        mEditDeviceRowButton = (RelativeLayout) findViewById(R.id.edit_devices_button);
        mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        if (mArea == null) {
            // No stored area for the given id: set up a new one
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mArea = new Area();

            // Both ids get the same fresh value; peekNextOperation later searches device group
            // slots by getAreaID.
            int newAreaId = mDbManager.getNewAreaId();
            mArea.setId(newAreaId);
            mArea.setAreaID(newAreaId);
            mArea.setPlaceID(Utils.getLatestPlaceIdUsed(this));
            mNewArea = true;

            mBackBut.setVisibility(View.VISIBLE);
            mCreateBut.setVisibility(View.VISIBLE);
            mSaveBut.setVisibility(View.INVISIBLE);
            mDeleteBut.setVisibility(View.INVISIBLE);
            mBackBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mNewArea turns false once the device-row button has stored the area, so from
                    // then on Back asks to delete that stored area instead of just closing.
                    if (!mNewArea) {
                        deleteConfirmation();
                    } else {
                        closeActivity();
                    }
                }
            });

            mCreateBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is stored exactly as typed; checkAreaName is not consulted here.
                    mArea.setName(mAreaName.getText().toString());
                    mDbManager.createOrUpdateArea(mArea);
                    closeActivity();
                }
            }
            );
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            mBackBut.setVisibility(View.INVISIBLE);
            mCreateBut.setVisibility(View.INVISIBLE);
            mSaveBut.setVisibility(View.VISIBLE);
            mDeleteBut.setVisibility(View.VISIBLE);

            mSaveBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mArea.setName(mAreaName.getText().toString());
                    mDbManager.createOrUpdateArea(mArea);
                    closeActivity();
                }
            }
            );

            mDeleteBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An area whose id equals Constants.INVALID_VALUE cannot be deleted, so only a
                    // toast is shown.
                    if (mArea.getId() == Constants.INVALID_VALUE) {
                        Toast.makeText(DetailAreaActivity.this, getString(R.string.area_delete_error), Toast.LENGTH_SHORT).show();
                    } else {
                        deleteConfirmation();
                    }
                }
            });
        }

        // The icon reflects the flag as loaded or, for a new area, its default.
        mFavoriteButton.setImageDrawable(Utils.getDrawable(DetailAreaActivity.this, mArea.isFavorite() ? R.drawable.ic_favourite_24dp : R.drawable.ic_favourite_unselected_24dp));
        mAreaName.setText(mArea.getName());

        // For a new area this queries by the fresh id.
        List<Device> devicesList = mDbManager.getDevicesInArea(mArea.getId());

        // The adapter is only built for a non-null list, and onActivityResult later calls setData
        // on it.
        if (devicesList != null) {

            mAdapter = new DevicePickerAdapter(devicesList, null, this, null);
            mRecyclerView.setAdapter(mAdapter);

        }

        if (devicesList != null) {
            // An empty list swaps in the empty view, also for an existing area.
            if (devicesList.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // The toggle changes only the in-memory area; it is
                                                   // stored when Create, Save or the device-row button
                                                   // writes mArea.
                                                   mArea.setIsFavorite(!mArea.isFavorite());
                                                   mFavoriteButton.setImageDrawable(
                                                           mArea.isFavorite() ?
                                                                   getResources().getDrawable(R.drawable.ic_favourite_24dp) :
                                                                   getResources().getDrawable(R.drawable.ic_favourite_unselected_24dp)
                                                   );
                                               }
                                           }
        );

        mEditDeviceRowButton.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mArea.getId() != Constants.INVALID_VALUE) {

                                                            // The picker works on stored data, so a new area is
                                                            // written first, and the adapter is rebuilt for that
                                                            // stored area's devices.
                                                            if (mNewArea) {
                                                                // Persist the new area before picking its devices
                                                                mArea.setName(mAreaName.getText().toString());
                                                                mDbManager.createOrUpdateArea(mArea);
                                                                mNewArea = false;

                                                                List<Device> devicesList = mDbManager.getDevicesInArea(mArea.getId());

                                                                if (devicesList != null) {

                                                                    mAdapter = new DevicePickerAdapter(devicesList, null, DetailAreaActivity.this, null);
                                                                    mRecyclerView.setAdapter(mAdapter);

                                                                }
                                                            }
                                                            Intent intent = new Intent(DetailAreaActivity.this, DevicesPickerActivity.class);
                                                            // The picker receives the row id from getId, not
                                                            // getAreaID.
                                                            intent.putExtra(DevicesPickerActivity.KEY_AREA_ID, mArea.getId());


                                                            startActivityForResult(intent, DEVICES_PICKER_REQUEST_CODE);
                                                        } else {
                                                            Toast.makeText(DetailAreaActivity.this, getString(R.string.area_add_device_error), Toast.LENGTH_SHORT).show();
                                                            // Without a valid id, device handling is hidden so
                                                            // the user cannot retry.
                                                            LinearLayout mHandleAreaDevicesContainer = (LinearLayout) findViewById(R.id.handle_devices_container);
                                                            mHandleAreaDevicesContainer.setVisibility(View.INVISIBLE);
                                                        }
                                                    }
                                                }
        );

        mAreaName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard; returning false leaves the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mAreaName.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

    }

    /**
     * Returns true when any stored area has the same name, comparing with equals, so area's name
     * must not be null; for stored names "Kitchen" and "Hall" and name "Hall" the loop stops at
     * index 1 and returns true. getAllAreaList is called on every step.
     */
    public boolean checkAreaName(Area area) {
        boolean check = false;

        for (int i = 0; i < mDbManager.getAllAreaList().size(); i++) {

            if (area.getName().equals(mDbManager.getAllAreaList().get(i).getName())) {
                check = true;
                break;
            }
        }
        return check;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is always shown after the picker returns, even if the area still has no
        // devices.
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        List<Device> devicesList = mDbManager.getDevicesInArea(mArea.getId());
        mAdapter.setData(devicesList);
        getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
    }

    private void deleteConfirmation() {

        // A fresh dialog is built on each call, replacing any earlier reference in mDeleteDialog.
        mDeleteDialog = new DialogMaterial(
                this,
                getString(R.string.delete_confirm_title),
                getString(R.string.delete_confirm));

        mDeleteDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dismissal is posted so it runs after the click handling finishes.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mDeleteDialog.dismiss();
                        mDeleteDialog = null;
                    }
                });
            }
        });
        mDeleteDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mDeleteDialog.dismiss();
                        mDeleteDialog = null;
                        // The progress dialog opens before the queue is filled; closeActivity or a
                        // timeout dismisses it.
                        List<Device> devicesList = mDbManager.getDevicesInArea(mArea.getId());
                        showProgress();
                        if (devicesList.size() != 0) {
                            for (int i = 0; i < devicesList.size(); i++) {
                                int deviceId = devicesList.get(i).getDatabaseId();
                                mDevicesToDelete.add(deviceId);
                            }
                            // A false result means no queued device needed a command, so the area
                            // is removed at once.
                            if (!peekNextOperation()) {
                                mDbManager.removeArea(mArea.getId());
                                closeActivity();
                            }
                        } else {
                            // The success toast appears only on the path with no devices.
                            Toast.makeText(DetailAreaActivity.this, mArea.getName() + " " + getString(R.string.removed_success), Toast.LENGTH_SHORT).show();
                            mDbManager.removeArea(mArea.getId());
                            closeActivity();
                        }
                    }
                });
            }
        });
        mDeleteDialog.show();
    }

    /**
     * Offered after a mesh timeout; accepting detaches the remaining queued devices in the
     * database only and deletes the area.
     */
    private void deleteAnyWayConfirmation() {

        mDeleteAnywayDialog = new DialogMaterial(
                this,
                getString(R.string.delete_confirm_title),
                getString(R.string.delete_anyway_confirm));

        mDeleteAnywayDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mDeleteAnywayDialog.dismiss();
                        mDeleteAnywayDialog = null;
                    }
                });
            }
        });
        mDeleteAnywayDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mDeleteAnywayDialog.dismiss();
                        mDeleteAnywayDialog = null;
                        // Drop the group locally for every remaining device, without waiting for the mesh
                        while (!mDevicesToDelete.isEmpty()) {
                            int deviceId = mDevicesToDelete.peek();
                            mDeviceToApply = mDbManager.getDevice(deviceId);
                            if (mDeviceToApply != null) {
                                // The same slot search as peekNextOperation, but the change is
                                // stored directly with createOrUpdateDevice and no group command
                                // is sent.
                                int groupIndex = mDeviceToApply.getGroupsList().indexOf(mArea.getAreaID());
                                if (groupIndex != Constants.INVALID_VALUE) {
                                    mDeviceToApply.setGroup(groupIndex, 0);
                                    mDeviceManager.createOrUpdateDevice(mDeviceToApply, true);
                                }
                            }
                            // The head is dropped whether or not the device still existed, so the
                            // loop ends after one pass over the queue.
                            mDevicesToDelete.remove();
                        }
                        mDbManager.removeArea(mArea.getId());
                        closeActivity();
                    }
                });
            }
        });
        mDeleteAnywayDialog.show();

    }

    /**
     * Handles the head of mDevicesToDelete. The head stays queued until onEvent sees the device
     * report group 0. Returns true when a group command was sent and a response is awaited.
     * Returns false when the queue is empty. A head device that lacks this group is dropped and
     * the next one is tried.
     */
    private boolean peekNextOperation() {

        if (!mDevicesToDelete.isEmpty()) {
            int deviceId = mDevicesToDelete.peek();
            mDeviceToApply = mDbManager.getDevice(deviceId);
            if (mDeviceToApply != null) {
                int groupIndex = mDeviceToApply.getGroupsList().indexOf(mArea.getAreaID());
                if (groupIndex != Constants.INVALID_VALUE) {
                    mDeviceToApply.setGroup(groupIndex, 0);
                    // The local copy already has the slot cleared, but it is stored only when
                    // onEvent sees the device report group 0.
                    GroupModel.setModelGroupId(mDeviceToApply.getDeviceID(), 255, groupIndex, 0, 0);
                } else {
                    mDevicesToDelete.remove();
                    Toast.makeText(this, getString(R.string.maximum_areas), Toast.LENGTH_SHORT).show();
                    // Each recursive call first removes one id, so the depth is at most the queue
                    // length.
                    return peekNextOperation();
                }
            } else {
                mDevicesToDelete.remove();
                return peekNextOperation();
            }
            return true;
        }

        return false;
    }


    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        int deviceIdSrc;

        switch (event.what) {
            case GROUP_MODEL_GROUPID:
                int group = event.data.getInt("GroupID");
                deviceIdSrc = event.data.getInt("DeviceIdSrc");
                if (mDeviceToApply != null && mDeviceToApply.getDeviceID() == deviceIdSrc) {
                    // A nonzero group leaves the device stored unchanged at the head, so the next
                    // peekNextOperation call handles it again.
                    if (group == 0){
                        mDeviceManager.createOrUpdateDevice(mDeviceToApply, true);
                        mDevicesToDelete.remove();
                    }

                    // After a nonzero group, the head is still queued, so this sends the same
                    // device its command again until it reports 0 or a timeout ends the sequence.
                    if (!peekNextOperation()) {
                        mDbManager.removeArea(mArea.getId());
                        closeActivity();
                    }
                }
                break;
            case TIMEOUT:
                // Only a timeout whose expected message id equals 204 is handled; the queue keeps
                // the unconfirmed head and the rest for deleteAnyWayConfirmation.
                int msg_id = event.data.getInt("_EXPECTEDMESSAGE");
                if (msg_id == 204) {
                    dismissProgressDialog();
                    deleteAnyWayConfirmation();
                }
                break;
        }

    }

    /**
     * The dialog cannot be cancelled by Back or by an outside touch, so it stays up until
     * closeActivity or dismissProgressDialog dismisses it.
     */
    private void showProgress() {
        mProgressDialog = new DialogMaterial(this, getString(R.string.remove_group_device), null);
        TextView bodyView = new TextView(this);
        bodyView.setText(R.string.delete_areas_progress);
        mProgressDialog.setBodyView(bodyView);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setShowProgress(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Closes without calling setResult, unlike closeActivity.
     */
    private void areaNotFound() {
        Toast.makeText(this, getString(R.string.area_not_found), Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // Hide the keyboard when touching outside the focused text field
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && (v instanceof EditText) && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
            }
            // Focus is cleared on every up or move while an EditText has focus, even for touches
            // inside the field.
            mAreaName.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDetailAreaActivityComponent.builder()
                .appComponent(appComponent)
                .detailAreaActivityModule(new DetailAreaActivityModule(this))
                .build()
                .inject(this);
    }

    /**
     * runOnUiThread runs the dismissals at once on the UI thread and posts them from any other
     * thread; RESULT_OK with an empty Intent is set on every path, including deletion.
     */
    private void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = null;
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });

        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Leaves mDeleteDialog untouched, because the timeout path opens a new dialog right after.
     */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops mesh responses from reaching onEvent while paused, so a reply
        // arriving then does not advance the deletion.
        App.bus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume to pair with the unregister in onPause.
        App.bus.register(this);
    }
}
