/*
 * Shows seven weekday toggles and keeps the chosen days as a bitmask in mFlagDays, with Monday in
 * bit 0 through Sunday in bit 6, and getRecurringTime reads that mask back. onCreateView binds
 * each day's layout and routes taps to onClick, which flips one bit and the matching highlight.
 * Events passed to setDeviceEvents before the fragment resumes preset the mask in onResume: all
 * seven days when the events have equal times and a daily repeat, otherwise the weekday of each
 * event's time. The highlight drawable and the bit always change together, so the views mirror the
 * mask.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;

import java.util.Calendar;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick serves all seven day views, told apart by
 * view id.
 */
public class WizardEventDailyFragment extends DaggerFragment implements View.OnClickListener {


    private RelativeLayout mMonday;
    private RelativeLayout mTuesday;
    private RelativeLayout mWednesday;
    private RelativeLayout mThursday;
    private RelativeLayout mFriday;
    private RelativeLayout mSaturday;
    private RelativeLayout mSunday;

    /**
     * Day mask in which bit n is set when day n is chosen, counting Monday as 0; Monday plus
     * Wednesday gives 1 + 4 = 5. Only bits 0 to 6 are ever set, so the value stays between 0 and
     * 127.
     */
    private int mFlagDays = 0;

    /**
     * Null until setDeviceEvents is called; while it is null, onResume presets no day.
     */
    private List<DeviceEvent> mDeviceEvents = null;


    /**
     * Takes no arguments; events arrive later through setDeviceEvents.
     */
    public static WizardEventDailyFragment newInstance() {
        return new WizardEventDailyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wizard_daily, container, false);

        mMonday = view.findViewById(R.id.monday);
        mMonday.setOnClickListener(this);

        mTuesday = view.findViewById(R.id.tuesday);
        mTuesday.setOnClickListener(this);

        mWednesday = view.findViewById(R.id.wednesday);
        mWednesday.setOnClickListener(this);

        mThursday = view.findViewById(R.id.thursday);
        mThursday.setOnClickListener(this);

        mFriday = view.findViewById(R.id.friday);
        mFriday.setOnClickListener(this);

        mSaturday = view.findViewById(R.id.saturday);
        mSaturday.setOnClickListener(this);

        mSunday = view.findViewById(R.id.sunday);
        mSunday.setOnClickListener(this);


