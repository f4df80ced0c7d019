/*
 * Shows the stored devices in a scrolling list, filters them by name from a search box, and runs a
 * polling loop that sends queued position and status commands to devices over a mesh channel.
 * Adapter callbacks, scroll-idle events and bridge connects add mesh ids to three queues. On each
 * tick, pushDataRepeater serves the head of the first non-empty queue, in the order position,
 * status, background status, until a matching reply clears it or an attempt limit gives up on it.
 * Replies arrive as MeshResponseEvent, are written back through DeviceManager and refresh the
 * list, while MeshSystemEvent restarts or stops the loop and reloads data. onResume starts the
 * loop and registers on the bus, and onPause undoes both.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDevicesFragmentComponent;
import com.mivalia.move2.injector.modules.DevicesFragmentModule;
import com.mivalia.move2.ui.activities.DetailDeviceActivity;
import com.mivalia.move2.ui.activities.DeviceControlActivity;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.DeviceAdapter;
import com.mivalia.move2.ui.adapters.drag.OnStartDragListener;
import com.mivalia.move2.ui.interfaces.DevicesInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * DevicesFragment holds the RecyclerView of the devices, offering basic
 * movement features per device, and searching for a desired device.
 */
public class DevicesFragment extends DaggerFragment
        implements SearchView.OnQueryTextListener, DevicesInterface, OnStartDragListener {

    public static final String TAG = "DevicesFragment";

    /**
     * Argument key written by newInstance; onAttach reads the same key as a string literal, so the
     * two must stay equal.
     */
    private static final String ARG_CATEGORY = "category";
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyView;
    private DeviceAdapter mAdapter;
    /**
     * Rows shown by the adapter and read by index in getDeviceStatus and the reset loops. Reloads
     * replace it with a fresh list from DeviceManager; the search filter builds a separate list
     * and leaves this one whole.
     */
    private List<Device> mData;
    /**
     * Scratch field reused by the reset loops that clear awaiting-ack on every listed device.
     */
    private Device mDevice;
    /**
     * Shared MoveDevice instance from getInstance; it sends commands and assembles incoming stream
     * data.
     */
    private MoveDevice mMove;
    /**
     * Receives a copy of the bytes of each DATA_RECEIVE_STREAM event.
     */
    private ByteArrayOutputStream rxStream = new ByteArrayOutputStream();

    //Keep reference to the activity
    private WeakReference<MainActivity> mActivity;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * Set in onPause and cleared in onResume; the enqueue methods and updateList check it.
     */
    private boolean mPaused = false;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Position-command queue of mesh ids, highest priority; the enqueue methods keep each id at
     * most once, and the head at index 0 is served until acknowledged or given up.
     */
    private List<Integer> sendPositionListIds = new ArrayList<>();
    /**
     * Status-request queue, served only while the position queue is empty.
     */
    private List<Integer> getStatusListIds = new ArrayList<>();
    /**
     * Lowest-priority status queue, filled from the rows on screen and cleared before each
     * idle-scroll refill.
     */
    private List<Integer> getStatusBackgroundListIds = new ArrayList<>();
    /**
     * Both handlers are created with the fragment, so they post to the Looper of the thread that
     * constructs it.
     */
    private Handler mPushDataRepeaterHandler = new Handler();
    private Handler mResetPushDataRepeaterHandler = new Handler();
    /**
     * Normal gap between polling ticks.
     */
    private static final int ACK_CYCLE_TIME_WAIT_DURATION_MS = 337;
    /**
     * Used both as the slow tick delay once a burst runs long and as the quiet time before
     * mMakeDataPause resets.
     */
    private static final int PAUSE_ACK_CYCLE_TIME_WAIT_DURATION_MS = 4000;

    /**
     * Ticks spent on the current head of the position queue; cleared by a matching
     * acknowledgement, a channel that is not ready, or giving up.
     */
    private Integer mAckAttempts = 0;
    /**
     * Shared by both status queues, so a head from either one counts against the same limit.
     */
    private Integer mStatusAckAttempts = 0;
    /**
     * Busy ticks since the last quiet period. The first busy tick takes it from 0 to 2 and starts
     * a scan; ticks stay 337 ms apart while it is at most 23, so after the 23rd busy tick (value
     * 24) the gap grows to 4000 ms until resetPushDataRepeater sets it back to 0.
     */
    private Integer mMakeDataPause = 0;
    /**
     * Set true in onResume and false on BRIDGE_DISCONNECTED.
     */
    private Boolean mDispatchQueueIsRunning;

    /**
     * Filled by initializeInjector and read by nearly every method, so injection must happen
     * before the view is created.
     */
    @Inject
    DeviceManager mDeviceManager;

    @Inject
    DBManager mDBManager;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param category section number
     * @return A new instance of fragment DevicesFragment
     */
    public static DevicesFragment newInstance(int category) {
        // Category goes into the arguments so it survives fragment re-creation; onAttach reads it
        // back for onSectionAttached.
        DevicesFragment fragment = new DevicesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Default constructor.
     * Required empty constructor.
     */
    public DevicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_devices, container, false);
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);

        mMove = MoveDevice.getInstance();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_devices_list);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        // mActivity is set in onAttach, which runs before onCreateView in the fragment lifecycle.
        mLayoutManager = new LinearLayoutManager(mActivity.get());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter receives this same list object, so later reassignments of mData must be
        // pushed to it through setData.
        mData = mDeviceManager.getAllDevicesList();
        mAdapter = new DeviceAdapter(mActivity.get(), this, mData);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Cast is safe because the layout manager set above is a LinearLayoutManager.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // getChildCount is the number of row views currently laid out, used as the count
                // of visible rows.
                int visibleItemCount = layoutManager.getChildCount();

                boolean isIdle = (newState == RecyclerView.SCROLL_STATE_IDLE) ? true : false;

                // Polls only once scrolling stops, a row is visible and the channel is ready.
                // Clearing first means that after scrolling from rows 0-4 to rows 10-14, only
                // devices 10-14 stay queued.
                if (isIdle && (firstVisibleItemPosition != RecyclerView.NO_POSITION) && MeshLibraryManager.getInstance().isChannelReady()) {
                    getStatusBackgroundListIds.clear();
                    getDeviceStatus(firstVisibleItemPosition, visibleItemCount);
                }
                return;
            }
        });

        return view;
    }

    /**
     * Populate the view, with the list of devices.
     */
    public void populateAdapterWithData(List<Device> devices) {
        // Only the adapter changes; callers assign mData first so that filtering and index lookups
        // match what is shown.
        mAdapter.setData(devices);
    }

    @Override
    public void updateList() {
        // Called from bus handlers and the repeater as well as the UI; the reload and setData are
        // posted to the UI thread, and nothing happens while paused.
        if (!mPaused) {
            mActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mData = mDeviceManager.getAllDevicesList();
                        mAdapter.setData(mData);
                    }
                }
            });
        }
    }

    @Override
    public void sendPosition(Integer deviceMeshId) {
        // Adds the mesh id at most once. The repeater sends a move for the head id only while that
        // device's awaiting-ack flag is 1, using the position, speeds and command index stored on
        // the device.
        if (!mPaused && !sendPositionListIds.contains(deviceMeshId)) {
            sendPositionListIds.add(deviceMeshId);
        }
    }

    @Override
    public void getStatus(Integer deviceMeshId) {
        // Served only while no position sends are queued; a status request goes out on every tick
        // for the head id until a status response removes it.
        if (!mPaused && !getStatusListIds.contains(deviceMeshId)) {
            getStatusListIds.add(deviceMeshId);
        }
    }

    /**
     * count is the number of visible children, so entries first through first + count - 1
     * of mData are read. For example, first = 3 and count = 5 reads positions 3 to 7. Only devices
     * whose auto-connect is 1 are queued.
     */
    public void getDeviceStatus(int first, int count) {
        for (int i = 0; i < count; i++){
            Device move = mData.get(first);
            // Other Device types and devices already marked as not needing auto-connect are
            // skipped.
            if (move instanceof MoveDevice && ((MoveDevice) move).getDeviceShouldAutoConnect() == 1) {
                getStatusBackground(move.getDeviceID());
            }
            first++;
        }
    }

    public void getStatusBackground(Integer deviceMeshId) {
        // Same rules as getStatus, but this queue is served last.
        if (!mPaused && !getStatusBackgroundListIds.contains(deviceMeshId)) {
            getStatusBackgroundListIds.add(deviceMeshId);
        }
    }

    /**
     * Subscribe to events from the mesh network
     *
     * @param event MeshSystemEvent Object
     */
    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {

            case BRIDGE_CONNECTED:
                // Restarts the polling loop only after BRIDGE_DISCONNECTED has stopped it, and marks
                // it running so a later connect adds no second loop. The flag is null until the
                // first onResume and is unboxed here.
                if (!mDispatchQueueIsRunning) {
                    mPushDataRepeaterHandler.postDelayed(pushDataRepeater, ACK_CYCLE_TIME_WAIT_DURATION_MS);
                    mDispatchQueueIsRunning = true;
                }
                // Same on-screen poll as the scroll listener, but the background queue is not
                // cleared first, so earlier entries stay queued.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(mRecyclerView.getLayoutManager());
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    getDeviceStatus(firstVisibleItemPosition, visibleItemCount);
                }
                break;

            case BRIDGE_DISCONNECTED:
                if (mActivity.get() != null) {
                    mActivity.get().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Each device is re-read by database id and saved with awaiting-ack 0,
                            // so the repeater sends no further moves to any of them.
                            for (int i = 0; i < mData.size(); i++) {
                                mDevice = mDeviceManager.getDeviceById(mData.get(i).getDatabaseId());
                                mDevice.setDeviceAwaitingAck(0);
                                mDeviceManager.createOrUpdateDevice(mDevice, true);
                            }
                            mAdapter.updateStatus();
                            // Runs inside the posted block on the UI thread, while the running
                            // flag below is cleared at once on the event thread.
                            mPushDataRepeaterHandler.removeCallbacks(pushDataRepeater);
                        }
                    });
                }
                mDispatchQueueIsRunning = false;
                break;

            case CHANNEL_READY:
                // The list is reloaded on the event thread, and only the adapter update is posted
                // to the UI thread.
                mData = mDeviceManager.getAllDevicesList();
                if (mActivity.get() != null) {
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(mData);
                        }
                    });
                }
                break;

            case AREA_CHANGED:
            case PLACE_CHANGED:
                // Dropping all three queues keeps commands for devices of the previous area or
                // place from being sent; awaiting-ack is then cleared on every device of the new
                // list.
                sendPositionListIds.clear();
                getStatusListIds.clear();
                getStatusBackgroundListIds.clear();
                mData = mDeviceManager.getAllDevicesList();
                mActivity.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < mData.size(); i++) {
                            mDevice = mDeviceManager.getDeviceById(mData.get(i).getDatabaseId());
                            mDevice.setDeviceAwaitingAck(0);
                            mDeviceManager.createOrUpdateDevice(mDevice, true);
                        }
                        mAdapter.setData(mData);
                    }
                });
                break;

            case DEVICE_STATUS_CHANGE:
                if (mActivity.get() != null) {
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws status for the current rows without reloading the list.
                            mAdapter.updateStatus();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // This fragment receives every keystroke through onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the action view.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        if (item.getItemId() == R.id.action_search) {
            // Set the maximum width
            searchView.setMaxWidth(1500);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Filtering always starts from the full mData, so deleting characters brings back rows
        // that earlier keystrokes hid.
        List<Device> filteredModelList = filter(mData, text);
        mAdapter.animateTo(filteredModelList);
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    private List<Device> filter(List<Device> models, String query) {
        // Both the query and each name are lowercased with the default locale, so "LIV" matches
        // "Living room".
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

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mActivity = new WeakReference<MainActivity>((MainActivity) context);
            // Same key as ARG_CATEGORY; the call passes the category on to the host activity.
            final int category = getArguments().getInt("category");
            mActivity.get().onSectionAttached(category);
        } catch (ClassCastException e) {
            // A context of any other type fails here, at attach, with a message naming the
            // context.
            throw new ClassCastException(context.toString() + " must be a MainActivity.");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Posted for every result, before the request code is checked.
        App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.DEVICE_CHANGED));
        if (requestCode == DeviceControlActivity.CONTROL_DEVICE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (mAdapter != null) {
                    mData = mDeviceManager.getAllDevicesList();
                    populateAdapterWithData(mData);

                    // An OK result from the control screen may name a device to open next in the
                    // detail screen; this branch returns without clearing the queues.
                    if (data.hasExtra("DEVICE_ID")) {
                        int selectedDeviceId = data.getIntExtra("DEVICE_ID", Constants.INVALID_VALUE);
                        if (selectedDeviceId != Constants.INVALID_VALUE) {
                            goToDeviceActivity(selectedDeviceId);
                        }
                    }
                }
                return;
            }
        } else if (requestCode == 9) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
        } else {
            // Results for any other request code are ignored.
            return;
        }

        // Device control closed without OK, or device details closed with OK: reload the list
        if (mAdapter != null) {
            // Queued ids are dropped before the reload so no command targets a device state that
            // has just changed.
            sendPositionListIds.clear();
            getStatusListIds.clear();
            getStatusBackgroundListIds.clear();
            mData = mDeviceManager.getAllDevicesList();
            populateAdapterWithData(mData);
        }
    }

    @Override
    public void goToDeviceActivity(final int deviceId) {
        final Intent intent = new Intent(mActivity.get(), DetailDeviceActivity.class);
        intent.putExtra("EXTRA_DEVICE", deviceId);
        // Must stay equal to the code checked in onActivityResult.
        startActivityForResult(intent, 9);
    }

    @Override
    public void goToDeviceControl(final int deviceId) {
        // Control opens only on the REST channel or with a ready Bluetooth bridge; otherwise a
        // toast explains why.
        if ((MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.REST) || MeshLibraryManager.isBluetoothBridgeReady()) {
            final Intent intent = new Intent(mActivity.get(), DeviceControlActivity.class);
            intent.putExtra("EXTRA_DEVICE", deviceId);
            startActivityForResult(intent, DeviceControlActivity.CONTROL_DEVICE_REQUEST);
        } else {
            Toast.makeText(mActivity.get(), getString(R.string.you_can_not_control_your_device_until_bridge_is_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmptyView(final boolean show) {
        // Exactly one of the list and the empty view is visible at a time.
        if (show) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.what) {
            case DATA_RECEIVE_STREAM:
                int fromId = event.data.getInt("DeviceIdSrc");
                byte[] dataBytes = event.data.getByteArray("DatagramOctets");
                int ssn = event.data.getInt("StreamSN");

                // Each chunk goes to mMove with its stream sequence number, which reassembles the
                // stream; parseStreamDataEnd then handles the end using the reported length.
                mMove.assembleStreamData(fromId, ssn, dataBytes);

                try {
                    rxStream.write(dataBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case DATA_RECEIVE_STREAM_END:
                fromId = event.data.getInt("DeviceIdSrc");
                int dataLength = event.data.getInt("_ Data length");

                mMove.parseStreamDataEnd(fromId, dataLength);
                break;

            case DATA_RECEIVE_BLOCK:
                fromId = event.data.getInt("DeviceIdSrc");
                byte[] block = event.data.getByteArray("DatagramOctets");
                boolean _ack = event.data.getBoolean("_ Acknowledged");
                // mMove parses every block first; block[0] selects the reply type handled below.
                mMove.parseBlockData(fromId, block);

                MoveDevice moveDevice;
                Device device;
                int devicePosition;
                int deviceBatteryStatus;
                int deviceSunValue;
                int deviceTempValue;

                switch (block[0]) {
                    case MoveDeviceConstants.MOVE_SET_POS_ACK:
                        device = mDeviceManager.getDeviceByMeshId(fromId);
                        moveDevice = (MoveDevice) mDeviceManager.getDeviceById(device.getDatabaseId());
                        moveDevice.setDeviceLastState(1);
                        moveDevice.setDeviceAwaitingAck(0);
                        moveDevice.setDeviceShouldAutoConnect(0);
                        // Command index counts 0 to 39 and wraps, for example 39 + 1 = 40 becomes
                        // 0.
                        moveDevice.setDeviceCommandIndex(moveDevice.getDeviceCommandIndex()+1);
                        if (moveDevice.getDeviceCommandIndex() == 40) {
                            moveDevice.setDeviceCommandIndex(0);
                        }
                        mDeviceManager.createOrUpdateDevice(moveDevice, true);
                        // The cast calls remove(Object), which removes the id by value;
                        // remove(int) would remove by list position.
                        sendPositionListIds.remove((Integer) fromId);
                        mDeviceManager.refreshInfo();
                        updateList();
                        break;
                    case MoveDeviceConstants.MOVE_GET_STATUS_RSP:
                        // Masking with 0xff turns each signed byte into 0-255, so byte -56 becomes
                        // 200.
                        devicePosition = block[1] & 0xff;
                        deviceBatteryStatus = block[2] & 0xff;
                        deviceSunValue = block[3] & 0xff;
                        deviceTempValue = block[4] & 0xff;
                        device = mDeviceManager.getDeviceByMeshId(fromId);
                        moveDevice = (MoveDevice) mDeviceManager.getDeviceById(device.getDatabaseId());
                        moveDevice.setDeviceLastState(1);
                        moveDevice.setDeviceAwaitingAck(0);
                        moveDevice.setDeviceShouldAutoConnect(0);
                        moveDevice.setDevicePosition(devicePosition);
                        moveDevice.setDeviceBatteryStatus(deviceBatteryStatus);
                        moveDevice.setDeviceSunValue(deviceSunValue);
                        moveDevice.setDeviceTempValue(deviceTempValue);
                        mDeviceManager.createOrUpdateDevice(moveDevice, true);
                        // A status response satisfies both status queues for this device.
                        getStatusListIds.remove((Integer) fromId);
                        getStatusBackgroundListIds.remove((Integer) fromId);
                        mDeviceManager.refreshInfo();
                        updateList();
                        break;
                    default:
                        break;
                }
                break;

            case DATA_SENT:
                int requestId = event.data.getInt("MESHREQUESTID");
                int deviceId = event.data.getInt("DeviceIdSrc");

                // The request id and source device are passed on to mMove for its own bookkeeping.
                mMove.handleDataSent(deviceId, requestId);
                break;

            case TIMEOUT:
                fromId = event.data.getInt("DeviceIdSrc");
                int timeoutMessageId = event.data.getInt("_EXPECTEDMESSAGE");
                // mMove receives the device and the expected message id to handle the stream
                // timeout.
                mMove.handleStreamDataTimeout(fromId, timeoutMessageId);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds the component with this fragment as its module argument and fills the @Inject
        // fields.
        DaggerDevicesFragmentComponent.builder()
                .appComponent(appComponent)
                .devicesFragmentModule(new DevicesFragmentModule(this))
                .build()
                .inject(this);
    }

    /**
     * One polling tick. It serves at most one queue head, then always reposts itself, with a delay
     * picked from mMakeDataPause.
     */
    private Runnable pushDataRepeater = new Runnable() {

        @Override
        public void run() {

            if (sendPositionListIds != null && !sendPositionListIds.isEmpty()) {

                // Each busy tick moves the 4-second reset further out, so the counter clears only
                // after four seconds without queued work.
                mMakeDataPause++;
                mResetPushDataRepeaterHandler.removeCallbacks(resetPushDataRepeater);
                mResetPushDataRepeaterHandler.postDelayed(resetPushDataRepeater, PAUSE_ACK_CYCLE_TIME_WAIT_DURATION_MS);
                // The head stays in place across ticks until a reply or the give-up branch removes
                // it.
                final int deviceMeshId = sendPositionListIds.get(0);
                final Device device = mDeviceManager.getDeviceByMeshId(deviceMeshId);
                final MoveDevice moveDevice = (MoveDevice) mDeviceManager.getDeviceById(device.getDatabaseId());

                // The counter is tested before it is increased, so values 0 to 40 pass and the
                // device gets up to 41 ticks before it is given up.
                if (mAckAttempts <= 40) {
                    mAckAttempts++;
                    if (MeshLibraryManager.getInstance().isChannelReady()) {
                        // With awaiting-ack 0 no move is sent, yet the tick still counts toward
                        // the limit.
                        if (moveDevice.getDeviceAwaitingAck() == 1) {

                            mMove.moveToPositionOldMove(moveDevice.getDeviceID(), moveDevice.getDevicePosition(), moveDevice.getDeviceSpeedOpen(),
                                    moveDevice.getDeviceSpeedClose(), moveDevice.getDeviceCommandIndex(), new MoveDevice.moveResponseCallback() {

                                        @Override
                                        public void onMoveResponse(int id, byte[] _block) {
                                            if (_block != null) {
                                                if (_block[0] == MoveDeviceConstants.MOVE_SET_POS_ACK && moveDevice.getDeviceID() == id) {
                                                    // A matching acknowledgement restarts the count; the
                                                    // id itself is removed by the DATA_RECEIVE_BLOCK
                                                    // handler.
                                                    mAckAttempts = 0;
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Ticks spent waiting for the channel do not use up attempts.
                        mAckAttempts = 0;
                    }
                } else {
                    // Give up: the device is saved as not awaiting and with auto-connect 1, so
                    // later scroll polls pick it up again.
                    moveDevice.setDeviceAwaitingAck(0);
                    moveDevice.setDeviceLastState(0);
                    moveDevice.setDeviceShouldAutoConnect(1);
                    mDeviceManager.createOrUpdateDevice(moveDevice, true);
                    sendPositionListIds.remove((Integer) deviceMeshId);
                    mAckAttempts = 0;
                    mDeviceManager.refreshInfo();
                    updateList();
                }
            } else if (getStatusListIds != null && !getStatusListIds.isEmpty()) {

                mMakeDataPause++;
                mResetPushDataRepeaterHandler.removeCallbacks(resetPushDataRepeater);
                mResetPushDataRepeaterHandler.postDelayed(resetPushDataRepeater, PAUSE_ACK_CYCLE_TIME_WAIT_DURATION_MS);
                final int deviceMeshId = getStatusListIds.get(0);
                final Device device = mDeviceManager.getDeviceByMeshId(deviceMeshId);
                final MoveDevice moveDevice = (MoveDevice) mDeviceManager.getDeviceById(device.getDatabaseId());

                // Same pattern as above with a limit of 50, giving up to 51 ticks per head.
                if (mStatusAckAttempts <= 50) {
                    mStatusAckAttempts++;
                    if (MeshLibraryManager.getInstance().isChannelReady()) {

                        mMove.getStatus(moveDevice.getDeviceID(), new MoveDevice.moveResponseCallback() {
                            @Override
                            public void onMoveResponse(int id, byte[] _block) {
                                if (_block != null) {
                                    if (_block[0] == MoveDeviceConstants.MOVE_GET_STATUS_RSP && moveDevice.getDeviceID() == id) {
                                        mStatusAckAttempts = 0;
                                    }
                                }
                            }
                        });
                    } else {
                        mStatusAckAttempts = 0;
                    }
                } else {
                    moveDevice.setDeviceAwaitingAck(0);
                    moveDevice.setDeviceLastState(0);
                    moveDevice.setDeviceShouldAutoConnect(1);
                    mDeviceManager.createOrUpdateDevice(moveDevice, true);
                    getStatusListIds.remove((Integer) deviceMeshId);
                    mStatusAckAttempts = 0;
                    mDeviceManager.refreshInfo();
                    updateList();
                }
            } else if (getStatusBackgroundListIds != null && !getStatusBackgroundListIds.isEmpty()) {

                // Identical to the status branch, but reached only when both higher-priority
                // queues are empty.
                mMakeDataPause++;
                mResetPushDataRepeaterHandler.removeCallbacks(resetPushDataRepeater);
                mResetPushDataRepeaterHandler.postDelayed(resetPushDataRepeater, PAUSE_ACK_CYCLE_TIME_WAIT_DURATION_MS);
                final int deviceMeshId = getStatusBackgroundListIds.get(0);
                final Device device = mDeviceManager.getDeviceByMeshId(deviceMeshId);
                final MoveDevice moveDevice = (MoveDevice) mDeviceManager.getDeviceById(device.getDatabaseId());

                if (mStatusAckAttempts <= 50) {
                    mStatusAckAttempts++;
                    if (MeshLibraryManager.getInstance().isChannelReady()) {

                        mMove.getStatus(moveDevice.getDeviceID(), new MoveDevice.moveResponseCallback() {
                            @Override
                            public void onMoveResponse(int id, byte[] _block) {
                                if (_block != null) {
                                    if (_block[0] == MoveDeviceConstants.MOVE_GET_STATUS_RSP && moveDevice.getDeviceID() == id) {
                                        mStatusAckAttempts = 0;
                                    }
                                }
                            }
                        });
                    } else {
                        mStatusAckAttempts = 0;
                    }
                } else {
                    moveDevice.setDeviceAwaitingAck(0);
                    moveDevice.setDeviceLastState(0);
                    moveDevice.setDeviceShouldAutoConnect(1);
                    mDeviceManager.createOrUpdateDevice(moveDevice, true);
                    getStatusBackgroundListIds.remove((Integer) deviceMeshId);
                    mStatusAckAttempts = 0;
                    mDeviceManager.refreshInfo();
                    updateList();
                }
            }

            // Starts a scan once at the start of each burst; increasing past 1 keeps later ticks
            // from repeating it.
            if (mMakeDataPause == 1){
                mMove.startScan();
                mMakeDataPause++;
            }

            if (mMakeDataPause <= 23) {
                mPushDataRepeaterHandler.postDelayed(pushDataRepeater, ACK_CYCLE_TIME_WAIT_DURATION_MS);
            } else {
                // Removing first leaves only one pending tick in the queue.
                mPushDataRepeaterHandler.removeCallbacks(pushDataRepeater);
                mPushDataRepeaterHandler.postDelayed(pushDataRepeater, PAUSE_ACK_CYCLE_TIME_WAIT_DURATION_MS);
            }
        }
    };

    private Runnable resetPushDataRepeater = new Runnable() {

        @Override
        public void run() {

            // Runs 4000 ms after the last busy tick, so the next busy tick starts a fresh burst
            // with another scan.
            mMakeDataPause = 0;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // mData was loaded in onCreateView, which runs before onResume.
        mPushDataRepeaterHandler.postDelayed(pushDataRepeater, ACK_CYCLE_TIME_WAIT_DURATION_MS);
        // Every listed device is saved as not awaiting an ack and with auto-connect 1, so old
        // pending moves are not resent and the rows qualify for status polls.
        for (int i = 0; i < mData.size(); i++) {
            mDevice = mDeviceManager.getDeviceById(mData.get(i).getDatabaseId());
            mDevice.setDeviceAwaitingAck(0);
            mDevice.setDeviceShouldAutoConnect(1);
            mDeviceManager.createOrUpdateDevice(mDevice, true);
        }

        if (MeshLibraryManager.getInstance().isChannelReady()) {
            // Pairs with stopWakeBurst in onPause.
            mMove.setBurstMeshWake();
        }

        // Bus events arrive only after registration, and enqueue calls are accepted again once
        // mPaused is false.
        App.bus.register(this);
        mPaused = false;
        mDispatchQueueIsRunning = true;
    }

    @Override
    public void onPause() {
        // Pairs with onResume. While mPaused is set, sendPosition, getStatus, getStatusBackground
        // and updateList do nothing.
        mMove.stopWakeBurst();
        // Stops the tick; the reset handler may still fire once, which only zeroes the counter.
        mPushDataRepeaterHandler.removeCallbacks(pushDataRepeater);
        App.bus.unregister(this);
        mPaused = true;
        super.onPause();
    }
}
