/*
 * Runs the third step of an event-creation wizard, where the user sets a start time, an end time
 * and the active weekdays. onCreateView reads the earlier steps' values from the arguments and
 * wires buttons that open a time dialog and a days dialog. Both dialogs write into shared hour,
 * minute and day fields and set the flags that the Next button checks. Once all three flags are
 * set, Next turns the times into minutes since midnight and hands every value to
 * WizardEventFourthFragment in a Bundle. Time-only events hide the end-time row and count the end
 * time as already entered.
 */
package com.mivalia.move2.ui.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardEventThirdFragmentComponent;
import com.mivalia.move2.injector.modules.WizardEventThirdFragmentModule;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.inject.Inject;

public class WizardEventThirdFragment extends DaggerFragment {

    public static final String TAG = "WizardEventThirdFragment";

    /**
     * Set by the Dagger component built in initializeInjector; nothing in this class reads it.
     */
    @Inject DBManager mDbManager;

    /**
     * Labels for the headline, the start-time caption, the confirmed hour and minute values, and
     * one label per weekday that showActiveDays colours.
     */
    private TextView mHeadlineTxt,
                     mEndHeadlineTxt,
                     mStartTimeLable,
                     mTimeStartHourLable,
                     mTimeStartMinuteLable,
                     mTimeEndHourLable,
                     mTimeEndMinuteLable,
                     mDayMonday,
                     mDayTuesday,
                     mDayWednesday,
                     mDayThursday,
                     mDayFriday,
                     mDaySaturday,
                     mDaySunday;
    private LinearLayout mBackButton, mNextButton;
    private ImageView mButNextIcon;
    private TextView mButNextTxt;
    /**
     * Clickable rows that open the start-time dialog, the end-time dialog and the days dialog.
     */
    private RelativeLayout mEditStartTimeButton, mEditEndTimeButton, mEditDaysButton;
    /**
     * Checkboxes of the days dialog, bound again each time openDaysDialog runs, so they always
     * refer to the dialog opened most recently.
     */
    private CheckBox mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday, mSunday;

    /**
     * Values that are passed on to the next wizard step. Start and end times are minutes since
     * midnight, and each day field is 1 when that weekday is active and 0 otherwise.
     */
    private String  mEventName;
    private int mEventFunction,
                mEventPlaceId,
                mEventMasterDeviceId,
                mEventStartTime,
                mEventEndTime,
                mEventActiveDayMonday,
                mEventActiveDayTuesday,
                mEventActiveDayWednesday,
                mEventActiveDayThursday,
                mEventActiveDayFriday,
                mEventActiveDaySaturday,
                mEventActiveDaySunday;


    /**
     * Copies of the stored start and end minutes, made while they are split into hour and minute.
     */
    private int mStartTime, mEndTime;
    /**
     * Running time in minutes, written only by calculateDuration.
     */
    private int mDurationTime;

    /**
     * Working hour (0–23) and minute values. The time dialogs change them while open, and the Next
     * button reads them.
     */
    private int mStartTimeHour, mStartTimeMinute, mEndTimeHour, mEndTimeMinute;

    /**
     * Gates for the Next button: start time confirmed, end time confirmed or not needed, and at
     * least one weekday confirmed.
     */
    private boolean mStartTimeEntered, mEndTimeEntered, mDaysEntered;

    /**
     * Codes passed to openTimeDialog to pick which hour and minute pair it edits; they are only
     * compared with ==.
     */
    static final int START_TIME = 11;
    static final int END_TIME = 12;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is returned to the framework, not attached here, so attachToRoot is false.
        View view = inflater.inflate(R.layout.wizard_event_third, container, false);

        // Needs the arguments Bundle from the previous step. The keys match the ones put into the
        // Bundle for the next step, and a missing int key reads as 0.
        mEventName = getArguments().getString("eventName");
        mEventFunction = getArguments().getInt("eventFunction");
        mEventPlaceId = getArguments().getInt("eventPlaceId");
        mEventMasterDeviceId = getArguments().getInt("eventMasterDevice");

