/*
 * Final step of the event wizard: it collects a sun or temperature threshold or, for a timed
 * event, a speed and final position, then programs that automation into a mesh device and stores
 * it locally. Wizard data arrives in the fragment arguments, and dialogs write the user's choices
 * into plain fields. The next button checks two interaction flags before it starts a save. A save
 * runs as a timed chain on handlers: a wake burst, a device time push, then the automation push.
 * That push's callback writes the Event and updates the device in the database before closing the
 * activity. An error timeout, a retry dialog that reboots the device, and mesh channel events that
 * pause and resume the save all share the mUserOption state and cancel each other's pending
 * runnables.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardEventFourthFragmentComponent;
import com.mivalia.move2.injector.modules.WizardEventFourthFragmentModule;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import javax.inject.Inject;

/**
 * Choices live in fields, not in the views. Each dialog starts from those fields and writes back
 * to them only on OK, and the save step reads the same fields.
 */
public class WizardEventFourthFragment extends DaggerFragment {

    public static final String TAG = "WizardEventFourthFragment";

    private LinearLayout mBackButton, mNextButton;
    private RelativeLayout mSunButton, mTempButton, mAdvancedSettingsButton, mSpeedButton, mFinalPositionButton;
    private TextView mButNextTxt, mHeadlineTxt, mAdvancedSettingsTxt, mFinalPositionTxt, mSpeedTxt;
    private ImageView mButNextIcon;
    /**
     * These bars only display the chosen values; editing happens in the dialogs' seek bars.
     */
    private ProgressBar mSunTriggerBar, mTempTriggerBar, mFinalPositionBar, mTriggerSpeedBar;


    private Event mEvent;
    private String mEventName;
    /**
     * Copies of the wizard arguments read in onCreateView. The save command and the stored Event
     * both use them, and the calculate methods treat the start and end times as minutes.
     */
    private int mEventID, mEventFunction, mEventPlaceId, mEventMasterDeviceId, mEventStartTime, mEventEndTime, mEventActiveDayMonday, mEventActiveDayTuesday,
            mEventActiveDayWednesday, mEventActiveDayThursday, mEventActiveDayFriday, mEventActiveDaySaturday, mEventActiveDaySunday;
    /**
     * mTriggerValue holds whichever threshold the sun or temperature dialog set. mSensorType is
     * chosen in saveToDevice from the event type.
     */
    private int mTriggerValue, mSensorType;
    /**
     * Both speeds start at 225 and the over position at 255; the under position and the final
     * position start at 0. A dialog overwrites them, and speeds reach the device with 30 added.
     */
    private int mOverTriggerSpeed = 225, mOverTriggerPosition = 255, mUnderTriggerSpeed = 225, mUnderTriggerPosition, mFinalPosition;
    /**
     * Hour and minute splits of the start and end times, and the window length calculateDuration
     * derives from them.
     */
    private int mStartTime, mStartTimeHour, mStartTimeMinute, mEndTime, mEndTimeHour, mEndTimeMinute, mDurationTime;

    /**
     * A dialog field is non-null only while that dialog is shown. The null checks on these fields
     * keep a second copy from being built.
     */
    private DialogMaterial mDialog, mProgressDialog, mDeleteDialog, mSaveErrorDialog, mLostConnectionDialog, mQuitDialog;

    /**
     * Next saves only once both flags are true. showSensorCondition sets whichever one the event
     * type never asks for, and a dialog's OK sets the other.
     */
    private boolean mSensorInteraction = false, mPositionInteraction = false;

    /**
     * Index taken from byte 1 of a successful device reply and copied into the stored Event.
     */
    private int automationId = 0;

    /**
     * Move device
     **/
    private int mMeshDeviceID;
    /**
     * Singleton used to send mesh commands and to parse the replies passed on by onEvent.
     */
    private MoveDevice mMove;
    /**
     * Record looked up from the wizard's master device id. Its automation count and sensor flag
     * are written back after a successful save.
     */
    private Device mMasterDevice;

    /**
     * One handler per scheduled step, so each step can be cancelled on its own. Each is built with
     * the looper of the thread that constructs the fragment.
     */
    private Handler mPushTimeHandler = new Handler();
    private Handler mPushDataHandler = new Handler();
    private Handler mErrorHandler = new Handler();
    private Handler mRestartErrorHandler = new Handler();

    /**
     * Save state: 0 before any save, SAVE while a save runs, PAUSE when the mesh channel dropped
     * during a save. errorWaitTimeOut and CHANNEL_READY both branch on it.
     */
    private int mUserOption = 0;
    /**
     * These are only compared with ==, so the two values just need to differ from each other and
     * from the starting 0.
     */
    static final int SAVE = 9;
    static final int PAUSE = 14;

