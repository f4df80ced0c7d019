/*
 * Wizard step where the user turns a device's motor by holding one of two on-screen arrows, and
 * the Next button unlocks only once a turn step has run. onCreateView reads the unit id, function
 * and direction from the arguments, shows the arrow pair that suits the function, and binds that
 * pair as the "clockwise" and "counterclockwise" controls. Holding an arrow locks out the other
 * one and starts a repeating runnable that sends calibrateClose every 300 ms after a 200 ms delay.
 * Releasing it cancels the runnable and sends stopTurning repeatedly for 200 ms. While the
 * fragment is resumed, mesh channel events from the event bus show or dismiss a blocking
 * lost-connection dialog, which can lead on to quitting the whole activity.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivalia.move2.injector.components.DaggerWizardMoveThirdFragmentComponent;
import com.mivalia.move2.injector.modules.WizardMoveThirdFragmentModule;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

public class WizardMoveThirdFragment extends DaggerFragment {

    public static final String TAG = "WizardMoveThirdFragment";

    // Db
    @Inject
    DBManager mDbManager;

    /**
     * Injected before onCreateView runs, because onCreateView uses it straight away to look up the
     * device by mDMDeviceID.
     */
    @Inject
    DeviceManager mDeviceManager;

    /**
     * Device record for the unit id passed in the arguments. Only its mesh device id is used here.
     */
    private Device mDevice;

    // View buttons
    private LinearLayout mButBack, mButNext;
    private TextView mButNextTxt, mButInfoTxt;
    private ImageView mButNextIcon, mFunctionIcon;
    /**
     * mRunClockwise and mRunCounterclockwise are not separate views. The function switch in
     * onCreateView points them at either the up/down pair or the left/right pair.
     */
    private ImageButton mButUp, mButDown, mButLeft, mButRight, mRunCounterclockwise, mRunClockwise;

    // Dialogs
    private DialogMaterial mLostConnectionDialog;
    /**
     * Each dialog field is nulled when its dialog is dismissed, so the null checks tell whether
     * that dialog is currently on screen.
     */
    private DialogMaterial mQuitDialog;

    // Move
    private MoveDevice mMove;

    // Booleans
    private boolean mButRunClockwiseActive = true;
    /**
     * Gate for the counterclockwise button's touch listener. The clockwise button clears it while
     * it is held, so only one direction can run at a time, and sets it again on release.
     */
    private boolean mButRunCounterclockwiseActive = true;
    /**
     * The repeat runnables read these flags before each calibrate call. Releasing the button
     * clears its flag, which stops commands even if a tick is already queued.
     */
    private boolean mKeepGoCounterclock = false;
    private boolean mKeepGoClock = false;
    /**
     * Comes from the "direction" argument. When true, the clockwise button drives
     * calibrateClose(true). When false, the two buttons swap directions.
     */
    private boolean mTurnDirection = false;
    /**
     * Set by setNextButtonState on the first repeat tick. The Next button navigates only while it
     * is true.
     */
    private boolean mInteraction = false;
    /**
     * Makes setNextButtonState a one-time action. It also lets onResume repaint the unlocked Next
     * button after the view is recreated.
     */
    private boolean mSkip = false;

    // Variables
    private int mDMDeviceID, mMeshDeviceID, mFunction = 0;

    /**
     * Dialog
     */
    private AlertDialog mDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_move_third, container, false);

        // Keeps the screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Gets the arguments
        mDMDeviceID = getArguments().getInt("unitID");
        // getInt and getBoolean return 0 or false when a key is absent, so a missing "function"
        // argument matches none of the switch cases.
        mFunction = getArguments().getInt("function");
        // getArguments() must be non-null here, because the first read above already dereferences
        // it.
        mTurnDirection = getArguments().getBoolean("direction");

        // Gets the device information
        mDevice = mDeviceManager.getDeviceById(mDMDeviceID);

        // Gets the device id
        mMeshDeviceID = mDevice.getDeviceID();

        // Gets the move instances
        mMove = MoveDevice.getInstance();

        mButBack = (LinearLayout) view.findViewById(R.id.b202xButBack);
        mButNext = (LinearLayout) view.findViewById(R.id.b202xButNext);
        mButNextTxt = (TextView) view.findViewById(R.id.b202xNextTxt);
        mButNextIcon = (ImageView) view.findViewById(R.id.b202xNextIcon);
        mFunctionIcon = (ImageView) view.findViewById(R.id.b202xInfoIcon);
        mButInfoTxt = (TextView) view.findViewById(R.id.b202xInfoTxt);
        mButUp = (ImageButton) view.findViewById(R.id.b202xButCalUp);
        mButDown = (ImageButton) view.findViewById(R.id.b202xButCalDown);
        mButLeft = (ImageButton) view.findViewById(R.id.b202xButCalLeft);
        mButRight = (ImageButton) view.findViewById(R.id.b202xButCalRight);

        // Horizontal uses the up/down arrows. Tilt and the four vertical functions use left/right
        // and set their own icon. Example: MOVE_VERTICAL_TILT hides up/down, binds left as
        // clockwise and right as counterclockwise, and also replaces the info text.
        switch (mFunction) {
            case MoveDeviceConstants.MOVE_HORIZONTAL:
                mButLeft.setVisibility(View.INVISIBLE);
                mButRight.setVisibility(View.INVISIBLE);
                mRunClockwise = mButUp;
                mRunCounterclockwise = mButDown;
                break;
            case MoveDeviceConstants.MOVE_VERTICAL_TILT: //Tilt
                mButUp.setVisibility(View.INVISIBLE);
                mButDown.setVisibility(View.INVISIBLE);
                mRunClockwise = mButLeft;
                mRunCounterclockwise = mButRight;
                mFunctionIcon.setImageResource(R.drawable.tilt_right);
                mButInfoTxt.setText(getString(R.string.b202x_tilt_info_txt));
                break;
            case MoveDeviceConstants.MOVE_VERTICAL_CENTRE:
            case MoveDeviceConstants.MOVE_VERTICAL_SPLIT:
            case MoveDeviceConstants.MOVE_VERTICAL_LEFT:
            case MoveDeviceConstants.MOVE_VERTICAL_RIGHT:
                mButUp.setVisibility(View.INVISIBLE);
                mButDown.setVisibility(View.INVISIBLE);
                mRunClockwise = mButLeft;
                mRunCounterclockwise = mButRight;
                mFunctionIcon.setImageResource(R.drawable.vertical_closed);
                break;
        }

        mButNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next is refused with a toast until at least one calibrate tick has fired, so a
                // tap shorter than 200 ms does not count.
                if (mInteraction) {
                    WizardMoveFourthFragment wizardMoveFourthFragment = new WizardMoveFourthFragment();
                    // The step is added to the back stack, so the next step's back action can pop
                    // back to this fragment.
                    getFragmentManager().beginTransaction().replace(R.id.moveContainer, wizardMoveFourthFragment).addToBackStack(null).commit();
                } else {
                    Toast.makeText(getContext(), getString(R.string.forward_interaction_needed_info), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mButBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving this step needs confirmation. Cancel does nothing, and OK pops the
                // fragment back stack to the previous wizard step.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getString(R.string.back_warning));
                builder.setMessage(getString(R.string.back_warning_info));
                builder.setNeutralButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //NO ACTION
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //GO BACK TO THE PREVIOUS STEP
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // AlertDialog buttons already dismiss the dialog. The null check
                                // then just clears the stored reference before popping.
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                getFragmentManager().popBackStack();
                            }
                        });
                    }
                });
                mDialog = builder.create();
                mDialog.show();
            }
        });

        mRunClockwise.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the other button is held, this flag is false and every event is ignored,
                // including this button's own release. Each path returns false, so the
                // ImageButton's own touch handling still runs.
                if (mButRunClockwiseActive) {
                    // With mTurnDirection true, this button drives the clockwise loop, which calls
                    // calibrateClose(mesh, true). With false, it drives the counterclockwise loop
                    // instead.
                    if (mTurnDirection) {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN: // push the button
                                mButRunCounterclockwiseActive = false;
                                mKeepGoCounterclock = false;
                                mKeepGoClock = true;
                                // The first repeat tick comes 200 ms after touch-down. A release
                                // before that removes the callback, so no calibrate command is
                                // sent and Next stays locked.
                                repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL: // If we drag finger and it becames off a button
                            case MotionEvent.ACTION_UP: // Release button
                                mButRunCounterclockwiseActive = true;
                                mKeepGoClock = false;
                                repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
                                // onTick fires once at start and then about every 20 ms until 200
                                // ms have passed, so stopTurning is sent several times, not once.
                                new CountDownTimer(200, 20) {
                                    @Override
                                    public void onTick(long l) {
                                        mMove.stopTurning(mMeshDeviceID);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }.start();
                                break;
                        }
                        return false;
                    } else {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN: // push the button
                                mButRunCounterclockwiseActive = false;
                                mKeepGoClock = false;
                                mKeepGoCounterclock = true;
                                repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL: // If we drag finger and it becames off a button
                            case MotionEvent.ACTION_UP: // Release button
                                mButRunCounterclockwiseActive = true;
                                mKeepGoCounterclock = false;
                                repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
                                new CountDownTimer(200, 20) {
                                    @Override
                                    public void onTick(long l) {
                                        mMove.stopTurning(mMeshDeviceID);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }.start();
                                break;
                        }
                        return false;
                    }
                }
                return false;
            }
        });

        // Mirror of the clockwise button's listener with the direction mapping reversed, so the
        // two visible arrows always drive opposite loops for either value of mTurnDirection.
        mRunCounterclockwise.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Example with mTurnDirection false: touch-down sets mKeepGoClock and starts the
                // clockwise loop, and every 300 ms it sends calibrateClose(mesh, true).
                if (mButRunCounterclockwiseActive) {
                    if (mTurnDirection) {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN: // push the button
                                mButRunClockwiseActive = false;
                                mKeepGoClock = false;
                                mKeepGoCounterclock = true;
                                repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL: // If we drag finger and it becames off a button
                            case MotionEvent.ACTION_UP: // Release button
                                mButRunClockwiseActive = true;
                                mKeepGoCounterclock = false;
                                repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
                                new CountDownTimer(200, 20) {
                                    @Override
                                    public void onTick(long l) {
                                        mMove.stopTurning(mMeshDeviceID);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }.start();
                                break;
                        }
                        return false;

                    } else {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN: // push the button
                                mButRunClockwiseActive = false;
                                mKeepGoCounterclock = false;
                                mKeepGoClock = true;
                                repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 200);
                                break;
                            case MotionEvent.ACTION_CANCEL: // If we drag finger and it becames off a button
                            case MotionEvent.ACTION_UP: // Release button
                                mButRunClockwiseActive = true;
                                mKeepGoClock = false;
                                repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);
                                new CountDownTimer(200, 20) {
                                    @Override
                                    public void onTick(long l) {
                                        mMove.stopTurning(mMeshDeviceID);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }.start();
                                break;
                        }
                        return false;
                    }
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Delivered by the App bus only between register in onResume and unregister in onPause. Event
     * types other than the two below are ignored.
     */
    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            case CHANNEL_NOT_READY:
                // Called on whatever thread delivers the event. Only the dismissal below is posted
                // to the UI thread explicitly.
                showLostConnectionDialog();
                break;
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
        }
    }

    private void showLostConnectionDialog() {
        // The null check stops repeated CHANNEL_NOT_READY events from stacking several dialogs.
        if (mLostConnectionDialog == null) {
            mLostConnectionDialog = new DialogMaterial(getContext(), getString(R.string.lost_connection_bridge), null);
            TextView text = new TextView(getContext());
            text.setText(R.string.lost_connection_bridge_info);
            mLostConnectionDialog.setBodyView(text);
            // The dialog cannot be cancelled or closed by an outside touch. It closes only on
            // CHANNEL_READY or through the Quit button, which replaces it with the quit dialog.
            mLostConnectionDialog.setCancelable(false);
            mLostConnectionDialog.setShowProgress(true);
            mLostConnectionDialog.setCanceledOnTouchOutside(false);
            mLostConnectionDialog.addAcceptButton(getString(R.string.quit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting puts the dismissal and the switch to the quit dialog after the
                    // current click handling finishes.
                    v.post(new Runnable() {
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

    private void showQuitDialog() {
        // Cancel goes back to the lost-connection dialog while the channel is still not ready.
        // Accept ends the whole activity with RESULT_OK.
        mQuitDialog = new DialogMaterial(getContext(), getString(R.string.quit_step_guide), getString(R.string.quit_step_guide_info));

        mQuitDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuitDialog.dismiss();
                        mQuitDialog = null;

                        // The channel state is checked directly because a CHANNEL_READY event that
                        // arrived while this dialog was open found no lost-connection dialog to
                        // dismiss.
                        if (!MeshLibraryManager.getInstance().isChannelReady()) {
                            showLostConnectionDialog();
                        }
                    }
                });
            }
        });

        mQuitDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuitDialog.dismiss();
                        mQuitDialog = null;

                        // Sets RESULT_OK with an empty Intent for the host activity, then finishes
                        // it.
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();
                    }
                });
            }
        });
        mQuitDialog.show();
    }

    /**
     * Called on every repeat tick, even when the keep-going flag is false. mSkip makes only the
     * first call change anything: it paints Next orange and unlocks it.
     */
    private void setNextButtonState() {
        if (!mSkip) {
            mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
            mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
            mInteraction = true;
            mSkip = true;
        }
    }

    /**
     * Repeats the clockwise calibration step while the button is held
     */
    Handler repeatedHandlerClockwise = new Handler();
    Runnable newRunnableClockwise = new Runnable() {
        @Override
        public void run() {
            setNextButtonState();
            // The runnable reschedules itself before checking the flag, so the loop runs until
            // removeCallbacks. Example: held for 1 s, it ticks at 200, 500 and 800 ms and sends
            // three calibrateClose(true) calls.
            repeatedHandlerClockwise.postDelayed(newRunnableClockwise, 300);
            if (mKeepGoClock) {
                mMove.calibrateClose(mMeshDeviceID, true);
            }
        }
    };

    /**
     * Repeats the counterclockwise calibration step while the button is held
     */
    Handler repeatedHandlerCounterclockwise = new Handler();
    Runnable newRunnableCounterclockwise = new Runnable() {
        @Override
        public void run() {
            setNextButtonState();
            // Same pattern as the clockwise loop, but it sends calibrateClose(mesh, false) while
            // mKeepGoCounterclock is set.
            repeatedHandlerCounterclockwise.postDelayed(newRunnableCounterclockwise, 300);
            if (mKeepGoCounterclock) {
                mMove.calibrateClose(mMeshDeviceID, false);
            }
        }
    };

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds the fragment's component from the app component plus a module holding this
        // fragment, then injects mDeviceManager and mDbManager.
        DaggerWizardMoveThirdFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardMoveThirdFragmentModule(new WizardMoveThirdFragmentModule(this))
                .build().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A recreated view starts with the default Next colours, so when mSkip is already set (for
        // example after returning from the next step) the unlocked look is painted again.
        if (mSkip) {
            mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
            mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
        }

        App.bus.register(this);
    }

    @Override
    public void onPause() {
        // Both repeat loops are cancelled so that no calibrate commands go out while the fragment
        // is not in the foreground.
        repeatedHandlerCounterclockwise.removeCallbacks(newRunnableCounterclockwise);
        repeatedHandlerClockwise.removeCallbacks(newRunnableClockwise);

        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