        return view;
    }


    @Override
    public void onResume() {
        // Needs the views from onCreateView and needs mDeviceEvents set beforehand. The size check
        // comes first in the condition below, so allDeviceEventsAreOnSameDay never reads element 0
        // of an empty list.
        super.onResume();

        //set the days according to the events set
        if (null != mDeviceEvents) {
            // a daily repeat (one day in milliseconds) marks every day of the week
            if (mDeviceEvents.size() > 0 && allDeviceEventsAreOnSameDay() && (mDeviceEvents.get(0).getRepeatMls() == Event.DAY_MS)) {

                // Bits are only ORed in here, so a second resume leaves days that are already set
                // as they are.
                mFlagDays |= 1;
                mMonday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

                mFlagDays |= 1 << 1;
                mTuesday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

                mFlagDays |= 1 << 2;
                mWednesday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

                mFlagDays |= 1 << 3;
                mThursday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

                mFlagDays |= 1 << 4;
                mFriday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

                mFlagDays |= 1 << 5;
                mSaturday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

                mFlagDays |= 1 << 6;
                mSunday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));

            } else if (mDeviceEvents.size() > 0) {
                // Weekly repeats: each event marks its own weekday, a single event too.
                for (DeviceEvent devEvent : mDeviceEvents) {
                    // A new Calendar in the default time zone is made for each event, so the
                    // weekday found depends on that zone.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(devEvent.getTime());
                    // Calendar numbers its days starting from SUNDAY, so the chain below maps each
                    // constant to its own bit instead of using day as a shift.
                    int day = cal.get(Calendar.DAY_OF_WEEK);

                    if (Calendar.MONDAY == day) {
                        mFlagDays |= 1;
                        mMonday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    } else if (Calendar.TUESDAY == day) {
                        mFlagDays |= 1 << 1;
                        mTuesday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    } else if (Calendar.WEDNESDAY == day) {
                        mFlagDays |= 1 << 2;
                        mWednesday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    } else if (Calendar.THURSDAY == day) {
                        mFlagDays |= 1 << 3;
                        mThursday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    } else if (Calendar.FRIDAY == day) {
                        mFlagDays |= 1 << 4;
                        mFriday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    } else if (Calendar.SATURDAY == day) {
                        mFlagDays |= 1 << 5;
                        mSaturday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    } else if (Calendar.SUNDAY == day) {
                        mFlagDays |= 1 << 6;
                        mSunday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                    }
                }
            }
        }

    }

    /**
     * Compares full timestamps, whatever the name says: it returns true only when every event's
     * getTime equals that of element 0, so two events on the same date at different hours give
     * false. It requires a non-empty list.
     */
    private boolean allDeviceEventsAreOnSameDay() {

        long timeToCheck = mDeviceEvents.get(0).getTime();

        for (int i = 0; i < mDeviceEvents.size(); i++) {
            if (timeToCheck != mDeviceEvents.get(i).getTime()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Toggles one day. A set bit is cleared with a mask that keeps the other six bits, and its
     * highlight is removed; a clear bit is set and highlighted. Ids other than the seven days fall
     * through the switch and change nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.monday:

                //Monday
                if ((mFlagDays & 1) == 1) {
                    mMonday.setBackground(null);
                    // 126 keeps bits 1 to 6; with Monday and Wednesday set, 5 & 126 = 4, leaving
                    // only Wednesday.
                    mFlagDays &= 126; //1111110
                } else {
                    mFlagDays |= 1;
                    mMonday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }

                break;
            case R.id.tuesday:

                //Tuesday
                if ((mFlagDays & 1 << 1) == 2) {
                    mTuesday.setBackground(null);
                    // In the test above, << binds tighter than &, so it reads mFlagDays & 2. Each
                    // mask in this switch is 127 minus the day's bit, here 127 - 2 = 125.
                    mFlagDays &= 125; //1111101
                } else {
                    mFlagDays |= 1 << 1;
                    mTuesday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }


                break;
            case R.id.wednesday:
                //Wednesday
                if ((mFlagDays & 1 << 2) == 4) {
                    mWednesday.setBackground(null);
                    mFlagDays &= 123; //1111011
                } else {
                    mFlagDays |= 1 << 2;
                    mWednesday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }

                break;
            case R.id.thursday:
                //Thursday
                if ((mFlagDays & 1 << 3) == 8) {
                    mThursday.setBackground(null);
                    mFlagDays &= 119; //1110111
                } else {
                    mFlagDays |= 1 << 3;
                    mThursday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }

                break;
            case R.id.friday:
                //Friday
                if ((mFlagDays & 1 << 4) == 16) {
                    mFriday.setBackground(null);
                    mFlagDays &= 111; //1101111
                } else {
                    mFlagDays |= 1 << 4;
                    mFriday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }

                break;
            case R.id.saturday:
                //Saturday
                if ((mFlagDays & 1 << 5) == 32) {
                    mSaturday.setBackground(null);
                    mFlagDays &= 95; //1011111
                } else {
                    mFlagDays |= 1 << 5;
                    mSaturday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }

                break;
            case R.id.sunday:
                //Sunday
                if ((mFlagDays & 1 << 6) == 64) {
                    mSunday.setBackground(null);
                    mFlagDays &= 63; //0111111
                } else {
                    mFlagDays |= 1 << 6;
                    mSunday.setBackground(Utils.getDrawable(getContext(), R.drawable.ripple_round));
                }

                break;
        }

    }


    /**
     * Returns the raw day mask: 0 when no day is chosen and 127 when all seven are.
     */
    public int getRecurringTime() {
        return mFlagDays;
    }


    /**
     * Stores the list itself rather than a copy. It is read only in onResume, so call this before
     * the fragment resumes.
     */
    public void setDeviceEvents(List<DeviceEvent> deviceEvents) {
        mDeviceEvents = deviceEvents;
    }


    /**
     * Empty because this fragment has no injected fields.
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {
    }
}
