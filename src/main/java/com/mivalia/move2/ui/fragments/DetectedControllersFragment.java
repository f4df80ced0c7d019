/*
 * Lists controllers found by a timed discovery scan, lets the user pick one, and hands the pick to
 * the host activity so it can ask for an auth code. The host must be a NewControllerActivity,
 * which onAttach enforces. The fragment holds that activity weakly and calls it for strings, for
 * showing and hiding its progress bar, and for askAuthCode. Scanning starts in onStart and on
 * pull-to-refresh. It stops in onStop or when scanningTimeOutCallback fires after
 * SCANNING_PERIOD_MS. The selected device lives in mDeviceSelected and is mirrored into the Next
 * button's look and the adapter's highlighted hash.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.data.model.devices.ScanDevice;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetectedControllersFragmentComponent;
import com.mivalia.move2.injector.modules.DetectedControllersFragmentModule;
import com.mivalia.move2.ui.activities.NewControllerActivity;
import com.mivalia.move2.ui.adapters.DiscoveredControllerAdapter;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DetectedControllersFragment extends DaggerFragment {


    /**
     * Scan length: 10000 ms, so discovery is stopped 10 s after the latest start.
     */
    private static final int SCANNING_PERIOD_MS = 10000;
    private DiscoveredControllerAdapter mDiscoveredControllerAdapter;
    /**
     * Dereferenced with get() and no null check everywhere, so these calls assume the fragment is
     * still attached to a live activity.
     */
    private WeakReference<NewControllerActivity> mActivity;
    private ScanDevice mDeviceSelected;
    private ButtonFlatMaterial mNextButton;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the scan timeout runs on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_detected, container, false);
        // The adapter must exist before setSelectedDevice is first called below, since that method
        // writes the highlighted hash into it.
        mDiscoveredControllerAdapter = new DiscoveredControllerAdapter(mActivity.get());
        ListView mList = view.findViewById(R.id.list);
        mList.setEmptyView(view.findViewById(R.id.empty_view));
        mSwipeContainer = view.findViewById(R.id.swipeContainer);

        mNextButton = view.findViewById(R.id.selectDevice);
        // Runs after mNextButton and the adapter are assigned because it touches both; it starts
        // the screen with nothing selected and Next disabled.
        setSelectedDevice(null);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only while a device is selected, so this passes a non-null
                // device.
                mActivity.get().askAuthCode(mDeviceSelected);
            }
        });
        mList.setAdapter(mDiscoveredControllerAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                setSelectedDevice(getDeviceFromList(i));
            }
        });
        // A swipe restarts discovery and resets the 10 s timeout through startScanning.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScanning();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a NewControllerActivity fails here at attach time rather than on
            // a later get().
            mActivity = new WeakReference<>((NewControllerActivity) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        startScanning();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScanning();

    }

    /**
     * A null argument clears the selection: Next is disabled, shows the select prompt and the
     * adapter hash is 0. A device enables Next with the associate text and highlights its UUID
     * hash.
     */
    private void setSelectedDevice(ScanDevice selected) {
        mDeviceSelected = selected;
        if ( selected != null ) {
            mNextButton.setBackgroundColor(getResources().getColor(R.color.background_led_disabled));
            mNextButton.setTextColor(Color.BLACK);
            mNextButton.setText(mActivity.get().getString(R.string.associate_device));
            mNextButton.setEnabled(true);
            mDiscoveredControllerAdapter.setHashSelected(mDeviceSelected.getUuidHash());
        } else {
            mNextButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mNextButton.setTextColor(Color.BLACK);
            mNextButton.setText(mActivity.get().getString(R.string.select_a_controller));
            mNextButton.setEnabled(false);
            mDiscoveredControllerAdapter.setHashSelected(0);
        }
        // Pushes a null list through updateList after the highlight changes, so the list is
        // redrawn with the new selection.
        updateList(null);
    }


    public void updateList(final ArrayList<ScanDevice> scanDevices) {
        // Posts to the UI thread so that scan callbacks on other threads can call this.
        mActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDiscoveredControllerAdapter.updateDevices(scanDevices);
            }
        });
    }

    public ScanDevice getDeviceFromList(int i) {
        return mDiscoveredControllerAdapter.getItem(i);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDetectedControllersFragmentComponent.builder().appComponent(appComponent).detectedControllersFragmentModule(new DetectedControllersFragmentModule(this)).build().inject(this);
    }

    public void deselectDevice() {
        setSelectedDevice(null);
    }

    /**
     * Starts discovery and shows the activity's progress bar. It is called from onStart and from
     * pull-to-refresh.
     */
    private void startScanning() {
        // A timeout still pending from an earlier scan is replaced, so each scan runs its full period.
        mHandler.removeCallbacks(scanningTimeOutCallback);
        mHandler.postDelayed(scanningTimeOutCallback, SCANNING_PERIOD_MS);
        // The swipe spinner is cleared at once because the activity's progress bar shows the scan
        // instead.
        mSwipeContainer.setRefreshing(false);
        Association.discoverDevices(true);
        mActivity.get().showProgressBar();
    }

    /**
     * Reached from onStop and from the timeout. Removing the callback here also cancels a pending
     * timeout when the fragment stops early.
     */
    private void stopScanning() {
        Association.discoverDevices(false);
        mHandler.removeCallbacks(scanningTimeOutCallback);
        mActivity.get().hideProgressBar();
    }

    /**
     * Fires SCANNING_PERIOD_MS after the most recent startScanning and ends that scan.
     */
    private Runnable scanningTimeOutCallback = new Runnable()
    {

        @Override
        public void run()
        {
            stopScanning();
        }
    };

}