        mBackButton     = (LinearLayout) view.findViewById(R.id.wizard_event_back);
        mNextButton     = (LinearLayout) view.findViewById(R.id.wizard_event_next);
        mButNextIcon    = (ImageView) view.findViewById(R.id.wizard_event_next_icon);
        mButNextTxt     = (TextView) view.findViewById(R.id.wizard_event_next_txt);
        mHeadlineTxt    = (TextView) view.findViewById(R.id.we_headline);
        mEndHeadlineTxt = (TextView) view.findViewById(R.id.we_end_time);
        mStartTimeLable = (TextView) view.findViewById(R.id.start_time_lable);

        mEditStartTimeButton = (RelativeLayout) view.findViewById(R.id.we_start_time_button);
        mTimeStartHourLable   = (TextView) view.findViewById(R.id.ee_start_hour);
        mTimeStartMinuteLable = (TextView) view.findViewById(R.id.ee_start_minute);
        mEditEndTimeButton   = (RelativeLayout) view.findViewById(R.id.we_end_time_button);
        mTimeEndHourLable     = (TextView) view.findViewById(R.id.ee_end_hour);
        mTimeEndMinuteLable   = (TextView) view.findViewById(R.id.ee_end_minute);
        mEditDaysButton     = (RelativeLayout) view.findViewById(R.id.ew_days_button);

        mDayMonday      = (TextView) view.findViewById(R.id.event_day_monday);
        mDayTuesday     = (TextView) view.findViewById(R.id.event_day_tuesday);
        mDayWednesday   = (TextView) view.findViewById(R.id.event_day_wednesday);
        mDayThursday    = (TextView) view.findViewById(R.id.event_day_thursday);
        mDayFriday      = (TextView) view.findViewById(R.id.event_day_friday);
        mDaySaturday    = (TextView) view.findViewById(R.id.event_day_saturday);
        mDaySunday      = (TextView) view.findViewById(R.id.event_day_sunday);

        // Runs before any day dialog, so the labels reflect the current day fields; with all of
        // them still 0, every label starts grey.
        showActiveDays();


        // Change headline of the third window depending on the event function
        if (mEventFunction == Event.TYPE_TIME) {
            mHeadlineTxt.setText(getString(R.string.event_set_time_headline));
            mStartTimeLable.setText(getString(R.string.execute_time));
            mEditEndTimeButton.setVisibility(View.GONE);
            mEndHeadlineTxt.setVisibility(View.GONE);
            // With the end-time row hidden there is no way to confirm an end time, so the flag is
            // preset. The end hour and minute stay 0, and Next then sends an end time of 0.
            mEndTimeEntered  = true;
        }


        // Set times for edit event
        if (mEventStartTime >= 1) {

            calculateStartTime();
            mTimeStartHourLable.setText(String.valueOf(getPaddedNumber(mStartTimeHour)));
            mTimeStartMinuteLable.setText(String.valueOf(getPaddedNumber(mStartTimeMinute)));

            if (mEventFunction == Event.TYPE_SUN || mEventFunction == Event.TYPE_TEMP) {

                calculateEndTime();
                mTimeEndHourLable.setText(String.valueOf(getPaddedNumber(mEndTimeHour)));
                mTimeEndMinuteLable.setText(String.valueOf(getPaddedNumber(mEndTimeMinute)));
            }
        }

