/*
 * Shows devices found by a scan, lets the user pick one, and passes it to the host (a
 * NewDeviceInterface) for association when the activity's Next button is pressed. On each resume
 * until Next has been pressed, it starts a mesh wake burst and shows a blocking wake dialog. After
 * TIME_RETRY_WAIT_DURATION_MS it closes the dialog and asks the host to enable scanning. onPause
 * cancels the wait, stops the burst and scanning, and closes the dialog. It reads butNext,
 * nextButtonTxt and nextButtonImg from the activity, so the host layout must contain them.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.ScanDevice;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetectedDevicesFragmentComponent;
import com.mivalia.move2.injector.modules.DetectedDevicesFragmentModule;
import com.mivalia.move2.ui.adapters.DiscoveredDevicesAdapter;
import com.mivalia.move2.ui.interfaces.NewDeviceInterface;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.util.ArrayList;

public class DetectedDevicesFragment extends DaggerFragment {

    /**
     * Wake wait: 16000 ms, so scanning is enabled 16 s after onResume starts the wake burst.
     */
    private static final int TIME_RETRY_WAIT_DURATION_MS = 16000;

    private NewDeviceInterface mController;

    private DiscoveredDevicesAdapter mDiscoveredDevicesAdapter;
    private ScanDevice mDeviceSelected;
    private Animation mAnim;
    private LinearLayout mNextButton;
    private SwipeRefreshLayout mSwipeContainer;
    private TextView mNextText;
    private ImageView mNextImg;
    /**
     * True only while a device is selected; it decides whether Next associates or just shows a
     * hint.
     */
    private boolean mInteraction = false;
    /**
     * Once Next is pressed, later resumes skip the wake burst and wait.
     */
    private boolean mNextClicked = false;
    private MoveDevice mMove;
    private Handler mHandler = new Handler();
    /**
     * Non-null only while the wake dialog is showing, which keeps showWakeProgress from opening a
     * second one.
     */
    private DialogMaterial mWakeDialog;

    public DetectedDevicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_devices_detected, container, false);
        mDiscoveredDevicesAdapter = new DiscoveredDevicesAdapter(this.getContext());
        ListView mList = view.findViewById(R.id.list);
        mList.setEmptyView(view.findViewById(R.id.empty_view));
        mSwipeContainer = view.findViewById(R.id.swipeContainer);
        // The host's Next button selects here; the layout's own button serves DetectedControllersFragment.
        view.findViewById(R.id.selectDevice).setVisibility(View.GONE);
        // These views belong to the activity, not this fragment's layout, so the activity's
        // content must already be set when this runs.
        mNextButton = getActivity().findViewById(R.id.butNext);
        mNextText = getActivity().findViewById(R.id.nextButtonTxt);
        mNextImg = getActivity().findViewById(R.id.nextButtonImg);

        // Must follow the adapter creation and the three activity lookups, since setSelectedDevice
        // uses all of them.
        setSelectedDevice(null);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInteraction)
                {
                    // Scanning is turned off before the device is handed to the host.
                    stopScanning();
                    mController.associateDevice(mDeviceSelected,false);
                    // Stops the blinking that setSelectedDevice started for the selection.
                    mNextText.clearAnimation();
                    mNextClicked = true;
                }
                else
                {
                    Toast.makeText(getActivity(),getString(R.string.select_interaction),Toast.LENGTH_SHORT).show();
                }
            }
        });
        mList.setAdapter(mDiscoveredDevicesAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                setSelectedDevice(getDeviceFromList(i));
            }
        });
        // Refresh stays off until the delayed enable below, so a swipe cannot start a scan during
        // the wake wait.
        mSwipeContainer.setEnabled(false);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; whether scanning runs is tracked by the host
                // through setDeviceScanEnabled.
                mSwipeContainer.setRefreshing(false);
                startScanning();
            }
        });
        // 19000 ms (19 s) is 3 s longer than the 16 s wake wait, so swiping normally becomes
        // possible only after scanning has already been enabled.
        mSwipeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeContainer.setEnabled(true);
            }
        },19000);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement NewDeviceInterface fails here at attach time.
            mController = (NewDeviceInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NewDeviceInterface callback interface.");
        }
    }



    /**
     * A device turns the Next label and icon orange, sets mInteraction and starts the label
     * blinking. A null argument greys them, clears mInteraction and clears the adapter highlight
     * (hash 0).
     */
    private void setSelectedDevice(ScanDevice selected) {
        mDeviceSelected = selected;
        if ( selected != null ) {
            mNextText.setTextColor(getResources().getColor(R.color.tt_orange));
            mNextImg.setColorFilter(getResources().getColor(R.color.tt_orange), PorterDuff.Mode.SRC_IN);
            mInteraction = true;
            // Fades between 20% and 100% opacity over 800 ms and reverses forever, so one full
            // blink takes 1.6 s.
            mAnim = new AlphaAnimation(0.2f, 1.0f);
            mAnim.setDuration(800); //You can manage the blinking time with this parameter
            mAnim.setRepeatMode(Animation.REVERSE);
            mAnim.setRepeatCount(Animation.INFINITE);
            mNextText.startAnimation(mAnim);
            mDiscoveredDevicesAdapter.setHashSelected(mDeviceSelected.getUuidHash());
        } else {
            mNextText.setTextColor(getResources().getColor(R.color.text_main_unfocused));
            mNextImg.setColorFilter(getResources().getColor(R.color.text_main_unfocused), PorterDuff.Mode.SRC_IN);
            mInteraction = false;
            mDiscoveredDevicesAdapter.setHashSelected(0);
        }
        updateList(null);
    }


    public void updateList(final ArrayList<ScanDevice> scanDevices) {
        // If the fragment is detached, results are dropped instead of posted.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDiscoveredDevicesAdapter.updateDevices(scanDevices);
                }
            });
    }

    /**
     * Shows a dialog that cannot be cancelled, with a progress indicator, while the mesh wakes; a
     * dialog already showing is kept.
     */
    private void showWakeProgress() {
        if (mWakeDialog == null) {
            mWakeDialog = new DialogMaterial(this.getContext(), getString(R.string.wake_mesh), null);
            TextView body = new TextView(this.getContext());
            body.setText(R.string.wake_mesh_info);
            mWakeDialog.setBodyView(body);
            mWakeDialog.setCancelable(false);
            mWakeDialog.setShowProgress(true);
            mWakeDialog.setCanceledOnTouchOutside(false);
            mWakeDialog.show();
        }
    }

    /**
     * Safe to call when no dialog is showing; clearing the field lets a later resume show a new
     * one.
     */
    private void dismissProgressDialog() {
        if (mWakeDialog != null) {
            mWakeDialog.dismiss();
            mWakeDialog = null;
        }
    }

    public ScanDevice getDeviceFromList(int i) {
        return mDiscoveredDevicesAdapter.getItem(i);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDetectedDevicesFragmentComponent.builder().appComponent(appComponent).detectedDevicesFragmentModule(new DetectedDevicesFragmentModule(this)).build().inject(this);
    }

    public void deselectDevice() {
        setSelectedDevice(null);
    }

    private void startScanning() {
        if( mController != null ) {
            mController.setDeviceScanEnabled(true);
        }
    }

    private void stopScanning() {
        mSwipeContainer.setRefreshing(false);
        if( mController != null ) {
            mController.setDeviceScanEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!mNextClicked) {
            mMove = MoveDevice.getInstance();
            mMove.setBurstMeshWake();
            // After 16 s, waitTimeOut enables scanning and closes the wake dialog.
            mHandler.postDelayed(waitTimeOut, TIME_RETRY_WAIT_DURATION_MS);
            showWakeProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending wake timeout, so scanning is not enabled while paused.
        mHandler.removeCallbacks(waitTimeOut);
        if(mAnim != null)
        {
            mNextText.clearAnimation();
        }
        // Ends the wake burst started by onResume; the dialog and scan are then shut down too.
        mMove.stopWakeBurst();
        dismissProgressDialog();
        stopScanning();
    }

    /**
     * Ends the wake wait: asks the host to scan and removes the wake dialog.
     */
    private Runnable waitTimeOut = new Runnable() {
        @Override
        public void run() {
            startScanning();
            dismissProgressDialog();
        }
    };
}
