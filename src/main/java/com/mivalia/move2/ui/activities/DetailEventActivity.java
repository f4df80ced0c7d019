/*
 * Lets the user view, edit and remove one stored automation event, then push the changes to the
 * event's master device over the mesh. onCreate loads the event by the id in the intent, binds the
 * views, and shows or hides controls by event type. Small dialogs then edit the in-memory event
 * and the separate start and end time fields. Saving and deleting run as timed sequences:
 * attemptSendDataToDevice wakes the mesh, posts delayed steps that call MoveDevice, and arms an
 * error timer, while mUserOption decides which steps run and what the error, channel-loss and
 * retry paths do. Device replies and mesh state arrive through bus subscriptions that are active
 * from onResume to onPause. Only a success reply or a forced delete writes to the database before
 * the screen closes.
 */
package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetailEventActivityComponent;
import com.mivalia.move2.injector.modules.DetailEventActivityModule;
import com.mivalia.move2.ui.utils.material.DialogMaterial;

import java.lang.reflect.Field;

import javax.inject.Inject;

public class DetailEventActivity extends DaggerAppCompatActivity {
    /**
     * The event being edited, loaded in onCreate and changed in place by every dialog; it reaches
     * the database only in the save success callback. onActivityResult can replace it with a fresh
     * copy.
     */
    private Event mEvent;
    /**
     * Mesh address of the master device, taken from Device.getDeviceID(); it is the target of
     * every MoveDevice call here. It keeps the int default of 0 when the event has no master or
     * the master cannot be found.
     */
    private int mMeshDeviceID;
    /**
     * The event's master-device id as used by DeviceManager lookups, as opposed to the mesh
     * address above; it is only set when that device exists.
     */
    private int mDMDeviceID;
    /**
     * Id read from the intent extra, or Constants.INVALID_VALUE when the extra is absent; it is
     * reused to reload the event and is passed to both picker activities.
     */
    private int mEventId;

    /**
     * Intent key whose value is the event's int id, not a serialized Event.
     */
    public final static String EXTRA_EVENT = "EXTRA_EVENT";

    // Define Activity IDs
    public static final int EDIT_EVENT_REQUEST = 1;
    /**
     * Request code for the master-device picker; onActivityResult reacts only to this code and
     * EDIT_EVENT_DEVICES_INCLUDED_REQUEST.
     */
    static final int EDIT_EVENT_MASTER_DEVICE_REQUEST = 2;
    static final int EDIT_EVENT_DEVICES_INCLUDED_REQUEST = 3;
    public static final int EDIT_EVENT_MAIN_SETTING_REQUEST = 5;

    // Application Design - UI
    private CheckBox mMonday;
    /**
     * The day check boxes are rebound to the current dialog's views each time openDaysDialog runs,
     * so they only hold meaningful state while that dialog is open.
     */
    private CheckBox mTuesday;
    private CheckBox mWednesday;
    private CheckBox mThursday;
    private CheckBox mFriday;
    private CheckBox mSaturday;
    private CheckBox mSunday;

    /**
     * Labels that show the start and end hour and minute as two-digit numbers, written in onCreate
     * and by the time dialog's OK button.
     */
    private TextView mTimeStartHourLable;
    private TextView mTimeStartMinuteLable;
    private TextView mTimeEndHourLable;
    private TextView mTimeEndMinuteLable;

    /**
     * Day initials on the main screen, coloured by showActiveDays: orange when the day is active,
     * dark grey otherwise.
     */
    private TextView mDayMonday;
    private TextView mDayTuesday;
    private TextView mDayWednesday;
    private TextView mDayThursday;
    private TextView mDayFriday;
    private TextView mDaySaturday;
    private TextView mDaySunday;

    private TextView mStartTimeLable;
    private TextView mEventDate;
    private TextView mEventTime;
    private TextView mEventRepeatPattern;

    private ImageView mSetTime;
    private ImageView mIconDevices;

    private LinearLayout mSaveBut;
    private LinearLayout mDeleteBut;
    private LinearLayout mDeviceRowButton;
    private RelativeLayout mMainSettingHolder;

    private RelativeLayout mEditStartTimeButton;
    private RelativeLayout mEditEndTimeButton;
    private RelativeLayout mEditDaysButton;
    private RelativeLayout mAdvancedSettingsButton;
    private RelativeLayout mEditMasterDevice;
    private RelativeLayout mEditDevices;
    private LinearLayout mListDevices;
    private RelativeLayout mFinalPositionButton;
    private RelativeLayout mSpeedButton;

    private TextView mMasterDeviceLable;
    private TextView mAdvancedSettingsTxt;

    private RelativeLayout mSunButton;
    private RelativeLayout mTempButton;

    private ProgressBar mSunValue;
    private ProgressBar mTempValue;
    private ProgressBar mTriggerSpeed;
    private ProgressBar mFinalPositionValue;

    /**
     * Times are minutes since midnight; the hour and minute fields are the working copy that the
     * time dialog edits, and saveToDevice folds them back into mEvent.
     */
    private int mStartTime;
    private int mEndTime;
    private int mStartTimeHour;
    private int mStartTimeMinute;
    private int mEndTimeHour;
    private int mEndTimeMinute;
    /**
     * Minutes between start and end as computed by calculateDuration; it is sent only with sun and
     * temperature automations.
     */
    private int mDurationTime;

    private Device mMasterDevice;

    private TextView mStateLabel;

    // Other things
    private MoveDevice mMove;
    static final int REPEAT_TYPE_NO_REPEAT = -1;
    static final int REPEAT_TYPE_REPEAT_HOURLY = 7;
    static final int REPEAT_TYPE_REPEAT_DAILY = 8;

    /**
     * SAVE and DELETE are stored in mUserOption and passed to showProgress; START_TIME and
     * END_TIME tell openTimeDialog which time it edits.
     */
    static final int SAVE = 9;
    static final int DELETE = 10;
    static final int START_TIME = 11;
    static final int END_TIME = 12;
    static final int CANCEL = 13;
    static final int PAUSE = 14;
    static final int PAUSE_DELETE = 15;

    /**
     * 0 until the user taps Save or Delete. The delayed runnables, the bus handlers and the error
     * dialogs all read it to decide which flow they belong to.
     */
    private int mUserOption = 0;

    @Inject DBManager mDbManager;
    @Inject DeviceManager mDeviceManager;

    // Set once the event has been removed; scanning is stopped when the activity closes
    volatile boolean forceDelete;

    /**
     * One Handler per timer so that each step can be cancelled on its own with removeCallbacks;
     * the handlers are created with the activity and run their runnables on the main thread's
     * looper.
     */
    private Handler mPushTimeHandler = new Handler();
    private Handler mPushDataHandler = new Handler();
    private Handler mDeleteHandler = new Handler();
    private Handler mErrorHandler = new Handler();
    private Handler mRestartErrorHandler = new Handler();