        // Back button functionality
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry and returns to the step that added this one.
                getFragmentManager().popBackStack();
            }
        });


        // Next button functionality
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in a fixed order, start then end then days, so the toast names
                // the first missing item only.
                if (mStartTimeEntered) {
                    if (mEndTimeEntered) {
                        if (mDaysEntered) {

                            // Converts to minutes since midnight, for example 7:45 gives 7*60 + 45
                            // = 465.
                            mEventStartTime = (mStartTimeHour*60) + mStartTimeMinute;
                            mEventEndTime = (mEndTimeHour*60) + mEndTimeMinute;

                            // The Bundle keys repeat the four read in onCreateView, so the next
                            // step can read them the same way and add times and days.
                            WizardEventFourthFragment fragmentFour = new WizardEventFourthFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("eventName", mEventName);
                            bundle.putInt("eventFunction", mEventFunction);
                            bundle.putInt("eventPlaceId", mEventPlaceId);
                            bundle.putInt("eventMasterDevice", mEventMasterDeviceId);
                            bundle.putInt("eventStartTime", mEventStartTime);
                            bundle.putInt("eventEndTime", mEventEndTime);
                            bundle.putInt("eventMonday", mEventActiveDayMonday);
                            bundle.putInt("eventTuesday", mEventActiveDayTuesday);
                            bundle.putInt("eventWednesday", mEventActiveDayWednesday);
                            bundle.putInt("eventThursday", mEventActiveDayThursday);
                            bundle.putInt("eventFriday", mEventActiveDayFriday);
                            bundle.putInt("eventSaturday", mEventActiveDaySaturday);
                            bundle.putInt("eventSunday", mEventActiveDaySunday);
                            fragmentFour.setArguments(bundle);

                            // Adds to the back stack so that the next step's back action returns
                            // here with this fragment's field values.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.eventContainer, fragmentFour)
                                    .addToBackStack(null)
                                    .commit();
                        }
                        else {
                            Toast.makeText(getContext(), getString(R.string.event_set_days_info), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(getContext(), getString(R.string.event_set_end_time_info), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), getString(R.string.event_set_time_info), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Edit start time button functionality
        mEditStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimeDialog(START_TIME);
            }
        });


        // Edit end time button functionality
        mEditEndTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimeDialog(END_TIME);
            }
        });


        // Edit days button functionality
        mEditDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDaysDialog();
            }
        });



        return view;
    }


    // Highlight next button
    private void setNextButtonState() {
        // Colours the Next text and icon orange. Only a confirmed day selection in the days dialog
        // calls this.
        mButNextTxt.setTextColor(getResources().getColor(R.color.tt_orange));
        mButNextIcon.setColorFilter(getResources().getColor(R.color.tt_orange));
    }


    private String getPaddedNumber(int number) {
        // Pads to at least two digits: 5 gives "05" and 12 gives "12".
        return String.format("%02d", number);
    }

    private void calculateStartTime() {
        // Splits minutes since midnight by truncating division: 750 / 60f = 12.5, cast to 12
        // hours, and 750 - 720 = 30 minutes.
        mStartTime = mEventStartTime;
        mStartTimeHour   = (int) (mStartTime/60f);
        mStartTimeMinute = mStartTime - mStartTimeHour*60;
    }

    private void calculateEndTime() {
        // Same split as calculateStartTime, applied to the stored end minutes.
        mEndTime = mEventEndTime;
        mEndTimeHour    = (int) (mEndTime/60f);
        mEndTimeMinute  = mEndTime - mEndTimeHour*60;
    }


    private void calculateDuration() {
        // calculate running time

        int absStartTime = (mStartTimeHour*60) + mStartTimeMinute;
        int absEndTime   = (mEndTimeHour*60) + mEndTimeMinute;

        // A start hour at or after the end hour is taken as running past midnight. For example,
        // 22:30 to 01:15 gives 1440 - (1350 - 75) = 165 minutes.
        if (mStartTimeHour >= mEndTimeHour) {
            mDurationTime = 24*60 - (absStartTime - absEndTime);
            // Equal start and end times would give a full 1440-minute day; this line turns that
            // into 0.
            if (mDurationTime == 24*60) mDurationTime = mDurationTime - 24*60;
        }

        else {
            // For example, 08:00 to 17:30 gives 1050 - 480 = 570 minutes.
            mDurationTime = absEndTime - absStartTime;
        }
    }


    /**
     * Opening the dialog writes the current time into the chosen hour and minute fields at once.
     * Cancelling puts back the values they had before, while the labels and the entered flag
     * change only on OK.
     */
    public void openTimeDialog(final int time) {

        // Builds a plain dialog with no title and a transparent window background. A touch outside
        // does not close it, so the user leaves through Cancel or OK.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_time);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView headline = (TextView) dialog.findViewById(R.id.time_headline);
        final TextView mTimeIndicator = (TextView) dialog.findViewById(R.id.time_indikator);

        TimePicker mTimePicker = (TimePicker) dialog.findViewById(R.id.time_picker);

        // Current hour (0–23) and minute in the device's default time zone, used as the picker's
        // starting value.
        Calendar calendar = Calendar.getInstance();
        int currentHour   = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        // Saved before the fields are overwritten below, so Cancel can put them back.
        final int oldHour   = time == START_TIME ? mStartTimeHour : mEndTimeHour;
        final int oldMinute = time == START_TIME ? mStartTimeMinute : mEndTimeMinute;

        if (time == START_TIME) {
            mTimePicker.setCurrentHour(currentHour);
            mTimePicker.setCurrentMinute(currentMinute);
            mStartTimeHour = currentHour;
            mStartTimeMinute = currentMinute;
            // The start dialog's headline is changed only for time-only events and otherwise keeps
            // the layout's text.
            if (mEventFunction == Event.TYPE_TIME) headline.setText(getString(R.string.execute_time));
        }

        if (time == END_TIME) {
            mTimePicker.setCurrentHour(currentHour);
            mTimePicker.setCurrentMinute(currentMinute);
            mEndTimeHour = currentHour;
            mEndTimeMinute = currentMinute;
            headline.setText(getString(R.string.end_time));
        }

        // Recolours the picker's wheel dividers before the dialog is used.
        applyStyling(mTimePicker);

        mTimeIndicator.setTextColor(getResources().getColor(R.color.tt_orange));

        String amPm;
        int hour;
        // Indicator suffix: hours 12–23 give PM and hours 0–11 give AM.
        if (currentHour >= 12) {
            amPm = "PM";
        } else if (currentHour <= 11) {
            amPm = "AM";
        } else {
            amPm = "AM";
        }

        // Converts to a 12-hour clock: 0 gives 12, 12 stays 12, and 15 gives 3, so 15:07 shows
        // "3:07  PM".
        if (currentHour >= 13) {
            hour = currentHour - 12;
        } else if (currentHour == 0) {
            hour = 12;
        } else {
            hour = currentHour;
        }

        mTimeIndicator.setText(hour+":"+getPaddedNumber(currentMinute)+"  "+amPm);


        // The picker shows 24-hour wheels while the indicator text above shows 12-hour time with
        // AM or PM.
        mTimePicker.setIs24HourView(true);
        // Added after the initial values are set. Each wheel change after that writes the chosen
        // pair of fields and redraws the indicator with the same AM/PM and 12-hour rules.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {

                if (time == START_TIME) {
                    mStartTimeHour   = hour;
                    mStartTimeMinute = minute;
                }

                if (time == END_TIME) {
                    mEndTimeHour   = hour;
                    mEndTimeMinute = minute;
                }

                String amPm;
                int tempHour;
                if (hour >= 12) {
                    amPm = "PM";
                } else if (hour <= 11) {
                    amPm = "AM";
                } else {
                    amPm = "AM";
                }

                if (hour >= 13) {
                    tempHour = hour - 12;
                } else if (hour == 0) {
                    tempHour = 12;
                } else {
                    tempHour = hour;
                }

                mTimeIndicator.setText(tempHour +":"+getPaddedNumber(minute)+"  "+amPm);
            }
        });

        TextView cancelButton = (TextView) dialog.findViewById(R.id.dsts_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts back the values captured before opening. After a first-ever open those are
                // 0, and the entered flag stays false.
                if (time == START_TIME) {
                    mStartTimeHour   = oldHour;
                    mStartTimeMinute = oldMinute;
                }

                if (time == END_TIME) {
                    mEndTimeHour   = oldHour;
                    mEndTimeMinute = oldMinute;
                }

                // The dismiss is queued on the button's message queue, so it runs after this click
                // handler has returned.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView okButton = (TextView) dialog.findViewById(R.id.dsts_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the picked values in the row labels and marks them as entered. Unlike the
                // days dialog, this does not highlight the Next button.
                if (time == START_TIME) {
                    mTimeStartHourLable.setText(String.valueOf(getPaddedNumber(mStartTimeHour)));
                    mTimeStartMinuteLable.setText(String.valueOf(getPaddedNumber(mStartTimeMinute)));
                    mStartTimeEntered = true;
                }

                if (time == END_TIME) {
                    mTimeEndHourLable.setText(String.valueOf(getPaddedNumber(mEndTimeHour)));
                    mTimeEndMinuteLable.setText(String.valueOf(getPaddedNumber(mEndTimeMinute)));
                    mEndTimeEntered = true;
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


    private void applyStyling(final TimePicker picker) {

        // Resource ids of the platform's own hour, minute and AM/PM wheels, looked up by name in
        // the "android" package.
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int separatorId = system.getIdentifier("amPm", "id", "android");

        // The wheels are found inside the given picker by those platform ids.
        NumberPicker hourNumberPicker = (NumberPicker) picker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) picker.findViewById(minuteNumberPickerId);
        NumberPicker separator = (NumberPicker) picker.findViewById(separatorId);

        setNumberPickerDividerColour(hourNumberPicker);
        setNumberPickerDividerColour(minuteNumberPicker);
        setNumberPickerDividerColour(separator);

    }


    private void setNumberPickerDividerColour(NumberPicker numberPicker) {

        // The body does not use i, so the divider is set once per child. A picker with no children
        // is left unchanged.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // Reads a private field by reflection. getDeclaredField looks only at the exact
                // runtime class, so a picker whose class lacks that field throws
                // NoSuchFieldException. The catches swallow that and leave the default divider.
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(this.getResources().getColor(R.color.tt_orange));
                dividerField.set(numberPicker, colorDrawable);
                numberPicker.invalidate();
            }
            catch(NoSuchFieldException e){ }
            catch(IllegalAccessException e){ }
            catch(IllegalArgumentException e){ }
        }

    }


    public void openDaysDialog() {

        // Same dialog setup as the time dialog: no title, a transparent window background, and no
        // closing by an outside touch.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_days);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        mMonday    = (CheckBox) dialog.findViewById(R.id.dsd_monday);
        mTuesday   = (CheckBox) dialog.findViewById(R.id.dsd_tuesday);
        mWednesday = (CheckBox) dialog.findViewById(R.id.dsd_wednesday);
        mThursday  = (CheckBox) dialog.findViewById(R.id.dsd_thursday);
        mFriday    = (CheckBox) dialog.findViewById(R.id.dsd_friday);
        mSaturday  = (CheckBox) dialog.findViewById(R.id.dsd_saturday);
        mSunday    = (CheckBox) dialog.findViewById(R.id.dsd_sunday);

        // Pre-checks the boxes for days already stored as 1. The others keep the layout's initial
        // state.
        if (mEventActiveDayMonday == 1) {
            mMonday = (CheckBox) dialog.findViewById(R.id.dsd_monday);
            mMonday.setChecked(true);
        }

        if (mEventActiveDayTuesday == 1) {
            mTuesday = (CheckBox) dialog.findViewById(R.id.dsd_tuesday);
            mTuesday.setChecked(true);
        }

        if (mEventActiveDayWednesday == 1) {
            mWednesday = (CheckBox) dialog.findViewById(R.id.dsd_wednesday);
            mWednesday.setChecked(true);
        }

        if (mEventActiveDayThursday == 1) {
            mThursday = (CheckBox) dialog.findViewById(R.id.dsd_thursday);
            mThursday.setChecked(true);
        }

        if (mEventActiveDayFriday == 1) {
            mFriday = (CheckBox) dialog.findViewById(R.id.dsd_friday);
            mFriday.setChecked(true);
        }

        if (mEventActiveDaySaturday == 1) {
            mSaturday = (CheckBox) dialog.findViewById(R.id.dsd_saturday);
            mSaturday.setChecked(true);
        }

        if (mEventActiveDaySunday == 1) {
            mSunday = (CheckBox) dialog.findViewById(R.id.dsd_sunday);
            mSunday.setChecked(true);
        }


        TextView cancelButton = (TextView) dialog.findViewById(R.id.dsd_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                    // Cancel closes the dialog only while at least one box is checked. It never
                    // writes the day fields, so any box changes are dropped. With no day stored
                    // and nothing checked, the dialog stays open until a box is checked.
                    if (!mMonday.isChecked() &&
                        !mTuesday.isChecked() &&
                        !mWednesday.isChecked() &&
                        !mThursday.isChecked() &&
                        !mFriday.isChecked() &&
                        !mSaturday.isChecked() &&
                        !mSunday.isChecked()) {

                        Toast.makeText(getContext(), getString(R.string.event_set_days_error), Toast.LENGTH_SHORT).show();

                    } else {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }


        });

        TextView okButton = (TextView) dialog.findViewById(R.id.dsd_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Each day field is written from its box, 1 when checked and 0 otherwise.
                if (mMonday.isChecked()) {
                    mEventActiveDayMonday = 1;
                }else{
                    mEventActiveDayMonday = 0;
                }

                if (mTuesday.isChecked()) {
                    mEventActiveDayTuesday = 1;
                }else{
                    mEventActiveDayTuesday = 0;
                }

                if (mWednesday.isChecked()) {
                    mEventActiveDayWednesday = 1;
                }else{
                    mEventActiveDayWednesday = 0;
                }

                if (mThursday.isChecked()) {
                    mEventActiveDayThursday = 1;
                }else{
                    mEventActiveDayThursday = 0;
                }

                if (mFriday.isChecked()) {
                    mEventActiveDayFriday = 1;
                }else{
                    mEventActiveDayFriday = 0;
                }

                if (mSaturday.isChecked()) {
                    mEventActiveDaySaturday = 1;
                }else{
                    mEventActiveDaySaturday = 0;
                }

                if (mSunday.isChecked()) {
                    mEventActiveDaySunday = 1;
                }else{
                    mEventActiveDaySunday = 0;
                }

                // The day fields are written before this check, so OK with nothing checked still
                // sets every day to 0. The dialog stays open, and the days count as not entered
                // until OK is pressed with a day checked.
                if (!mMonday.isChecked() &&
                        !mTuesday.isChecked() &&
                        !mWednesday.isChecked() &&
                        !mThursday.isChecked() &&
                        !mFriday.isChecked() &&
                        !mSaturday.isChecked() &&
                        !mSunday.isChecked()) {

                    Toast.makeText(getContext(), getString(R.string.event_set_days_error), Toast.LENGTH_SHORT).show();
                    // Clears the flag and greys every day label, since all day fields were just
                    // set to 0.
                    mDaysEntered = false;
                    showActiveDays();

                } else {

                    // Confirms the selection, highlights Next, recolours the day labels to match
                    // and then closes the dialog.
                    mDaysEntered = true;

                    setNextButtonState();
                    showActiveDays();

                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }



            }
        });

    }


    public void showActiveDays() {

        // Colours each weekday label orange when its day field is 1 and grey otherwise.
        if (mEventActiveDayMonday == 1) {
            mDayMonday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayMonday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEventActiveDayTuesday == 1) {
            mDayTuesday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayTuesday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEventActiveDayWednesday == 1) {
            mDayWednesday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayWednesday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEventActiveDayThursday == 1) {
            mDayThursday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayThursday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEventActiveDayFriday == 1) {
            mDayFriday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDayFriday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEventActiveDaySaturday == 1) {
            mDaySaturday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDaySaturday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }
        if (mEventActiveDaySunday == 1) {
            mDaySunday.setTextColor(getResources().getColor(R.color.tt_orange));
        } else {
            mDaySunday.setTextColor(getResources().getColor(R.color.text_grey_dark));
        }

    }



    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerWizardEventThirdFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardEventThirdFragmentModule(new WizardEventThirdFragmentModule(this))
                .build()
                .inject(this);
    }
}
