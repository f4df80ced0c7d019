/*
 * Shows a screen for recalibrating one end of travel of a motorised device: holding a run button
 * repeatedly sends calibrate-open or calibrate-close commands over the mesh, and releasing it
 * sends a burst of stop commands. onCreateView reads the device and calibration option, picks
 * which pair of arrow buttons acts as the two run buttons for the device's function, and wires
 * their touch listeners to two self-reposting runnables. A checkbox swaps which runnable each
 * button drives and records the direction that is saved back with the device on exit. onResume
 * wakes the mesh and shows a wake dialog for up to 12 seconds, while mesh channel events show or
 * clear a lost-connection dialog that can lead to a quit confirmation.
 */
package com.mivalia.move2.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csr.ixteno.DataModelApi;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerMoveRecalibrationFragmentComponent;
import com.mivalia.move2.injector.modules.MoveRecalibrationFragmentModule;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

public class MoveRecalibrationFragment extends DaggerFragment {

    public static final String TAG = "MoveRecalibrationFragment";
    public static final int RECALIBRATE_DEVICE_REQUEST = 30;
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    public static final String CALIBRATION_DIRECTION = "CALIBRATION_DIRECTION";
    private static final int TIME_WAIT_DURATION_MS = 12 * 1000; //  12 Second
    @Inject DBManager mDbManager;
    @Inject DeviceManager mDeviceManager;

    /**
     * Key used with DeviceManager to look the device up; it is not the mesh address.
     */
    private int mDMDeviceID;
    private Device mDevice;
    /**
     * The device's own ID, used as the mesh address in every sendData and calibrate call.
     */
    private int mMeshDeviceID;
    /**
     * mWakeDialog and mLostConnectionDialog are null while not shown; their show methods test for
     * null to avoid opening a second copy, and each dismiss path sets the field back to null.
     */
    private DialogMaterial mWakeDialog, mLostConnectionDialog, mQuitDialog;
    /**
     * Carries only the wake-dialog timeout posted in onResume.
     */
    private Handler mHandler = new Handler();
    private Runnable mAction;
    private LinearLayout mButBack;
    /**
     * mRunClockwise and mRunCounterclockwise alias two of the four arrow buttons, chosen in
     * onCreateView from the device function.
     */
    private ImageButton mRunCounterclockwise, mRunClockwise, mButUp, mButDown, mButLeft, mButRight;
    private CheckBox mSwitchDirection;
    private TextView mHeadlineTxt, mInfoTxt;
    private ImageView mFunctionIcon;
    /**
     * 1 drives calibrateOpen and saves position 0 on exit; 2 drives calibrateClose and saves
     * position 255. Any other value keeps the layout's texts and makes the runnables send nothing.
     */
    private int mCalibrationOption;
    /**
     * Each flag is cleared while the other run button is held, so the two buttons cannot drive the
     * motor at the same time.
     */
    private boolean mButRunClockwiseActive = true;
    private boolean mButRunCounterclockwiseActive = true;
    /**
     * The keep-go flags gate whether the reposting runnables actually send a command on each tick.
     */
    private boolean mKeepGoCounterclock = false;
    private boolean mKeepGoClock = false;
    /**
     * Mirrors the checkbox: true together with mDirection 2, false with mDirection 1.
     */
    private boolean mTurnDirection = false;
    /**
     * Either 1 or 2; loaded from the device here and written back to it when the screen is left.
     */
    private int mDirection = 1;
    private int mFunction = 1;