    /**
     * Delays measured from the wake burst in attemptSendDataToDevice: the first device call comes
     * at 24 s, the second 10 s later at 34 s, the error check at 66 s, and a retry restarts the
     * sequence 5 s after a reboot.
     */
    private static final int FIRST_CALL_AFTER_WAKE_DURATION_MS = 24000;
    private static final int SECOND_CALL_AFTER_WAKE_DURATION_MS = 34000;
    private static final int ERROR_WAIT_DURATION_MS = 66000;
    private static final int RESTART_ERROR_WAIT_DURATION_MS = 5000;

    /**
     * First save step, run 24 s after the wake. It sends setMoveTime to the master with 0 and no
     * callback, so nothing waits on its reply.
     */
    private Runnable pushTimeWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            mMove.setMoveTime(mMeshDeviceID, 0, null);
        }
    };
    /**
     * Second save step, run 34 s after the wake; saveToDevice sends the automation itself and
     * handles the reply.
     */
    private Runnable pushDataWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            saveToDevice();
        }
    };
    /**
     * Only delete step, run 24 s after the wake; deleteDeviceEvent asks the device to remove the
     * automation.
     */
    private Runnable deleteWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            deleteDeviceEvent();
        }
    };
    /**
     * Fires 66 s after the wake unless onPause or a lost channel cancelled it first. It stops any
     * steps still pending, then opens the forced-delete dialog or the save-error dialog for the
     * current flow. The null checks keep a dialog that is already showing from being doubled, and
     * with mUserOption still 0 it shows nothing.
     */
    private Runnable errorWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
            mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
            mDeleteHandler.removeCallbacks(deleteWaitTimeOut);
            if (mUserOption == DELETE) {
                if (mDeleteDialog == null) {
                    deleteEventDialog(true);
                }
            }
            if (mUserOption == SAVE) {
                if (mSaveErrorDialog == null) {
                    saveErrorDialog();
                }
            }
        }
    };

    /**
     * Runs 5 s after the save-error Retry button reboots the device. It clears leftover save and
     * error timers so the fresh sequence from attemptSendDataToDevice does not overlap the old
     * one.
     */
    private Runnable restartErrorWaitTimeOut = new Runnable() {
        @Override
        public void run() {
            mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
            mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
            mErrorHandler.removeCallbacks(errorWaitTimeOut);
            attemptSendDataToDevice();
        }
    };

    /**
     * Bound to an EditText in onCreate; its text is copied into the event name only when a save
     * succeeds.
     */
    private TextView mEventName;
    /**
     * Each dialog field is null while its dialog is not showing; the code checks for null to avoid
     * stacking duplicates, and every dismiss path sets the field back to null.
     */
    private DialogMaterial mDeleteDialog;
    private DialogMaterial mProgressDialog;
    private DialogMaterial mSaveErrorDialog;
    private DialogMaterial mLostConnectionDialog;
    private DialogMaterial mQuitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event);

        // Keeps the display on while this screen is shown, which covers the save and delete waits
        // of up to 66 s.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();

        mEventId = intent.getIntExtra(EXTRA_EVENT, Constants.INVALID_VALUE);
        // A missing or unknown id is handled by the null check below.
        mEvent = mDbManager.getEvent(mEventId);

        // Fetched before the null check so that closeActivity has a MoveDevice reference on every
        // exit path.
        mMove = MoveDevice.getInstance();

        // finish() does not stop onCreate, so the return is what keeps the rest of the method from
        // binding views to a null event.
        if (mEvent == null) {
            eventNotFound();
            return;
        }

        // A master id of 0 means no master. If the device is not known, mMeshDeviceID stays 0 and
        // mMasterDevice stays null.
        if (mEvent.getMasterDevice() != 0 && mDeviceManager.getDeviceById(mEvent.getMasterDevice()) != null) {
            mMasterDevice = mDeviceManager.getDeviceById(mEvent.getMasterDevice());
            mMeshDeviceID = mMasterDevice.getDeviceID();
        }

        mSaveBut = (LinearLayout) findViewById(R.id.save_button);
        mDeleteBut = (LinearLayout) findViewById(R.id.delete_button);
        mStartTimeLable = (TextView) findViewById(R.id.start_time_lable);
        mEditStartTimeButton = (RelativeLayout) findViewById(R.id.ee_start_time_button);

        mTimeStartHourLable = (TextView) findViewById(R.id.ee_start_hour);
        mTimeStartMinuteLable = (TextView) findViewById(R.id.ee_start_minute);

        mEditEndTimeButton = (RelativeLayout) findViewById(R.id.ee_end_time_button);

        mTimeEndHourLable = (TextView) findViewById(R.id.ee_end_hour);
        mTimeEndMinuteLable = (TextView) findViewById(R.id.ee_end_minute);

        mEditDaysButton = (RelativeLayout) findViewById(R.id.ee_days_button);

        mDayMonday = (TextView) findViewById(R.id.event_day_monday);
        mDayTuesday = (TextView) findViewById(R.id.event_day_tuesday);
        mDayWednesday = (TextView) findViewById(R.id.event_day_wednesday);
        mDayThursday = (TextView) findViewById(R.id.event_day_thursday);
        mDayFriday = (TextView) findViewById(R.id.event_day_friday);
        mDaySaturday = (TextView) findViewById(R.id.event_day_saturday);
        mDaySunday = (TextView) findViewById(R.id.event_day_sunday);

        mSunButton = (RelativeLayout) findViewById(R.id.ee_sun_button);
        mSunValue = (ProgressBar) findViewById(R.id.sun_value);

        mTempButton = (RelativeLayout) findViewById(R.id.ee_temp_button);
        mTempValue = (ProgressBar) findViewById(R.id.temp_value);

        mAdvancedSettingsButton = (RelativeLayout) findViewById(R.id.ee_advanced_button);

        mSpeedButton = (RelativeLayout) findViewById(R.id.ee_trigger_speed_button);
        mTriggerSpeed = (ProgressBar) findViewById(R.id.speed_value);

        mFinalPositionButton = (RelativeLayout) findViewById(R.id.ee_final_position_button);
        mFinalPositionValue = (ProgressBar) findViewById(R.id.position_value);

        mEditMasterDevice = (RelativeLayout) findViewById(R.id.ee_edit_master_device_button);
        mMasterDeviceLable = (TextView) findViewById(R.id.ee_master_device);

        mEditDevices = (RelativeLayout) findViewById(R.id.ee_edit_devices_button);
        mListDevices = (LinearLayout) findViewById(R.id.list_devices);

        mStateLabel = (TextView) findViewById(R.id.stateLabel);

        mEventDate = (TextView) findViewById(R.id.date);
        mEventTime = (TextView) findViewById(R.id.time);
        mEventRepeatPattern = (TextView) findViewById(R.id.eventRepeatPattern);

        mIconDevices = (ImageView) findViewById(R.id.ee_main_icon);

        mEventName = (EditText) findViewById(R.id.event_name);

        // mUserOption is set first because attemptSendDataToDevice reads it to choose which
        // delayed steps to post.
        mSaveBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mUserOption = SAVE;
                attemptSendDataToDevice();
                showProgress(SAVE);
            }
        });

        // Delete only asks for confirmation here; the wake sequence starts when the dialog's
        // accept button is pressed.
        mDeleteBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mUserOption = DELETE;
                deleteEventDialog(false);
            }
        });

        mEditStartTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTimeDialog(START_TIME);
            }
        });

        mEditEndTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTimeDialog(END_TIME);
            }
        });

        mEditDaysButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDaysDialog();
            }
        });

        mSunButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSunDialog();
            }
        });

        mTempButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTempDialog();
            }
        });

        mAdvancedSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAdvancedSettingsDialog();
            }
        });

        mSpeedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSpeedDialog();
            }
        });

        mFinalPositionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openFinalPositionDialog();
            }
        });

        // The picker receives only the event id. Its return is handled in onActivityResult, which
        // reloads the event from the database.
        mEditMasterDevice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(DetailEventActivity.this, EventMasterDevicePickerActivity.class)
                        .putExtra(EventMasterDevicePickerActivity.KEY_EVENT_ID, mEventId), EDIT_EVENT_MASTER_DEVICE_REQUEST);
            }
        });

        mEditDevices.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(DetailEventActivity.this, EventDevicesPickerActivity.class)
                        .putExtra(EventDevicesPickerActivity.KEY_EVENT_ID, mEventId), EDIT_EVENT_DEVICES_INCLUDED_REQUEST);
            }
        });
        // Fills the screen from the stored event. The time fields must be split by
        // calculateStartTime and calculateEndTime before the labels below are written.
        mEventName.setText(mEvent.getName());
        showActiveDays();
        showAutomationsControls();
        calculateStartTime();
        calculateEndTime();

        mTimeStartHourLable.setText(String.valueOf(getPaddedNumber(mStartTimeHour)));
        mTimeStartMinuteLable.setText(String.valueOf(getPaddedNumber(mStartTimeMinute)));
        mTimeEndHourLable.setText(String.valueOf(getPaddedNumber(mEndTimeHour)));
        mTimeEndMinuteLable.setText(String.valueOf(getPaddedNumber(mEndTimeMinute)));
        // Repeats the master lookup so the label and mDMDeviceID are filled only when the device
        // still exists; otherwise the label keeps its layout text.
        if (mDeviceManager.getDeviceById(mEvent.getMasterDevice()) != null) {
            mDMDeviceID = mEvent.getMasterDevice();
            mMasterDevice = mDeviceManager.getDeviceById(mDMDeviceID);
            mMasterDeviceLable.setText(mMasterDevice.getName());
        }
        // Rebuilds the included-device list from scratch as one text row per id. Ids that
        // DeviceManager no longer knows are skipped without notice.
        mListDevices.removeAllViews();
        if (mEvent.getDevicesList() != null) {
            for (int i = 0; i < mEvent.getDevicesList().size(); i++) {
                if(mDeviceManager.getDeviceById(mEvent.getDevicesList().get(i))!=null) {
                    TextView tv = new TextView(this);
                    // Text size is in sp (16), while setMargins below takes raw pixels (10 above
                    // and below).
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setTextColor(getResources().getColor(R.color.primary_text));
                    tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 10, 0, 10);
                    tv.setLayoutParams(params);
                    tv.setText(mDeviceManager.getDeviceById(mEvent.getDevicesList().get(i)).getName());
                    mListDevices.addView(tv);
                }
            }
        }
        // The Done action drops focus and hides the soft keyboard.
        mEventName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mEventName.clearFocus();
                    /* Hide kb */
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                }
                // Returning false lets the default editor-action handling run as well.
                return false; // pass on to other listeners.
            }
        });
    }

    /**
     * Pads to at least two digits: 7 gives "07" and 45 gives "45". Larger numbers keep all their
     * digits.
     */
    private String getPaddedNumber(int number) {
        return (String.format("%02d", number));
    }


    /**
     * Splits minutes since midnight into hour and minute: 545 gives 9 h and 5 min. The float
     * division is cast back to int, which truncates.
     */
    private void calculateStartTime() {
        mStartTime = mEvent.getStartTime();
        mStartTimeHour = (int) ((float) mStartTime / 60);
        mStartTimeMinute = mStartTime - (mStartTimeHour * 60);
    }

    private void calculateEndTime() {
        mEndTime = mEvent.getEndTime();
        mEndTimeHour = (int) ((float) mEndTime / 60);
        mEndTimeMinute = mEndTime - (mEndTimeHour * 60);
    }

    /**
     * Computes minutes from start to end, wrapping past midnight. The branch compares hours only,
     * so the same hour is handled by the 1440 wrap and the follow-up subtraction.
     */
    private void calculateDuration() {
        int h;
        int m;
        h = mStartTimeHour;
        m = mStartTimeMinute;
        int startMinutes  = (h*60)+m;
        h = mEndTimeHour;
        m = mEndTimeMinute;
        int endMinutes  = (h*60)+m;
        // Worked cases: 22:00 to 06:00 gives 1440 − (1320 − 360) = 480. 09:30 to 09:45 gives 1440
        // + 15 = 1455, reduced to 15. 09:45 to 09:30 gives 1425. 09:00 to 09:00 gives 1440,
        // reduced to 0. 08:00 to 17:30 takes the else branch and gives 570.
        if (mStartTimeHour >= mEndTimeHour) {
            mDurationTime = 1440 - (startMinutes-endMinutes);
            if(mDurationTime >= 1440){
                mDurationTime = mDurationTime - 1440;
            }
        } else {
            mDurationTime = endMinutes - startMinutes;
        }
    }

    /**
     * Refreshes the type-specific progress bars and hides controls that do not apply. It only ever
     * hides views, never shows them again, so calling it again after each dialog is harmless.
     * Event types other than these three leave every control visible.
     */
    private void showAutomationsControls() {
        switch (mEvent.getType()){
            case Event.TYPE_SUN:
                mSunValue.setProgress(mEvent.getTriggerValue());
                mIconDevices.setImageDrawable(getResources().getDrawable(R.drawable.sun_condition));
                mTempButton.setVisibility(View.GONE);
                mFinalPositionButton.setVisibility(View.GONE);
                mSpeedButton.setVisibility(View.GONE);
                break;
            case Event.TYPE_TEMP:
                mTempValue.setProgress(mEvent.getTriggerValue());
                mIconDevices.setImageDrawable(getResources().getDrawable(R.drawable.temp_condition));
                mSunButton.setVisibility(View.GONE);
                mFinalPositionButton.setVisibility(View.GONE);
                mSpeedButton.setVisibility(View.GONE);
                break;
            // Time events have a single execution time, so the end-time row is hidden and the
            // start-time label is renamed; speed and final position are shown instead of a trigger
            // value.
            case Event.TYPE_TIME:
                mIconDevices.setImageDrawable(getResources().getDrawable(R.drawable.time_condition));
                mSunButton.setVisibility(View.GONE);
                mTempButton.setVisibility(View.GONE);
                mEditEndTimeButton.setVisibility(View.GONE);
                mStartTimeLable.setText(getString(R.string.execute_time));
                mAdvancedSettingsButton.setVisibility(View.GONE);
                mTriggerSpeed.setProgress(mEvent.getOverTriggerSpeed());
                mFinalPositionValue.setProgress(mEvent.getFinalPosition());
                break;
        }
    }

    /**
     * Day flags are ints: exactly 1 means active, and any other value is drawn grey.
     */
    public void showActiveDays() {

        if (mEvent.getActiveDayMonday() == 1) {
            mDayMonday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayMonday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEvent.getActiveDayTuesday() == 1) {
            mDayTuesday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayTuesday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEvent.getActiveDayWednesday() == 1) {
            mDayWednesday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayWednesday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEvent.getActiveDayThursday() == 1) {
            mDayThursday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayThursday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEvent.getActiveDayFriday() == 1) {
            mDayFriday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayFriday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEvent.getActiveDaySaturday() == 1) {
            mDaySaturday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDaySaturday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEvent.getActiveDaySunday() == 1) {
            mDaySunday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDaySunday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
    }

    /**
     * The picker's change listener writes straight into the hour and minute fields, so Cancel only
     * closes the dialog; a time already scrolled to stays in the fields and is used by the next
     * save. OK additionally refreshes the screen labels.
     */
    public void openTimeDialog(final int time) {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_time);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView mTimeHeadline = (TextView) dialog.findViewById(R.id.time_headline);
        final TextView mTimeIndicator = (TextView) dialog.findViewById(R.id.time_indikator);
        final TimePicker mTimePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
        int hour = 0;
        int minute = 0;
        // The picker starts from the working fields, not from mEvent, so an earlier unsaved edit
        // is shown again.
        if (time == START_TIME) {
            hour = mStartTimeHour;
            minute = mStartTimeMinute;
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
            if (mEvent.getType() == Event.TYPE_TIME) {
                mTimeHeadline.setText(getString(R.string.execute_time));
            }
        }
        if (time == END_TIME) {
            hour = mEndTimeHour;
            minute = mEndTimeMinute;
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
            mTimeHeadline.setText(getString(R.string.end_time));
        }
        applyStyling(mTimePicker);

        // The indicator shows 12-hour time while the picker runs in 24-hour mode: hour 0 is shown
        // as "12:05  AM", 12 as "12:xx  PM" and 13 as "1:xx  PM".
        String sTime = "AM";
        mTimeIndicator.setTextColor(getResources().getColor(R.color.tt_orange));
        if (hour >= 12) {
            sTime = "PM";
        } else if (hour <= 11) {
            sTime = "AM";
        }
        if (hour >= 13) {
            hour = hour - 12;
        } else if (hour == 0) {
            hour = 12;
        }
        mTimeIndicator.setText(hour + ":" + getPaddedNumber(minute) + "  " + sTime);
        mTimePicker.setIs24HourView(true);
        // The listener copies the picker's 24-hour value into the fields before converting its
        // local copy of hourOfDay for display, so the fields keep 0 to 23.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minutes) {
                if (time == START_TIME) {
                    mStartTimeHour = hourOfDay;
                    mStartTimeMinute = minutes;
                }
                if (time == END_TIME) {
                    mEndTimeHour = hourOfDay;
                    mEndTimeMinute = minutes;
                }
                String sTime = "AM";
                if (hourOfDay >= 12) {
                    sTime = "PM";
                } else if (hourOfDay <= 11) {
                    sTime = "AM";
                }
                if (hourOfDay >= 13) {
                    hourOfDay = hourOfDay - 12;
                } else if (hourOfDay == 0) {
                    hourOfDay = 12;
                }
                String timeInfo = hourOfDay + ":" + getPaddedNumber(minutes) + "  " + sTime;
                mTimeIndicator.setText(timeInfo);
            }
        });

        TextView settingsTimerCancel = (TextView) dialog.findViewById(R.id.dsts_cancel);
        settingsTimerCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Dismissal is posted to the view's queue so it runs after the click handling
                // returns.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView settingsTimerOk = (TextView) dialog.findViewById(R.id.dsts_ok);
        settingsTimerOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The working fields were already updated by the change listener; OK only mirrors
                // them onto the main screen.
                if (time == START_TIME) {
                    mTimeStartHourLable.setText(String.valueOf(getPaddedNumber(mStartTimeHour)));
                    mTimeStartMinuteLable.setText(String.valueOf(getPaddedNumber(mStartTimeMinute)));
                }
                if (time == END_TIME) {
                    mTimeEndHourLable.setText(String.valueOf(getPaddedNumber(mEndTimeHour)));
                    mTimeEndMinuteLable.setText(String.valueOf(getPaddedNumber(mEndTimeMinute)));
                }
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Looks up the platform's internal "hour", "minute" and "amPm" view ids in the android package
     * and recolours the divider of each spinner found inside the picker.
     */
    private void applyStyling(TimePicker picker) {
        Resources systemResources = Resources.getSystem();
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        int amPmNumberPickerId = systemResources.getIdentifier("amPm", "id", "android");

        NumberPicker hourSpinner = (NumberPicker) picker.findViewById(hourNumberPickerId);
        NumberPicker minuteSpinner = (NumberPicker) picker.findViewById(minuteNumberPickerId);
        NumberPicker amOrPmSpinner = (NumberPicker) picker.findViewById(amPmNumberPickerId);

        setNumberPickerDividerColour(hourSpinner);
        setNumberPickerDividerColour(minuteSpinner);
        setNumberPickerDividerColour(amOrPmSpinner);
    }

    /**
     * Sets the private mSelectionDivider field through reflection. getDeclaredField searches only
     * the exact runtime class, not its superclasses. Any reflection failure is swallowed and
     * leaves the default divider. The same assignment repeats once per child, so a picker with no
     * children is left untouched.
     */
    private void setNumberPickerDividerColour(NumberPicker picker) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field pf = picker.getClass().getDeclaredField("mSelectionDivider");
                pf.setAccessible(true);
                pf.set(picker, new ColorDrawable(getResources().getColor(R.color.tt_orange)));

                picker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Opens with only the currently active days ticked. OK writes all seven flags to mEvent; both
     * buttons refuse to close while no day is ticked.
     */
    public void openDaysDialog() {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_days);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        mMonday = (CheckBox) dialog.findViewById(R.id.dsd_monday);
        mTuesday = (CheckBox) dialog.findViewById(R.id.dsd_tuesday);
        mWednesday = (CheckBox) dialog.findViewById(R.id.dsd_wednesday);
        mThursday = (CheckBox) dialog.findViewById(R.id.dsd_thursday);
        mFriday = (CheckBox) dialog.findViewById(R.id.dsd_friday);
        mSaturday = (CheckBox) dialog.findViewById(R.id.dsd_saturday);
        mSunday = (CheckBox) dialog.findViewById(R.id.dsd_sunday);

        if (mEvent.getActiveDayMonday() == 1) {
            mMonday = (CheckBox) dialog.findViewById(R.id.dsd_monday);
            mMonday.setChecked(true);
        }
        if (mEvent.getActiveDayTuesday() == 1) {
            mTuesday = (CheckBox) dialog.findViewById(R.id.dsd_tuesday);
            mTuesday.setChecked(true);
        }
        if (mEvent.getActiveDayWednesday() == 1) {
            mWednesday = (CheckBox) dialog.findViewById(R.id.dsd_wednesday);
            mWednesday.setChecked(true);
        }
        if (mEvent.getActiveDayThursday() == 1) {
            mThursday = (CheckBox) dialog.findViewById(R.id.dsd_thursday);
            mThursday.setChecked(true);
        }
        if (mEvent.getActiveDayFriday() == 1) {
            mFriday = (CheckBox) dialog.findViewById(R.id.dsd_friday);
            mFriday.setChecked(true);
        }
        if (mEvent.getActiveDaySaturday() == 1) {
            mSaturday = (CheckBox) dialog.findViewById(R.id.dsd_saturday);
            mSaturday.setChecked(true);
        }
        if (mEvent.getActiveDaySunday() == 1) {
            mSunday = (CheckBox) dialog.findViewById(R.id.dsd_sunday);
            mSunday.setChecked(true);
        }

        TextView settingsDaysCancel = (TextView) dialog.findViewById(R.id.dsd_cancel);
        settingsDaysCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel writes nothing but still stays open, with a toast, while every box is
                // unticked.
                if (!mMonday.isChecked() && !mTuesday.isChecked() && !mWednesday.isChecked() &&
                        !mThursday.isChecked() && !mFriday.isChecked() && !mSaturday.isChecked() && !mSunday.isChecked()) {
                    Toast.makeText(DetailEventActivity.this, getString(R.string.event_set_days_error), Toast.LENGTH_SHORT).show();
                } else {
                    v.post(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        TextView settingsDaysOk = (TextView) dialog.findViewById(R.id.dsd_ok);
        settingsDaysOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags are written before the at-least-one-day check, so pressing OK with
                // nothing ticked already leaves all seven flags at 0 in mEvent while the dialog
                // stays open.
                if (mMonday.isChecked()) {
                    mEvent.setActiveDayMonday(1);
                } else {
                    mEvent.setActiveDayMonday(0);
                }
                if (mTuesday.isChecked()) {
                    mEvent.setActiveDayTuesday(1);
                } else {
                    mEvent.setActiveDayTuesday(0);
                }
                if (mWednesday.isChecked()) {
                    mEvent.setActiveDayWednesday(1);
                } else {
                    mEvent.setActiveDayWednesday(0);
                }
                if (mThursday.isChecked()) {
                    mEvent.setActiveDayThursday(1);
                } else {
                    mEvent.setActiveDayThursday(0);
                }
                if (mFriday.isChecked()) {
                    mEvent.setActiveDayFriday(1);
                } else {
                    mEvent.setActiveDayFriday(0);
                }
                if (mSaturday.isChecked()) {
                    mEvent.setActiveDaySaturday(1);
                } else {
                    mEvent.setActiveDaySaturday(0);
                }
                if (mSunday.isChecked()) {
                    mEvent.setActiveDaySunday(1);
                } else {
                    mEvent.setActiveDaySunday(0);
                }
                if (!mMonday.isChecked() && !mTuesday.isChecked() && !mWednesday.isChecked() &&
                        !mThursday.isChecked() && !mFriday.isChecked() && !mSaturday.isChecked() && !mSunday.isChecked()) {
                    Toast.makeText(DetailEventActivity.this, getString(R.string.event_set_days_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Refreshes the day colours only after a valid selection.
                    showActiveDays();
                    v.post(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The slider starts at the event's trigger value; OK stores the new value and refreshes the
     * progress bar, and Cancel leaves the event unchanged.
     */
    public void openSunDialog() {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_sun);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mSunSeekBar = (SeekBar) dialog.findViewById(R.id.sun_seekbar);
        mSunSeekBar.setProgress(mEvent.getTriggerValue());

        TextView settingsSunCancel = (TextView) dialog.findViewById(R.id.dst_cancel);
        settingsSunCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView settingsSunOk = (TextView) dialog.findViewById(R.id.dst_ok);
        settingsSunOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEvent.setTriggerValue(mSunSeekBar.getProgress());
                showAutomationsControls();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Same flow as the sun dialog, using the temperature layout; both layouts use the ids
     * dst_cancel and dst_ok for their buttons.
     */
    public void openTempDialog() {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_temp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mTempSeekBar = (SeekBar) dialog.findViewById(R.id.temp_seekbar);
        mTempSeekBar.setProgress(mEvent.getTriggerValue());

        TextView settingsTempCancel = (TextView) dialog.findViewById(R.id.dst_cancel);
        settingsTempCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView settingsTempOk = (TextView) dialog.findViewById(R.id.dst_ok);
        settingsTempOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEvent.setTriggerValue(mTempSeekBar.getProgress());
                showAutomationsControls();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Edits five values at once: under and over trigger positions and speeds, plus the final
     * position. Speeds are stored as the raw slider value; the offset of 30 is added only when
     * saveToDevice sends them.
     */
    public void openAdvancedSettingsDialog() {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_advanced_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mUnderPositionSeekBar = (SeekBar) dialog.findViewById(R.id.under_seekbar);
        mUnderPositionSeekBar.setProgress(mEvent.getUnderTriggerPosition());

        final SeekBar mUnderTriggerSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.open_seekbar);
        mUnderTriggerSpeedSeekBar.setProgress(mEvent.getUnderTriggerSpeed());

        final SeekBar mOverPositionSeekBar = (SeekBar) dialog.findViewById(R.id.over_seekbar);
        mOverPositionSeekBar.setProgress(mEvent.getOverTriggerPosition());

        final SeekBar mOverTriggerSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.close_seekbar);
        mOverTriggerSpeedSeekBar.setProgress(mEvent.getOverTriggerSpeed());

        final SeekBar mFinalPositionSeekBar = (SeekBar) dialog.findViewById(R.id.position_seekbar);
        mFinalPositionSeekBar.setProgress(mEvent.getFinalPosition());

        TextView settingsTempCancel = (TextView) dialog.findViewById(R.id.dstp_cancel);
        settingsTempCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView settingsTempOk = (TextView) dialog.findViewById(R.id.dstp_ok);
        settingsTempOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEvent.setUnderTriggerPosition(mUnderPositionSeekBar.getProgress());
                mEvent.setUnderTriggerSpeed(mUnderTriggerSpeedSeekBar.getProgress());
                mEvent.setOverTriggerPosition(mOverPositionSeekBar.getProgress());
                mEvent.setOverTriggerSpeed(mOverTriggerSpeedSeekBar.getProgress());
                mEvent.setFinalPosition(mFinalPositionSeekBar.getProgress());
                showAutomationsControls();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Edits only the final position; the new value appears on the main screen through
     * showAutomationsControls.
     */
    public void openFinalPositionDialog() {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_final_position);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mPositionSeekBar = (SeekBar) dialog.findViewById(R.id.position_seekbar);
        mPositionSeekBar.setProgress(mEvent.getFinalPosition());

        TextView settingsPositionCancel = (TextView) dialog.findViewById(R.id.dsp_cancel);
        settingsPositionCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView settingsPositionOk = (TextView) dialog.findViewById(R.id.dsp_ok);
        settingsPositionOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEvent.setFinalPosition(mPositionSeekBar.getProgress());
                showAutomationsControls();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * One slider sets both the over and the under trigger speed to the same value.
     */
    public void openSpeedDialog() {
        final Dialog dialog = new Dialog(DetailEventActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_trigger_speeds);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final SeekBar mSpeedSeekBar = (SeekBar) dialog.findViewById(R.id.speed_seekbar);
        mSpeedSeekBar.setProgress(mEvent.getOverTriggerSpeed());

        TextView settingsSpeedCancel = (TextView) dialog.findViewById(R.id.dss_cancel);
        settingsSpeedCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView settingsSpeedOk = (TextView) dialog.findViewById(R.id.dss_ok);
        settingsSpeedOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEvent.setOverTriggerSpeed(mSpeedSeekBar.getProgress());
                mEvent.setUnderTriggerSpeed(mSpeedSeekBar.getProgress() );
                showAutomationsControls();
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Second save step. It shows the progress dialog if none is up, folds the working time fields
     * into mEvent, and sends the automation to the master. The event reaches the database only
     * inside the reply callback. Event types other than the three handled here send nothing,
     * leaving the error timer to raise the save-error dialog.
     */
    private void saveToDevice() {

        mUserOption = SAVE;
        if(mProgressDialog == null){
            showProgress(SAVE);
        }

        calculateDuration();
        // Start and end times go into the in-memory event here, before the reply, so a failed save
        // still leaves them changed in mEvent.
        int startTime = (mStartTimeHour * 60) + mStartTimeMinute;
        mEvent.setStartTime(startTime);
        int endTime = (mEndTimeHour * 60) + mEndTimeMinute;
        mEvent.setEndTime(endTime);
        // Equal start and end times give a duration of 0, which is sent as 1; other values are
        // passed through unchanged.
        if(mDurationTime == 0){
            mDurationTime = mDurationTime+1;
        }
        switch (mEvent.getType()) {

            case Event.TYPE_SUN:
            case Event.TYPE_TEMP:
                // The seven day flags are packed by calcRecurringDaysBitMap. Both speeds are sent
                // with 30 added to the stored slider values, and the duration and trigger value
                // are included.
                mMove.setSensorAutomation(mMeshDeviceID, mEvent.getMasterDeviceAutomationId(), mEvent.getStartTime(), mMove
                        .calcRecurringDaysBitMap(mEvent.getActiveDayMonday(), mEvent.getActiveDayTuesday(), mEvent
                                .getActiveDayWednesday(), mEvent.getActiveDayThursday(), mEvent
                                .getActiveDayFriday(), mEvent.getActiveDaySaturday(), mEvent.getActiveDaySunday()),
                        mEvent.getOverTriggerSpeed() + 30, mEvent.getUnderTriggerSpeed()+30,mEvent.getOverTriggerPosition(), mEvent
                                .getUnderTriggerPosition(), mDurationTime, mEvent.getTriggerValue(),mEvent.getFinalPosition(), new MoveDevice.moveResponseCallback() {
                                    @Override
                                    public void onMoveResponse(int requestId, byte[] data) {
                                        if (data != null) {
                                            // A first reply byte of 0 counts as success: the typed
                                            // name is stored, the event is created or updated, and
                                            // the screen closes. Closing triggers onPause, which
                                            // cancels the pending error timer. Any other first
                                            // byte, or no data, opens the save-error dialog unless
                                            // it is already showing.
                                            if (data[0] == 0) {
                                                if (data.length >= 1) {
                                                    mEvent.setName(mEventName.getText().toString());
                                                    mDbManager.createOrUpdateEvent(mEvent);
                                                    closeActivity();
                                                }
                                            } else if (mSaveErrorDialog == null) {
                                                saveErrorDialog();
                                            }
                                        } else if (mSaveErrorDialog == null) {
                                            saveErrorDialog();
                                        }
                                    }
                                }
                );
                break;
            case Event.TYPE_TIME:
                // Time automations send only the start time, the day bitmap, the over speed plus
                // 30 and the final position; duration, trigger value and under settings are not
                // sent.
                mMove.setTimeAutomation(mMeshDeviceID, mEvent.getMasterDeviceAutomationId(), mEvent.getStartTime(), mMove
                        .calcRecurringDaysBitMap(mEvent.getActiveDayMonday(), mEvent.getActiveDayTuesday(), mEvent
                                .getActiveDayWednesday(), mEvent.getActiveDayThursday(), mEvent
                                .getActiveDayFriday(), mEvent.getActiveDaySaturday(), mEvent.getActiveDaySunday()),
                        mEvent.getOverTriggerSpeed() + 30,mEvent.getFinalPosition(), new MoveDevice.moveResponseCallback() {
                                    @Override
                                    public void onMoveResponse(int requestId, byte[] data) {
                                        if (data != null) {
                                            if (data[0] == 0) {
                                                if (data.length >= 1) {
                                                    mEvent.setName(mEventName.getText().toString());
                                                    mDbManager.createOrUpdateEvent(mEvent);
                                                    closeActivity();
                                                }
                                            } else if (mSaveErrorDialog == null) {
                                                saveErrorDialog();
                                            }
                                        } else if (mSaveErrorDialog == null) {
                                            saveErrorDialog();
                                        }
                                    }
                                }
                );
                break;
        }

    }

    /**
     * Clears the progress dialog and offers two exits. Cancel closes the screen without storing
     * anything. Retry reboots the master device, restarts the whole wake sequence 5 s later
     * through restartErrorWaitTimeOut, and shows progress again.
     */
    private void saveErrorDialog() {

        dismissProgressDialog();

        mSaveErrorDialog = new DialogMaterial(DetailEventActivity.this, getString(R.string.event_error_save), getString(R.string.event_save_error));
        mSaveErrorDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mSaveErrorDialog.dismiss();

                        mSaveErrorDialog = null;
                        closeActivity();
                    }
                });
            }
        });
        mSaveErrorDialog.addAcceptButton(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mSaveErrorDialog.dismiss();
                        mSaveErrorDialog = null;
                        mMove.rebootDevice(mMeshDeviceID);
                        // mUserOption stays SAVE, so the restarted sequence posts the save steps
                        // again.
                        mRestartErrorHandler.postDelayed(restartErrorWaitTimeOut, RESTART_ERROR_WAIT_DURATION_MS);
                        showProgress(SAVE);
                    }
                });
            }
        });
        mSaveErrorDialog.show();

    }

    /**
     * With force false this is the plain confirmation, and accepting starts the device delete.
     * With force true it follows a failed or missing device reply, and accepting removes the event
     * locally without the device's confirmation. Cancel in either case only closes the dialog and
     * leaves mUserOption at DELETE.
     */
    private void deleteEventDialog(final boolean force) {

        dismissProgressDialog();

        mDeleteDialog = new DialogMaterial(DetailEventActivity.this, force ? getString(R.string.event_delete_error) : getString(R.string.event_delete), force ? getString(R.string.event_delete_anyway_error) : getString(R.string.event_delete_ack));
        mDeleteDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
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
            public void onClick(final View v) {
                if (force) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            mDeleteDialog.dismiss();
                            mDeleteDialog = null;
                            forceDeleteDeviceEventAndFinish();
                        }
                    });
                } else {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            mDeleteDialog.dismiss();
                            mDeleteDialog = null;
                            // Sets the flow again before attemptSendDataToDevice reads it, then
                            // shows the deleting progress dialog.
                            mUserOption = DELETE;
                            attemptSendDataToDevice();
                            showProgress(DELETE);
                        }
                    });
                }
            }
        });
        mDeleteDialog.show();
    }

    /**
     * Asks the master to drop this event's automation slot. A first reply byte of 0 leads to the
     * local removal; any other byte, or no data, offers the forced delete.
     */
    private void deleteDeviceEvent() {
        mMove.removeAutomation(mMeshDeviceID, mEvent.getMasterDeviceAutomationId(), new MoveDevice.moveResponseCallback() {
            @Override
            public void onMoveResponse(int requestId, byte[] data) {
                if (data != null) {
                    if (data[0] == 0) {
                        forceDeleteDeviceEventAndFinish();
                    } else {
                        deleteEventDialog(true);
                    }
                } else {
                    deleteEventDialog(true);
                }
            }
        });
    }

    /**
     * Removes the event locally. It lowers the master's automation count, never below zero (3
     * becomes 2, while 0 is written back as 0), and clears the sensor-automation flag for sun and
     * temperature events. It then refreshes device info, deletes the database row, and sets
     * forceDelete so that closeActivity also stops scanning.
     */
    private void forceDeleteDeviceEventAndFinish() {
        if (mDeviceManager.getDeviceById(mEvent.getMasterDevice()) != null) {
            mMasterDevice = mDeviceManager.getDeviceById(mEvent.getMasterDevice());
            int count = mMasterDevice.getDeviceAutomations();
            if (count > 0) {
                mMasterDevice.setDeviceAutomations(count - 1);
            } else {
                mMasterDevice.setDeviceAutomations(count);
            }
            mDeviceManager.createOrUpdateDevice(mMasterDevice, true);

            if (mEvent.getType() == Event.TYPE_SUN || mEvent.getType() == Event.TYPE_TEMP) {
                // The device is fetched again after the first update, so the sensor flag is
                // written onto the stored copy.
                mMasterDevice = mDeviceManager.getDeviceById(mEvent.getMasterDevice());
                mMasterDevice.setDeviceSensorAutomation(0);
                mDeviceManager.createOrUpdateDevice(mMasterDevice, true);
            }
        }
        mDeviceManager.refreshInfo();
        mDbManager.removeEvent(mEvent.getId());
        Toast.makeText(DetailEventActivity.this, mEvent.getName() + " " + getString(R.string.removed_success), Toast.LENGTH_SHORT).show();

        forceDelete = true;
        closeActivity();
    }

    /**
     * Passes raw mesh traffic from the bus to MoveDevice, keyed by event type, so that MoveDevice
     * can assemble replies and fire the callbacks used above. It is only called while the activity
     * is registered, from onResume to onPause.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.what) {
            case TIMEOUT:
                mMove.handleStreamDataTimeout(event.data.getInt("DeviceIdSrc"), event.data.getInt("_EXPECTEDMESSAGE"));
                break;
            case DATA_SENT:
                mMove.handleDataSent(event.data.getInt("DeviceIdSrc"), event.data.getInt("MESHREQUESTID"));
                break;
            case DATA_RECEIVE_STREAM:
                int streamDeviceId = event.data.getInt("DeviceIdSrc");
                byte[] data = event.data.getByteArray("DatagramOctets");
                int streamSN = event.data.getInt("StreamSN");
                mMove.assembleStreamData(streamDeviceId, streamSN, data);
                break;
            case DATA_RECEIVE_STREAM_END:
                int streamEndDeviceId = event.data.getInt("DeviceIdSrc");
                int dataLength = event.data.getInt("_ Data length");
                // A length of 2 or more is parsed; in the DELETE flow the block below parses
                // again. A DELETE with length 2 or more therefore reaches parseStreamDataEnd
                // twice, and a shorter length reaches it once.
                if (dataLength >= 2) {
                    mMove.parseStreamDataEnd(streamEndDeviceId, dataLength);
                }

                if (mUserOption == DELETE) {
                    mMove.parseStreamDataEnd(streamEndDeviceId, dataLength);
                }

                break;
            case DATA_RECEIVE_BLOCK:
                int blockDeviceId = event.data.getInt("DeviceIdSrc");
                byte[] dataB = event.data.getByteArray("DatagramOctets");
                boolean isAck = event.data.getBoolean("_ Acknowledged");
                mMove.parseBlockData(blockDeviceId, dataB);
                break;
        }
    }

    /**
     * Starts a wake burst and schedules the flow's device calls relative to it. A save is set to
     * run at 24 s and 34 s and a delete at 24 s, each with an error check at 66 s. Each call posts
     * fresh copies without removing earlier ones, and a later removeCallbacks clears every pending
     * copy. With mUserOption still 0, only the error timer is armed, and it then does nothing.
     */
    private void attemptSendDataToDevice() {
        mMove.setBurstMeshWake();
        if (mUserOption == DELETE) {
            mDeleteHandler.postDelayed(deleteWaitTimeOut, FIRST_CALL_AFTER_WAKE_DURATION_MS);
        }
        if (mUserOption == SAVE) {
            mPushTimeHandler.postDelayed(pushTimeWaitTimeOut, FIRST_CALL_AFTER_WAKE_DURATION_MS);
            mPushDataHandler.postDelayed(pushDataWaitTimeOut, SECOND_CALL_AFTER_WAKE_DURATION_MS);
        }
        mErrorHandler.postDelayed(errorWaitTimeOut, ERROR_WAIT_DURATION_MS);
    }

    /**
     * Shows at most one progress dialog; while mProgressDialog is non-null, further calls do
     * nothing. The dialog cannot be cancelled by back or outside touches, so it stays up until
     * code dismisses it. Options other than SAVE and DELETE show nothing.
     */
    private void showProgress(int option) {
        if (mProgressDialog == null) {
            if (option == SAVE) {
                mProgressDialog = new DialogMaterial(DetailEventActivity.this, getString(R.string.saving), null);
                TextView message = new TextView(this);
                message.setText(R.string.event_storing_info);
                mProgressDialog.setBodyView(message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setShowProgress(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
            if (option == DELETE) {
                mProgressDialog = new DialogMaterial(DetailEventActivity.this, getString(R.string.deleting), null);
                TextView message = new TextView(this);
                message.setText(R.string.event_deleting_info);
                mProgressDialog.setBodyView(message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setShowProgress(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Reloads the event from the database after a picker (master device or devices) returns
     * without RESULT_OK, then refreshes the master label when that device still exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replacing mEvent discards unsaved day, trigger and slider edits held in the old object,
        // while the separate time fields keep their values. The included-device list on screen is
        // not rebuilt here.
        if ((requestCode == EDIT_EVENT_MASTER_DEVICE_REQUEST || requestCode == EDIT_EVENT_DEVICES_INCLUDED_REQUEST) && resultCode != Activity.RESULT_OK) {
            mEvent = mDbManager.getEvent(mEventId);
            if (mDeviceManager.getDeviceById(mEvent.getMasterDevice()) != null) {
                mDMDeviceID = mEvent.getMasterDevice();
                mMasterDevice = mDeviceManager.getDeviceById(mDMDeviceID);
                mMasterDeviceLable.setText(mMasterDevice.getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration starts delivery to both @Subscribe handlers and is undone in onPause.
        App.bus.register(this);
    }

    /**
     * Shows a toast and leaves through closeActivity, so even this path returns RESULT_OK to the
     * caller.
     */
    private void eventNotFound() {
        Toast.makeText(this, getString(R.string.event_not_found), Toast.LENGTH_SHORT).show();
        closeActivity();
        return;
    }

    /**
     * Hides the soft keyboard when a touch lifts or moves outside the focused EditText, and clears
     * its focus on any such touch, whether inside or outside. Focused views whose class name
     * starts with "android.webkit." are skipped, and the touch is always passed on to the default
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //dismiss KB on click outside EditText
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the view's parent coordinates. A view with left
            // 20 drawn at screen x 100, touched at raw x 90, gives 90 + 20 − 100 = 10, which is
            // left of 20 and so counts as outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
            mEventName.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reacts to the mesh channel's state. When the channel comes back, the lost-connection dialog
     * is closed and the chosen flow resumes: a save restarts the wake sequence, and a delete asks
     * for confirmation again. When the channel drops, the burst stops, the working dialogs close,
     * all five timers are cancelled, and the lost-connection dialog is shown.
     */
    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        switch (event.what) {
            case CHANNEL_READY:
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mLostConnectionDialog != null) {
                            mLostConnectionDialog.dismiss();
                            mLostConnectionDialog = null;
                        }
                    }
                });
                // With mUserOption still 0, a ready channel only closes the lost-connection
                // dialog.
                if (mUserOption == SAVE) {
                    attemptSendDataToDevice();
                    showProgress(SAVE);
                }
                if (mUserOption == DELETE) {
                    deleteEventDialog(false);
                }
                break;
            case CHANNEL_NOT_READY:
                mMove.stopWakeBurst();
                dismissAllDialogs();
                mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
                mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
                mDeleteHandler.removeCallbacks(deleteWaitTimeOut);
                mErrorHandler.removeCallbacks(errorWaitTimeOut);
                mRestartErrorHandler.removeCallbacks(restartErrorWaitTimeOut);
                showLostConnectionDialog();
                break;
        }
    }

    /**
     * The null guard keeps repeated channel-loss events from stacking dialogs. The dialog shows a
     * spinner, cannot be cancelled, and offers only Quit, which opens the quit confirmation.
     */
    private void showLostConnectionDialog() {
        if (mLostConnectionDialog == null) {
            mLostConnectionDialog = new DialogMaterial(DetailEventActivity.this, getString(R.string.lost_connection_bridge), null);
            TextView message = new TextView(this);
            message.setText(R.string.lost_connection_bridge_info);
            mLostConnectionDialog.setBodyView(message);
            mLostConnectionDialog.setCancelable(false);
            mLostConnectionDialog.setShowProgress(true);
            mLostConnectionDialog.setCanceledOnTouchOutside(false);
            mLostConnectionDialog.addAcceptButton(getString(R.string.quit), new View.OnClickListener() {
                public void onClick(final View v) {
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

    /**
     * Cancel returns to the lost-connection dialog; accept closes the screen without saving or
     * deleting anything.
     */
    private void showQuitDialog() {
        mQuitDialog = new DialogMaterial(DetailEventActivity.this, getString(R.string.quit_action), getString(R.string.quit_action_info));
        mQuitDialog.addCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuitDialog.dismiss();
                        mQuitDialog = null;
                        showLostConnectionDialog();
                    }
                });
            }
        });
        mQuitDialog.addAcceptButton(getString(R.string.accept), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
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

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds the Dagger component and fills mDbManager and mDeviceManager. onCreate reads both
        // right after super.onCreate, so they must be in place by then.
        DaggerDetailEventActivityComponent.builder().appComponent(appComponent).detailEventActivityModule(new DetailEventActivityModule(this)).build().inject(this);
    }

    /**
     * Wrapped in runOnUiThread so it can be called from device reply callbacks as well; on the
     * main thread it runs at once. Clearing the field lets showProgress create a new dialog later.
     */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Closes the progress, delete and save-error dialogs; the lost-connection and quit dialogs are
     * managed by their own buttons.
     */
    private void dismissAllDialogs() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = null;
                }

                if (mSaveErrorDialog != null) {
                    mSaveErrorDialog.dismiss();
                    mSaveErrorDialog = null;
                }
            }
        });
    }

    /**
     * Common exit for success, failure, quit and missing-event paths, all of which report
     * RESULT_OK. Scanning is stopped only after the event has actually been deleted.
     */
    private void closeActivity() {
        dismissAllDialogs();
        if (forceDelete) {
            mMove.stopScan();
        }
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels every pending step and the error check. A save or delete in
        // progress is abandoned, and resuming does not restart it. The same cancellation clears
        // the error timer after a successful close.
        mPushTimeHandler.removeCallbacks(pushTimeWaitTimeOut);
        mPushDataHandler.removeCallbacks(pushDataWaitTimeOut);
        mDeleteHandler.removeCallbacks(deleteWaitTimeOut);
        mErrorHandler.removeCallbacks(errorWaitTimeOut);
        mRestartErrorHandler.removeCallbacks(restartErrorWaitTimeOut);
        App.bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing to the base teardown; timers and the bus registration are already released
        // in onPause.
        super.onDestroy();
    }
}