    /**
     * Delays counted from attemptSaveToDevice: time push at 4 × 6000 = 24000 ms, automation push
     * at 34000 ms, and an error report at 66000 ms if the activity has not closed. The 5000 ms
     * restart delay is counted from a retry's reboot command.
     */
    private static final int TIME_WAIT_DURATION_MS = 4 * 6000;
    private static final int SAVE_WAIT_DURATION_MS = 34000;
    private static final int ERROR_WAIT_DURATION_MS = 66000;
    private static final int RESTART_ERROR_WAIT_DURATION_MS = 5000;

    /**
     * injections
     **/
    @Inject
    DeviceManager mDeviceManager;
    /**
     * initializeInjector fills in both managers. onCreateView reads mDeviceManager at once, so
     * injection must have run before the view is created.
     */
    @Inject
    DBManager mDbManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_event_fourth, container, false);

        // The bus registration here is paired with the unregister in onPause. Without it, the mesh
        // response and channel events below never arrive.
        App.bus.register(this);

        // A save can take up to 66000 ms before an error shows. onPause cancels that chain and
        // finishes the activity, so the screen is kept on while this step is open.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // set condition data depending on event type
        mEventName = getArguments().getString("eventName");
        // Bundle.getInt returns 0 for a missing key, and getString returns null, so absent
        // arguments silently become zeros or a null name.
        mEventFunction = getArguments().getInt("eventFunction");
        mEventPlaceId = getArguments().getInt("eventPlaceId");
        mEventMasterDeviceId = getArguments().getInt("eventMasterDevice");
        mEventStartTime = getArguments().getInt("eventStartTime");
        mEventEndTime = getArguments().getInt("eventEndTime");
        mEventActiveDayMonday = getArguments().getInt("eventMonday");
        mEventActiveDayTuesday = getArguments().getInt("eventTuesday");
        mEventActiveDayWednesday = getArguments().getInt("eventWednesday");
        mEventActiveDayThursday = getArguments().getInt("eventThursday");
        mEventActiveDayFriday = getArguments().getInt("eventFriday");
        mEventActiveDaySaturday = getArguments().getInt("eventSaturday");
        mEventActiveDaySunday = getArguments().getInt("eventSunday");

        // initialize move device object for all event interactions
        mMove = MoveDevice.getInstance();

        // Every mesh command uses the id stored on this device record, not the wizard argument
        // itself.
        mMasterDevice = mDeviceManager.getDeviceById(mEventMasterDeviceId);
        mMeshDeviceID = mMasterDevice.getDeviceID();

        // initialize views for next and back button
        mBackButton = (LinearLayout) view.findViewById(R.id.wizard_event_back);
        mNextButton = (LinearLayout) view.findViewById(R.id.wizard_event_next);
        mButNextIcon = (ImageView) view.findViewById(R.id.wizard_event_next_icon);
        mButNextTxt = (TextView) view.findViewById(R.id.wizard_event_next_txt);

        // initialize sun value view
        mHeadlineTxt = (TextView) view.findViewById(R.id.ew_set_sensor);
        mSunButton = (RelativeLayout) view.findViewById(R.id.ew_sun_button);
        mSunTriggerBar = (ProgressBar) view.findViewById(R.id.sun_value);
        // initialize temperature value view
        mTempButton = (RelativeLayout) view.findViewById(R.id.ew_temp_button);
        mTempTriggerBar = (ProgressBar) view.findViewById(R.id.temp_value);
        // initialize advanced settings button
        mAdvancedSettingsButton = (RelativeLayout) view.findViewById(R.id.ew_advanced_button);
        mAdvancedSettingsTxt = (TextView) view.findViewById(R.id.ew_advanced_txt);
        // initialize trigger speeds view
        mSpeedButton = (RelativeLayout) view.findViewById(R.id.ew_trigger_speed_button);
        mSpeedTxt = (TextView) view.findViewById(R.id.ew_trigger_speed);
        mTriggerSpeedBar = (ProgressBar) view.findViewById(R.id.speed_value);
        // initialize final position view
        mFinalPositionTxt = (TextView) view.findViewById(R.id.we_final_position_txt);
        mFinalPositionButton = (RelativeLayout) view.findViewById(R.id.ew_final_position_button);
        mFinalPositionBar = (ProgressBar) view.findViewById(R.id.position_value);

        // set temp value initial to 55 and adjust max value of seek bar (101 = temperature trigger)
        if (mEventFunction == Event.TYPE_TEMP) {
            // Temperature events open their dialog at 55 and stretch the display bar to a maximum
            // of 115. Sun events keep the default trigger value of 0.
            mTriggerValue = 55;
            mTempTriggerBar.setMax(115);
        }

        // sort elements that are to be displayed
        showSensorCondition();

        // calculate start time to display in UI
        calculateStartTime();
        // calculate end time
        calculateEndTime();

        /**
         * back Button
         **/
        mBackButton.setOnClickListener(new View.OnClickListener() {
            // Popping the back stack returns to the previous wizard step. The values chosen here
            // belong to this fragment instance.
            @Override
            public void onClick(View view) {
                // return to previous fragment
                getFragmentManager().popBackStack();
            }
        });

        /**
         * next button
         **/
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if user has set sensor condition and final position
                if (mSensorInteraction) {
                    // The sensor check comes first, so a missing threshold is reported before a
                    // missing final position.
                    if (mPositionInteraction) {
                        // attemptSaveToDevice only schedules the steps. The progress dialog shown
                        // next stays until success, the error dialog or a lost channel dismisses
                        // it.
                        attemptSaveToDevice();
                        showSaveProgress();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.event_set_final_position_info), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), getString(R.string.event_set_sensor_info), Toast.LENGTH_SHORT).show();
                }

            }
        });

        /**
         * view clicks
         **/
        // sun value view listener
        mSunButton.setOnClickListener(new View.OnClickListener() {
            // Each button opens a dialog that edits the shared fields. The dialogs call
            // showSensorCondition on OK to redraw the bars.
            @Override
            public void onClick(View view) {
                openSunDialog();
            }
        });
        // temperature value listener
        mTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTempDialog();
            }
        });
        // advanced settings button listener
        mAdvancedSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAdvancedSettingsDialog();
            }
        });
        // trigger speeds button listener
        mSpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSpeedDialog();
            }
        });
        // final position button listener
        mFinalPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFinalPositionDialog();
            }
        });

        return view;
    }

    /**
     * Splits the start time into hour and minute. For example, 485 gives hour 8 (485 / 60 = 8.08,
     * truncated by the int cast) and minute 485 − 480 = 5.
     */
    private void calculateStartTime() {

        mStartTime = mEventStartTime;
        mStartTimeHour = (int) ((float) mStartTime / 60);
        mStartTimeMinute = mStartTime - (mStartTimeHour * 60);
    }

    /**
     * Same split for the end time; 1439 gives hour 23 and minute 59.
     */
    private void calculateEndTime() {

        mEndTime = mEventEndTime;
        mEndTimeHour = (int) ((float) mEndTime / 60);
        mEndTimeMinute = mEndTime - (mEndTimeHour * 60);
    }

    /**
     * Derives the active window in minutes, wrapping past midnight when the start hour is not
     * before the end hour. Start 22:00 (1320) and end 06:00 (360) give 1440 − 960 = 480. Start
     * 8:10 (490) and end 8:30 (510) share an hour, so 1440 − (−20) = 1460, reduced to 20. Equal
     * times give 1440, reduced to 0, which saveToDevice raises to 1.
     */
    private void calculateDuration() {

        // calculate start time in minutes
        int startTime = (mStartTimeHour * 60) + mStartTimeMinute;
        // calculate end time in minutes
        int endTime = (mEndTimeHour * 60) + mEndTimeMinute;

        // calculate duration depending on start and end time
        if (mStartTimeHour >= mEndTimeHour) {

            mDurationTime = 1440 - (startTime - endTime);

            // This is reached only when the hours are equal and the end minute is at or after the
            // start minute, equal times included.
            if (mDurationTime >= 1440) {
                mDurationTime = mDurationTime - 1440;
            }

        } else {
            // The end hour is later, so the plain difference applies: 8:00 to 17:30 gives 1050 −
            // 480 = 570.
            mDurationTime = endTime - startTime;
        }

    }

    /**
     * Colours the next label and icon orange after a sensor or position choice. Nothing here turns
     * them back.
     */
    private void setNextButtonState() {

        mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
        mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
    }


    /**
     * Runs at creation and after each dialog's OK. It hides the views the event type does not use,
     * shows the stored values on the bars, and sets the flag for the choice that type never asks
     * for. Running it again repeats the same settings. Other event types leave the layout and both
     * flags as they were.
     */
    private void showSensorCondition() {

        // check event function and set fragment view
        switch (mEventFunction) {

            // sun trigger
            case Event.TYPE_SUN:
                // hide not needed views
                mSunTriggerBar.setProgress(mTriggerValue);
                mHeadlineTxt.setText(getString(R.string.event_set_sun_value));
                mTempButton.setVisibility(View.GONE);
                mSpeedTxt.setVisibility(View.GONE);
                mSpeedButton.setVisibility(View.GONE);
                mFinalPositionTxt.setVisibility(View.GONE);
                mFinalPositionButton.setVisibility(View.GONE);
                mSpeedButton.setVisibility(View.GONE);

                // Sun events hide the final position button, so the position requirement counts as
                // met. The advanced dialog can still change mFinalPosition.
                mPositionInteraction = true;
                break;

            // temperature trigger
            case Event.TYPE_TEMP:
                // hide not needed views
                mTempTriggerBar.setProgress(mTriggerValue);
                mHeadlineTxt.setText(getString(R.string.event_set_temp_value));
                mSunButton.setVisibility(View.GONE);
                mSpeedTxt.setVisibility(View.GONE);
                mSpeedButton.setVisibility(View.GONE);
                mFinalPositionTxt.setVisibility(View.GONE);
                mFinalPositionButton.setVisibility(View.GONE);
                mSpeedButton.setVisibility(View.GONE);

                // Same for temperature events: no final position prompt, so the position flag is
                // set here.
                mPositionInteraction = true;
                break;

            // go to position at scheduled time
            case Event.TYPE_TIME:
                // hide not needed views
                mFinalPositionTxt.setText(getString(R.string.event_set_trigger_position_time));
                mHeadlineTxt.setVisibility(View.GONE);
                mSunButton.setVisibility(View.GONE);
                mTempButton.setVisibility(View.GONE);
                mAdvancedSettingsButton.setVisibility(View.GONE);
                mAdvancedSettingsTxt.setVisibility(View.GONE);
                // show current speed and final position
                mTriggerSpeedBar.setProgress(mOverTriggerSpeed);
                mFinalPositionBar.setProgress(mFinalPosition);

                // Timed events have no threshold, so the final position dialog is the only choice
                // left before Next saves.
                mSensorInteraction = true;
                break;

            default:
                break;
        }

    }

    /**
     * Opens a titleless dialog with a seek bar preset from mTriggerValue. Cancel drops any change.
     * OK stores the value, marks the sensor as set, redraws the bars and colours the next button.
     * Touches outside the dialog do not close it.
     */
    public void openSunDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_sun);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mSunSeekBar = (SeekBar) dialog.findViewById(R.id.sun_seekbar);
        mSunSeekBar.setProgress(mTriggerValue);

        TextView mCancelButton = (TextView) dialog.findViewById(R.id.dst_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismissal is posted to the view's queue, so it runs after this click handler
                // returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView mOkButton = (TextView) dialog.findViewById(R.id.dst_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seek bar is read only on OK; moving it alone changes no field.
                mTriggerValue = mSunSeekBar.getProgress();
                mSensorInteraction = true;
                showSensorCondition();
                setNextButtonState();

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Same flow as the sun dialog on the temperature layout. Both dialogs write the one
     * mTriggerValue field.
     */
    public void openTempDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_temp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mTempSeekBar = (SeekBar) dialog.findViewById(R.id.temp_seekbar);
        mTempSeekBar.setProgress(mTriggerValue);

        TextView mCancelButton = (TextView) dialog.findViewById(R.id.dst_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView mOkButton = (TextView) dialog.findViewById(R.id.dst_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTriggerValue = mTempSeekBar.getProgress();
                mSensorInteraction = true;
                showSensorCondition();
                setNextButtonState();

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Edits all five speed and position values at once, each seek bar preset from its field. OK
     * copies all five back and redraws the bars, but sets neither interaction flag and leaves the
     * next button colour as it is.
     */
    public void openAdvancedSettingsDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_advanced_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mUnderPositionSeekBar = (SeekBar) dialog.findViewById(R.id.under_seekbar);
        mUnderPositionSeekBar.setProgress(mUnderTriggerPosition);
        final SeekBar mUnderTriggerSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.open_seekbar);
        mUnderTriggerSpeedSeekBar.setProgress(mUnderTriggerSpeed);

        final SeekBar mOverPositionSeekBar = (SeekBar) dialog.findViewById(R.id.over_seekbar);
        mOverPositionSeekBar.setProgress(mOverTriggerPosition);
        final SeekBar mOverTriggerSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.close_seekbar);
        mOverTriggerSpeedSeekBar.setProgress(mOverTriggerSpeed);

        final SeekBar mFinalPositionSeekBar = (SeekBar) dialog.findViewById(R.id.position_seekbar);
        mFinalPositionSeekBar.setProgress(mFinalPosition);

        TextView mCancelButton = (TextView) dialog.findViewById(R.id.dstp_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView mOkButton = (TextView) dialog.findViewById(R.id.dstp_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mUnderTriggerPosition = mUnderPositionSeekBar.getProgress();
                mUnderTriggerSpeed = mUnderTriggerSpeedSeekBar.getProgress();
                mOverTriggerPosition = mOverPositionSeekBar.getProgress();
                mOverTriggerSpeed = mOverTriggerSpeedSeekBar.getProgress();
                // saveToDevice sends mFinalPosition for sensor events too, so a value set here
                // reaches the device for sun and temperature automations.
                mFinalPosition = mFinalPositionSeekBar.getProgress();

                showSensorCondition();

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * OK stores the position and meets the position requirement, which is the last choice timed
     * events need.
     */
    public void openFinalPositionDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_final_position);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mPositionSeekBar = (SeekBar) dialog.findViewById(R.id.position_seekbar);
        mPositionSeekBar.setProgress(mFinalPosition);

        TextView mCancelButton = (TextView) dialog.findViewById(R.id.dsp_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView mOkButton = (TextView) dialog.findViewById(R.id.dsp_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag is what lets Next save a timed event.
                mFinalPosition = mPositionSeekBar.getProgress();
                mPositionInteraction = true;
                showSensorCondition();
                setNextButtonState();

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * One seek bar preset from the over speed. OK writes the same value to both the over and under
     * speeds.
     */
    public void openSpeedDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_trigger_speeds);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.speed_seekbar);
        mSpeedSeekBar.setProgress(mOverTriggerSpeed);

        TextView mCancelButton = (TextView) dialog.findViewById(R.id.dss_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView mOkButton = (TextView) dialog.findViewById(R.id.dss_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces any separate over and under speeds set earlier in the advanced
                // dialog.
                mOverTriggerSpeed = mSpeedSeekBar.getProgress();
                mUnderTriggerSpeed = mSpeedSeekBar.getProgress();
                showSensorCondition();

                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Save Functions
     **/

    private void saveToDevice() {

        // Runs from pushDataWaitTimeOut 34000 ms into an attempt. Setting SAVE again keeps
        // errorWaitTimeOut able to report. The progress dialog is rebuilt if something cleared it
        // in the meantime.
        mUserOption = SAVE;

        if (mProgressDialog == null) {
            showSaveProgress();
        }

        // The duration comes from the hour and minute fields filled in onCreateView.
        calculateDuration();

        // sensor type for sun (100) and temperature (101) triggers
        if (mEventFunction == Event.TYPE_SUN) {
            // Sun and temperature map to their allocation constants. Other types leave mSensorType
            // as it was, and only the sensor branch below sends it.
            mSensorType = MoveDeviceConstants.ALLOC_SUN_AUTOMATION;
        }
        if (mEventFunction == Event.TYPE_TEMP) {
            mSensorType = MoveDeviceConstants.ALLOC_TEMP_AUTOMATION;
        }
        // A zero-length window, from equal start and end times, is sent as 1 minute.
        if (mDurationTime == 0) {
            mDurationTime = mDurationTime + 1;
        }

        // push data to device depending on event function
        switch (mEventFunction) {

            case Event.TYPE_SUN:
            case Event.TYPE_TEMP:

                // The seven day flags become one bitmap built by MoveDevice. Both speeds are sent
                // 30 higher than stored, while the Event saved on success keeps the unshifted
                // values. The callback receives the device's status bytes.
                mMove.setSensorAutomation(mMeshDeviceID, mSensorType, mEventStartTime, mMove.calcRecurringDaysBitMap(
                        mEventActiveDayMonday,
                        mEventActiveDayTuesday,
                        mEventActiveDayWednesday,
                        mEventActiveDayThursday,
                        mEventActiveDayFriday,
                        mEventActiveDaySaturday,
                        mEventActiveDaySunday),
                        (mOverTriggerSpeed + 30), (mUnderTriggerSpeed + 30),
                        mOverTriggerPosition, mUnderTriggerPosition,
                        mDurationTime, mTriggerValue, mFinalPosition,
                        new MoveDevice.moveResponseCallback() {
                            @Override
                            public void onMoveResponse(int deviceID, byte[] status) {

                                // no status received, display error message
                                if (status != null) {
                                    // successfully pushed data to device, save data to db
                                    if (status[0] == 0x00) {
                                        if (status.length >= 1) {

                                            mEvent = new Event();
                                            // generate a new event ID from the data base
                                            mEventID = mDbManager.getNewEventId();
                                            // set all db values
                                            mEvent.setId(mEventID);
                                            mEvent.setName(mEventName);
                                            mEvent.setType(mEventFunction);
                                            mEvent.setPlaceId(mEventPlaceId);
                                            mEvent.setStartTime(mEventStartTime);
                                            mEvent.setEndTime(mEventEndTime);
                                            mEvent.setActiveDayMonday(mEventActiveDayMonday);
                                            mEvent.setActiveDayTuesday(mEventActiveDayTuesday);
                                            mEvent.setActiveDayWednesday(mEventActiveDayWednesday);
                                            mEvent.setActiveDayThursday(mEventActiveDayThursday);
                                            mEvent.setActiveDayFriday(mEventActiveDayFriday);
                                            mEvent.setActiveDaySaturday(mEventActiveDaySaturday);
                                            mEvent.setActiveDaySunday(mEventActiveDaySunday);
                                            mEvent.setTriggerValue(mTriggerValue);
                                            mEvent.setMasterDevice(mEventMasterDeviceId);
                                            // The device answers with the index it gave the automation.
                                            automationId = status[1];
                                            mEvent.setMasterDeviceAutomationId(automationId);
                                            mEvent.setOverTriggerPosition(mOverTriggerPosition);
                                            mEvent.setUnderTriggerPosition(mUnderTriggerPosition);
                                            mEvent.setOverTriggerSpeed(mOverTriggerSpeed);
                                            mEvent.setUnderTriggerSpeed(mUnderTriggerSpeed);
                                            mEvent.setFinalPosition(mFinalPosition);
                                            // After the event is stored, the master device's
                                            // automation count goes up by one and is saved. For
                                            // example, 2 becomes 3.
                                            mDbManager.createOrUpdateEvent(mEvent);

                                            int eventCount = mMasterDevice.getDeviceAutomations() + 1;
                                            mMasterDevice.setDeviceAutomations(eventCount);
                                            mDbManager.createOrUpdateDevice(mMasterDevice);

                                            // flag device for sensor
                                            if (mEventFunction == Event.TYPE_SUN || mEventFunction == Event.TYPE_TEMP) {
                                                // Sensor events also set the device's sensor
                                                // automation flag to 1 and save the device a second
                                                // time.
                                                mMasterDevice.setDeviceSensorAutomation(1);
                                                mDbManager.createOrUpdateDevice(mMasterDevice);
                                            }

                                            // Leaves the wizard with RESULT_OK. As the activity
                                            // finishes, onPause removes errorWaitTimeOut and the
                                            // other pending steps.
                                            closeActivity();
                                        }
                                    }
                                    // pushing data to device failed, offer retry
                                    else {
                                        if (mSaveErrorDialog == null) {
                                            saveErrorDialog();
                                        }
                                    }
                                } else {
                                    if (mSaveErrorDialog == null) {
                                        saveErrorDialog();
                                    }
                                }

                            }
                        });

                break;

            case Event.TYPE_TIME:

                // The timed command carries only the start time, the day bitmap, the over speed
                // plus 30 and the final position. No duration or threshold is sent.
                mMove.setTimeAutomation(mMeshDeviceID, MoveDeviceConstants.ALLOC_TIME_AUTOMATION, mEventStartTime, mMove.calcRecurringDaysBitMap(
                        mEventActiveDayMonday,
                        mEventActiveDayTuesday,
                        mEventActiveDayWednesday,
                        mEventActiveDayThursday,
                        mEventActiveDayFriday,
                        mEventActiveDaySaturday,
                        mEventActiveDaySunday), (mOverTriggerSpeed + 30), mFinalPosition,
                        new MoveDevice.moveResponseCallback() {
                            @Override
                            public void onMoveResponse(int deviceID, byte[] status) {

                                // no status received, display error message
                                if (status != null) {
                                    // successfully pushed data to device, save data to db
                                    if (status[0] == 0x00) {

                                        if (status.length >= 1) {

                                            // Same database writes as the sensor branch. The
                                            // stored Event still records the trigger and
                                            // under-trigger fields the timed command did not send.
                                            mEvent = new Event();
                                            // generate a new event ID from the data base
                                            mEventID = mDbManager.getNewEventId();
                                            // set all db values
                                            mEvent.setId(mEventID);
                                            mEvent.setName(mEventName);
                                            mEvent.setType(mEventFunction);
                                            mEvent.setPlaceId(mEventPlaceId);
                                            mEvent.setStartTime(mEventStartTime);
                                            mEvent.setEndTime(mEventEndTime);
                                            mEvent.setActiveDayMonday(mEventActiveDayMonday);
                                            mEvent.setActiveDayTuesday(mEventActiveDayTuesday);
                                            mEvent.setActiveDayWednesday(mEventActiveDayWednesday);
                                            mEvent.setActiveDayThursday(mEventActiveDayThursday);
                                            mEvent.setActiveDayFriday(mEventActiveDayFriday);
                                            mEvent.setActiveDaySaturday(mEventActiveDaySaturday);
                                            mEvent.setActiveDaySunday(mEventActiveDaySunday);
                                            mEvent.setTriggerValue(mTriggerValue);
                                            mEvent.setMasterDevice(mEventMasterDeviceId);
                                            // The device answers with the index it gave the automation.
                                            automationId = status[1];
                                            mEvent.setMasterDeviceAutomationId(automationId);
                                            mEvent.setOverTriggerPosition(mOverTriggerPosition);
                                            mEvent.setUnderTriggerPosition(mUnderTriggerPosition);
                                            mEvent.setOverTriggerSpeed(mOverTriggerSpeed);
                                            mEvent.setUnderTriggerSpeed(mUnderTriggerSpeed);
                                            mEvent.setFinalPosition(mFinalPosition);
                                            mDbManager.createOrUpdateEvent(mEvent);

                                            int eventCount = mMasterDevice.getDeviceAutomations() + 1;
                                            mMasterDevice.setDeviceAutomations(eventCount);
                                            mDbManager.createOrUpdateDevice(mMasterDevice);

                                            // flag device for sensor
                                            if (mEventFunction == Event.TYPE_SUN || mEventFunction == Event.TYPE_TEMP) {
                                                mMasterDevice.setDeviceSensorAutomation(1);
                                                mDbManager.createOrUpdateDevice(mMasterDevice);
                                            }

                                            closeActivity();
                                        }
                                    }
                                    // pushing data to device failed, offer retry
                                    else {
                                        if (mSaveErrorDialog == null) {
                                            saveErrorDialog();
                                        }
                                    }
                                } else {
                                    if (mSaveErrorDialog == null) {
                                        saveErrorDialog();
                                    }
                                }

                            }
                        });

                break;

            default:
                break;
        }

    }


    /**
     * Second step, 24000 ms after the wake burst starts. It sends the device time with no
     * callback, so its result is not checked.
     */
    private Runnable pushTimeWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            // push the time to the device
            mMove.setMoveTime(mMeshDeviceID, 0, null);
        }
    };

    /**
     * Third step, at 34000 ms: sends the automation itself.
     */
    private Runnable pushDataWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            saveToDevice();
        }
    };

    /**
     * Last step, at 66000 ms. It cancels any step still pending and, if a save is still marked
     * running, shows the retry dialog. On success the activity closes first and onPause removes
     * this runnable.
     */
    private Runnable errorWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            // interrupt any event after 66 seconds
            mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
            mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);

            // Only a save that was started reports the error.
            if (mUserOption == SAVE) {
                if (mSaveErrorDialog == null) {
                    saveErrorDialog();
                }
            }
        }
    };

    /**
     * Starts a save attempt by waking the mesh and scheduling the three timed steps, all counted
     * from this moment. It is called from Next, after a retry's reboot delay, and when the channel
     * returns during a paused save. postDelayed queues again even if a runnable is already
     * pending.
     */
    private void attemptSaveToDevice() {
        mUserOption = SAVE;
        mMove.setBurstMeshWake();
        mPushTimeHandler.postDelayed(pushTimeWaitTimeOut, TIME_WAIT_DURATION_MS);
        mPushDataHandler.postDelayed(pushDataWaitTimeOut, SAVE_WAIT_DURATION_MS);
        mErrorHandler.postDelayed(errorWaitTimeOut, ERROR_WAIT_DURATION_MS);
    }

    /**
     * Replaces the progress dialog with a retry prompt. Cancel closes the wizard without saving.
     * Retry clears the old error timeout, reboots the device, and after 5000 ms runs a fresh
     * attempt while the progress dialog shows.
     */
    private void saveErrorDialog() {

        dismissProgressDialog();

        mSaveErrorDialog = new DialogMaterial(getContext(), getString(R.string.event_error_save), getString(R.string.event_save_error));
        mSaveErrorDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mSaveErrorDialog.dismiss();
                        // Clearing the field lets a later failure build a new dialog instead of
                        // being ignored by the null checks.
                        mSaveErrorDialog = null;
                        closeActivity();
                    }
                });
            }
        });
        mSaveErrorDialog.addAcceptButton(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        mSaveErrorDialog.dismiss();
                        mSaveErrorDialog = null;

                        // The failed attempt's error timeout would cut the retry's pushes short.
                        mErrorHandler.removeCallbacks(errorWaitTimeOut);

                        // reboot device
                        mMove.rebootDevice(mMeshDeviceID);
                        // The new attempt starts 5000 ms after the reboot command.
                        // CHANNEL_NOT_READY or onPause in that window removes it.
                        mRestartErrorHandler.postDelayed(restartErrorWaitTimeOut, RESTART_ERROR_WAIT_DURATION_MS);

                        showSaveProgress();
                    }
                });
            }
        });
        mSaveErrorDialog.show();

    }

    /**
     * Starts the whole chain again from the wake burst, beginning a new 66000 ms error window.
     */
    private Runnable restartErrorWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            attemptSaveToDevice();
        }
    };

    /**
     * Event Callback listener
     **/
    @Subscribe
    public void onEvent(final MeshResponseEvent event) {

        // Passes each mesh library response to MoveDevice: sent acknowledgements, stream pieces
        // tagged with a serial number, stream ends, single blocks and timeouts. Each value is read
        // from the event's Bundle under the keys shown.
        switch (event.what) {
            case DATA_SENT:
                mMove.handleDataSent(event.data.getInt("DeviceIdSrc"),
                        event.data.getInt("MESHREQUESTID"));
                break;
            case DATA_RECEIVE_STREAM:
                mMove.assembleStreamData(event.data.getInt("DeviceIdSrc"),
                        event.data.getInt("StreamSN"),
                        event.data.getByteArray("DatagramOctets"));
                break;
            case DATA_RECEIVE_STREAM_END:
                int deviceIdPacket = event.data.getInt("DeviceIdSrc");
                int datalengthPacket = event.data.getInt("_ Data length");
                // Stream ends with a data length below 2 are not parsed.
                if (datalengthPacket >= 2) {
                    mMove.parseStreamDataEnd(deviceIdPacket, datalengthPacket);
                }
                break;
            case DATA_RECEIVE_BLOCK:
                int deviceIdBlock = event.data.getInt("DeviceIdSrc");
                byte[] dataBlock = event.data.getByteArray("DatagramOctets");
                event.data.getBoolean("_ Acknowledged");
                event.data.getInt("_ Data length");
                mMove.parseBlockData(deviceIdBlock, dataBlock);
                break;
            case TIMEOUT:
                mMove.handleStreamDataTimeout(event.data.getInt("DeviceIdSrc"),
                        event.data.getInt("_EXPECTEDMESSAGE"));
                break;
            default:
                break;
        }

    }

    /**
     * Builds the non-cancelable saving dialog only when none exists. Next calls this, and
     * saveToDevice or a retry may call it again, without a second dialog appearing.
     */
    private void showSaveProgress() {

        if (mProgressDialog == null) {
            mProgressDialog = new DialogMaterial(getContext(), getString(R.string.saving), null);
            TextView mProgressDialogBody = new TextView(getContext());
            mProgressDialogBody.setText(R.string.event_storing_info);
            mProgressDialog.setBodyView(mProgressDialogBody);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setShowProgress(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

    }

    @Subscribe
    public void onEvent(final MeshSystemEvent event) {

        switch (event.what) {
            case CHANNEL_READY:

                // runOnUiThread runs the dismissal on the main thread, whichever thread delivers
                // the event.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLostConnectionDialog != null) {
                            mLostConnectionDialog.dismiss();
                            mLostConnectionDialog = null;
                        }
                    }
                });

                // A save that the lost channel interrupted starts again from the wake burst,
                // whatever step had been reached.
                if (mUserOption == PAUSE) {
                    attemptSaveToDevice();
                    showSaveProgress();
                }

                break;
            case CHANNEL_NOT_READY:
                // Only a running save becomes PAUSE, so only a running save is resumed on
                // reconnect. A wizard that never started saving stays at 0.
                if (mUserOption == SAVE) {
                    mUserOption = PAUSE;
                }
                mMove.stopWakeBurst();

                // The progress and retry dialogs close, and every pending step, including a
                // retry's restart, is cancelled before the lost-connection dialog appears.
                dismissAllDialogs();

                mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
                mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
                mErrorHandler.removeCallbacks(errorWaitTimeOut);
                mRestartErrorHandler.removeCallbacks(restartErrorWaitTimeOut);

                showLostConnectionDialog();

                // Disconnected.
                break;
            default:
                break;
        }
    }

    /**
     * Shown only when none is open. Its one button leads to the quit prompt, and CHANNEL_READY
     * closes it.
     */
    private void showLostConnectionDialog() {

        if (mLostConnectionDialog == null) {
            mLostConnectionDialog = new DialogMaterial(getContext(), getString(R.string.lost_connection_bridge), null);
            TextView mLostConnectionDialogBody = new TextView(getContext());
            mLostConnectionDialogBody.setText(R.string.lost_connection_bridge_info);
            mLostConnectionDialog.setBodyView(mLostConnectionDialogBody);
            mLostConnectionDialog.setCancelable(false);
            mLostConnectionDialog.setShowProgress(true);
            mLostConnectionDialog.setCanceledOnTouchOutside(false);
            mLostConnectionDialog.addAcceptButton(getString(R.string.quit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Cancel returns to the lost-connection dialog while the channel is still not ready, and
     * accept leaves the wizard.
     */
    private void showQuitDialog() {

        mQuitDialog = new DialogMaterial(getContext(), getString(R.string.quit_step_guide), getString(R.string.quit_step_guide_info));
        mQuitDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuitDialog.dismiss();
                        mQuitDialog = null;
                        // The channel is checked again here, because a CHANNEL_READY that arrived
                        // while this prompt was open has already cleared the lost-connection
                        // dialog.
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

                        closeActivity();
                    }
                });
            }
        });
        mQuitDialog.show();

    }


    /**
     * Builds the Dagger component from the app component and this fragment's module, then injects
     * mDeviceManager and mDbManager.
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerWizardEventFourthFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardEventFourthFragmentModule(new WizardEventFourthFragmentModule(this))
                .build().inject(this);
    }

    /**
     * runOnUiThread runs at once on the main thread and posts otherwise, so device callbacks can
     * call this. The null check makes repeated calls harmless.
     */
    private void dismissProgressDialog() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });

    }

    /**
     * Closes the progress and retry dialogs only; the lost-connection and quit dialogs are left as
     * they are.
     */
    private void dismissAllDialogs() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (mSaveErrorDialog != null) {
                    mSaveErrorDialog.dismiss();
                    mSaveErrorDialog = null;
                }

            }
        });
    }

    /**
     * Refreshes the device manager, then finishes the host activity with RESULT_OK. This happens
     * after a successful save, a cancelled retry or an accepted quit alike.
     */
    private void closeActivity() {

        dismissAllDialogs();

        mDeviceManager.refreshInfo();

        // An empty Intent goes back with the result code, so the caller gets no extras.
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {

        // Leaving the screen ends the wizard. Every pending step is cancelled, the fragment stops
        // receiving bus events, mesh waking and scanning stop, and the activity finishes. A save
        // that has not yet answered is dropped.
        mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
        mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
        mErrorHandler.removeCallbacks(errorWaitTimeOut);
        mRestartErrorHandler.removeCallbacks(restartErrorWaitTimeOut);

        App.bus.unregister(this);

        // stop waking the mesh
        mMove.stopWakeBurst();

        // Stop trying to find devices
        mMove.stopScan();

        getActivity().finish();

        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