    /**
     * Assigned in onResume rather than onCreateView; the runnables only reach it after a touch,
     * which comes after resume.
     */
    private MoveDevice mMove;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.move_recalibration_fragment, container, false);

        // Registered here and unregistered in onDestroy, so onEvent receives mesh channel events
        // for the fragment's whole view lifetime.
        App.bus.register(this);

        // Bundle.getInt returns 0 for a missing key, so an absent calibrationOption matches
        // neither option 1 nor 2.
        mDMDeviceID = getArguments().getInt("unitID");
        mCalibrationOption = getArguments().getInt("calibrationOption");
        // Mesh ID, direction and function are read once here; later changes to the stored device
        // are not picked up.
        mDevice = mDeviceManager.getDeviceById(mDMDeviceID);
        mMeshDeviceID = mDevice.getDeviceID();
        mDirection = mDevice.getDeviceDirection();
        mFunction = mDevice.getDeviceFunction();

        mButBack = (LinearLayout) view.findViewById(R.id.recal_back_button);
        mHeadlineTxt = (TextView) view.findViewById(R.id.recal_headline);
        mInfoTxt = (TextView) view.findViewById(R.id.recal_info_txt);
        mFunctionIcon = (ImageView) view.findViewById(R.id.real_info_icon);
        mSwitchDirection = (CheckBox) view.findViewById(R.id.recal_switch_direction);
        mButUp = (ImageButton) view.findViewById(R.id.recal_but_up);
        mButDown = (ImageButton) view.findViewById(R.id.recal_but_down);
        mButLeft = (ImageButton) view.findViewById(R.id.recal_but_left);
        mButRight = (ImageButton) view.findViewById(R.id.recal_but_right);

        // A stored direction of 2 starts with the checkbox checked, so the button-to-runnable
        // mapping starts swapped.
        if (mDirection == 2) {
            mSwitchDirection.setChecked(true);
            mTurnDirection = true;
        }
        // Only option 2 replaces the headline and info text; option 1 keeps the layout's texts
        // except for the tilt function below.
        if (mCalibrationOption == 2) {
            mHeadlineTxt.setText(getString(R.string.b202x_headline));
            mInfoTxt.setText(getString(R.string.recalibration_info_txt));
        }

        // Hide or show buttons accordingly
        if (mFunction == MoveDeviceConstants.MOVE_HORIZONTAL){
            mButLeft.setVisibility(View.INVISIBLE);
            mButRight.setVisibility(View.INVISIBLE);
            // For horizontal devices up drives the clockwise side and down the counterclockwise
            // side; the icon changes only for option 2.
            mRunClockwise = mButUp;
            mRunCounterclockwise = mButDown;
            if (mCalibrationOption == 2) {
                mFunctionIcon.setImageResource(R.drawable.curtain_closed);
            }
        }

        // Every vertical function hides up and down and uses left and right as run buttons; the
        // branches differ only in icon and, for tilt, info text.
        if (mFunction == MoveDeviceConstants.MOVE_VERTICAL_TILT){
            mButUp.setVisibility(View.INVISIBLE);
            mButDown.setVisibility(View.INVISIBLE);
            mRunClockwise = mButLeft;
            mRunCounterclockwise = mButRight;
            if (mCalibrationOption == 1) {
                mInfoTxt.setText(getString(R.string.recalibration_tilt_left_info_txt));
                mFunctionIcon.setImageResource(R.drawable.tilt_left);
            }
            if (mCalibrationOption == 2) {
                mInfoTxt.setText(getString(R.string.recalibration_tilt_right_info_txt));
                mFunctionIcon.setImageResource(R.drawable.tilt_right);
            }
        }

        if (mFunction == MoveDeviceConstants.MOVE_VERTICAL_CENTRE){
            mButUp.setVisibility(View.INVISIBLE);
            mButDown.setVisibility(View.INVISIBLE);
            mRunClockwise = mButLeft;
            mRunCounterclockwise = mButRight;
            if (mCalibrationOption == 1) {
                mFunctionIcon.setImageResource(R.drawable.vertical_open_center_stack);
            }
            if (mCalibrationOption == 2) {
                mFunctionIcon.setImageResource(R.drawable.vertical_closed);
            }
        }

        if (mFunction == MoveDeviceConstants.MOVE_VERTICAL_SPLIT){
            mButUp.setVisibility(View.INVISIBLE);
            mButDown.setVisibility(View.INVISIBLE);
            mRunClockwise = mButLeft;
            mRunCounterclockwise = mButRight;
            if (mCalibrationOption == 1) {
                mFunctionIcon.setImageResource(R.drawable.vertical_open_split_stack);
            }
            if (mCalibrationOption == 2) {
                mFunctionIcon.setImageResource(R.drawable.vertical_closed);
            }
        }

        if (mFunction == MoveDeviceConstants.MOVE_VERTICAL_LEFT){
            mButUp.setVisibility(View.INVISIBLE);
            mButDown.setVisibility(View.INVISIBLE);
            mRunClockwise = mButLeft;
            mRunCounterclockwise = mButRight;
            if (mCalibrationOption == 1) {
                mFunctionIcon.setImageResource(R.drawable.vertical_open_left);
            }
            if (mCalibrationOption == 2) {
                mFunctionIcon.setImageResource(R.drawable.vertical_closed);
            }
        }

        if (mFunction == MoveDeviceConstants.MOVE_VERTICAL_RIGHT){
            mButUp.setVisibility(View.INVISIBLE);
            mButDown.setVisibility(View.INVISIBLE);
            mRunClockwise = mButLeft;
            mRunCounterclockwise = mButRight;
            if (mCalibrationOption == 1) {
                mFunctionIcon.setImageResource(R.drawable.vertical_open_right);
            }
            if (mCalibrationOption == 2) {
                mFunctionIcon.setImageResource(R.drawable.vertical_closed);
            }
        }

        // Set listeners
        mButBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the end reached: position 0 after option 1, 255 after option 2, plus the
                // chosen direction, then persists the device and leaves. Accepting the quit dialog
                // runs the same steps.
                if (mCalibrationOption == 1){
                    mDevice.setDevicePosition(0);
                }
                if (mCalibrationOption == 2){
                    mDevice.setDevicePosition(255);
                }
                mDevice.setDeviceDirection(mDirection);
                mDeviceManager.createOrUpdateDevice(mDevice, true);
                getFragmentManager().popBackStack();
            }
        });

        mRunClockwise.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Events are ignored while the other run button is held and has cleared this flag.
                if (mButRunClockwiseActive) {
                    // With mTurnDirection true this button drives the clockwise runnable
                    // (calibrate flag true); with it false it drives the counterclockwise runnable
                    // (flag false). For example, option 1 unchecked: holding this button sends
                    // calibrateOpen(id, false).
                    if (mTurnDirection) {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                mButRunCounterclockwiseActive = false;
                                mKeepGoCounterclock = false;
                                mKeepGoClock = true;
                                // The first command goes out 200 ms after the press, then every
                                // 300 ms: 200, 500, 800 ms and so on until release. A tap shorter
                                // than 200 ms sends no calibrate command but still sends the stop
                                // burst.
                                repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 200);
                                break;
                            // CANCEL is handled like UP so a gesture taken away from the button
                            // still stops the motor and re-enables the other button.
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mButRunCounterclockwiseActive = true;
                                mKeepGoClock = false;
                                repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
                                // Sends the stop command on each tick, about every 20 ms for 200
                                // ms, instead of a single time; onFinish does nothing.
                                new CountDownTimer(200, 20) {
                                    public void onTick(long millisUntilFinished) {
                                        byte[] stopCommand = {MoveDeviceConstants.MOVE_CMD_STOP_TURNING};
                                        DataModelApi.sendData(mMeshDeviceID, stopCommand, false);
                                    }

                                    public void onFinish() {
                                    }
                                }.start();
                                break;
                        }
                    } else {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                mButRunCounterclockwiseActive = false;
                                mKeepGoClock = false;
                                mKeepGoCounterclock = true;
                                repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mButRunCounterclockwiseActive = true;
                                mKeepGoCounterclock = false;
                                repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
                                new CountDownTimer(200, 20) {
                                    public void onTick(long millisUntilFinished) {
                                        byte[] stopCommand = {MoveDeviceConstants.MOVE_CMD_STOP_TURNING};
                                        DataModelApi.sendData(mMeshDeviceID, stopCommand, false);
                                    }

                                    public void onFinish() {
                                    }
                                }.start();
                                break;
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        mRunCounterclockwise.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same pattern with the roles swapped: with mTurnDirection true this button drives
                // the counterclockwise runnable, otherwise the clockwise one.
                if (mButRunCounterclockwiseActive) {
                    if (mTurnDirection) {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // Locks out the clockwise-named button for the length of this
                                // press.
                                mButRunClockwiseActive = false;
                                mKeepGoClock = false;
                                mKeepGoCounterclock = true;
                                repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mButRunClockwiseActive = true;
                                mKeepGoCounterclock = false;
                                repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
                                new CountDownTimer(200, 20) {
                                    public void onTick(long millisUntilFinished) {
                                        byte[] stopCommand = {MoveDeviceConstants.MOVE_CMD_STOP_TURNING};
                                        DataModelApi.sendData(mMeshDeviceID, stopCommand, false);
                                    }

                                    public void onFinish() {
                                    }
                                }.start();
                                break;
                        }
                    } else {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                mButRunClockwiseActive = false;
                                mKeepGoCounterclock = false;
                                mKeepGoClock = true;
                                repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mButRunClockwiseActive = true;
                                mKeepGoClock = false;
                                repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
                                new CountDownTimer(200, 20) {
                                    public void onTick(long millisUntilFinished) {
                                        byte[] stopCommand = {MoveDeviceConstants.MOVE_CMD_STOP_TURNING};
                                        DataModelApi.sendData(mMeshDeviceID, stopCommand, false);
                                    }

                                    public void onFinish() {
                                    }
                                }.start();
                                break;
                        }
                    }
                }
                return false;
            }
        });

        // Toggling cancels both repeating runnables and clears both keep-go flags, so a
        // calibration that is running stops reposting before the mapping changes.
        mSwitchDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    mDirection = 2;
                    mTurnDirection = true;
                    repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
                    repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
                    mKeepGoCounterclock = false;
                    mKeepGoClock = false;
                } else {
                    mDirection = 1;
                    mTurnDirection = false;
                    repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
                    repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
                    mKeepGoCounterclock = false;
                    mKeepGoClock = false;
                }
            }
        });
        return view;
    }

    /**
     * Handler and runnable pair that sends the clockwise-side calibrate commands while a run
     * button is held.
     */
    Handler repeatedHandlerClockwise = new Handler();
    Runnable newRunnableClockwise = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before sending, so the 300 ms cadence continues until
            // removeCallbacks; while mKeepGoClock is false it keeps ticking without sending. For
            // any option other than 1 or 2 it does not repost, so the loop ends after one run.
            if (mCalibrationOption == 1){
                repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 300);
                if (mKeepGoClock){
                    // Passes true; the counterclockwise runnable makes the same calls with false.
                    mMove.calibrateOpen(mMeshDeviceID, true);
                }
            }
            if (mCalibrationOption == 2){
                repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 300);
                if (mKeepGoClock){
                    mMove.calibrateClose(mMeshDeviceID, true);
                }
            }
        }
    };

    /**
     * Counterclockwise counterpart of the pair above, driven by mKeepGoCounterclock.
     */
    Handler repeatedHandlerCounterclockwise = new Handler();
    Runnable newRunnableCounterclockwise = new Runnable() {
        @Override
        public void run() {
            if (mCalibrationOption == 1){
                repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 300);
                if (mKeepGoCounterclock){
                    mMove.calibrateOpen(mMeshDeviceID, false);
                }
            }
            if (mCalibrationOption == 2){
                repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 300);
                if (mKeepGoCounterclock){
                    mMove.calibrateClose(mMeshDeviceID, false);
                }
            }
        }
    };

    /**
     * Posted in onResume with TIME_WAIT_DURATION_MS, so the wake dialog closes 12 seconds after
     * resume unless the fragment pauses first.
     */
    private Runnable waitTimeOut = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();
        }
    };

    /**
     * Creates the dialog only when none is showing; it cannot be cancelled by back or an outside
     * touch, so it stays until the timeout or onDestroy.
     */
    private void showWakeProgress() {
        if (mWakeDialog == null) {
            mWakeDialog = new DialogMaterial(getContext(), getString(R.string.wake_mesh), null);
            TextView view = new TextView(getContext());
            view.setText(R.string.wake_mesh_info);
            mWakeDialog.setBodyView(view);
            mWakeDialog.setCancelable(false);
            mWakeDialog.setShowProgress(true);
            mWakeDialog.setCanceledOnTouchOutside(false);
            mWakeDialog.show();
        }
    }

    /**
     * Nulling the field lets a later showWakeProgress build a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (mWakeDialog != null) {
            mWakeDialog.dismiss();
            mWakeDialog = null;
        }
    }

    /**
     * CHANNEL_READY closes the lost-connection dialog on the UI thread; CHANNEL_NOT_READY opens
     * it. Other event types are ignored.
     */
    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            case CHANNEL_READY:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLostConnectionDialog != null) {
                            mLostConnectionDialog.dismiss();
                            mLostConnectionDialog = null;
                        }
                    }
                });
                break;
            case CHANNEL_NOT_READY:
                showLostConnectionDialog();
                break;
        }
    }

    /**
     * Opens at most one copy. It cannot be dismissed except through its Quit button, so with the
     * connection lost the user either waits for CHANNEL_READY or chooses to quit.
     */
    private void showLostConnectionDialog(){
        if (mLostConnectionDialog == null){
            mLostConnectionDialog = new DialogMaterial(getContext(), getString(R.string.lost_connection_bridge),
                    null);
            TextView view = new TextView(getContext());
            view.setText(R.string.lost_connection_bridge_info);
            mLostConnectionDialog.setBodyView(view);
            mLostConnectionDialog.setCancelable(false);
            mLostConnectionDialog.setShowProgress(true);
            mLostConnectionDialog.setCanceledOnTouchOutside(false);
            mLostConnectionDialog.addAcceptButton(getString(R.string.quit), new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // view.post defers dismissing the dialog until this click callback has
                    // returned.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            mLostConnectionDialog.dismiss();
                            mLostConnectionDialog = null;
                            showQuitDialog();
                        }
                    });
                }
            });
            mLostConnectionDialog.show();
        }
    }

    /**
     * Cancel reopens the lost-connection dialog only if the mesh channel is still not ready;
     * accept saves the position and direction and leaves exactly like the back button.
     */
    private void showQuitDialog(){
        mQuitDialog = new DialogMaterial(getContext(), getString(R.string.quit_action),
                getString(R.string.quit_action_info));
        mQuitDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuitDialog.dismiss();
                        mQuitDialog = null;
                        if (!MeshLibraryManager.getInstance().isChannelReady()) {
                            showLostConnectionDialog();
                        }
                    }
                });
            }
        });
        mQuitDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuitDialog.dismiss();
                        mQuitDialog = null;
                        if (mCalibrationOption == 1){
                            mDevice.setDevicePosition(0);
                        }
                        if (mCalibrationOption == 2){
                            mDevice.setDevicePosition(255);
                        }
                        mDevice.setDeviceDirection(mDirection);
                        mDeviceManager.createOrUpdateDevice(mDevice, true);
                        getFragmentManager().popBackStack();
                    }
                });
            }
        });
        mQuitDialog.show();
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerMoveRecalibrationFragmentComponent.builder()
                .appComponent(appComponent)
                .moveRecalibrationFragmentModule(new MoveRecalibrationFragmentModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wakes the mesh, posts the 12 second timeout, then shows the wake dialog. If a dialog is
        // still open from an earlier resume, showWakeProgress skips it and the new timeout closes
        // the existing one.
        mMove = MoveDevice.getInstance();
        mMove.setBurstMeshWake();
        mHandler.postDelayed(waitTimeOut, TIME_WAIT_DURATION_MS); // Dismiss the wake progress after the wait time
        showWakeProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing both runnables stops any repeating calibrate commands while the screen is not
        // in the foreground; the timeout is removed too, leaving an open wake dialog until the
        // next resume reposts it.
        repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
        repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
        mHandler.removeCallbacks(waitTimeOut);
    }

    @Override
    public void onDestroy() {
        // Stops bus delivery before teardown and closes the wake dialog if it is still open.
        App.bus.unregister(this);
        dismissProgressDialog();
        super.onDestroy();
    }
}
