/*
 * Two-tab pager for choosing how an event repeats, with an hourly page at position 0 and a daily
 * page at position 1. Device events given through setDeviceEvents are handed to the page that
 * matches their repeat type when that page is created. getRecurringTime reads the chosen value
 * back from the page kept for the given position.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.ui.fragments.WizardEventDailyFragment;
import com.mivalia.move2.ui.fragments.WizardEventHourFragment;

import java.util.List;

public class WizardEventTimePagerAdapter extends FragmentStatePagerAdapter {

    private WizardEventDailyFragment mDayFragment;
    private WizardEventHourFragment mHourFragment;

    final int PAGE_COUNT = 2;
    private String tabTitles[] = new String[]{"HOURLY", "DAILY"};
    private List<DeviceEvent> mDeviceEvents = null;
    /**
     * The default of -1 matches neither page, so no page is prefilled until setDeviceEvents is
     * called.
     */
    private Integer mRepeatType = -1;

    public WizardEventTimePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            mHourFragment = WizardEventHourFragment.newInstance();
            // Prefilling happens only at creation, so setDeviceEvents must be called before
            // getItem builds this page.
            if (mDeviceEvents != null && mRepeatType == 0) {
                mHourFragment.setDeviceEvents(mDeviceEvents);
            }
            return mHourFragment;
        } else {
            mDayFragment = WizardEventDailyFragment.newInstance();
            if (mDeviceEvents != null && mRepeatType == 1) {
                mDayFragment.setDeviceEvents(mDeviceEvents);
            }
            return mDayFragment;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public int getRecurringTime(int position) {
        if (position == 0) {
            // Reads the fragment last built by getItem for this position.
            return mHourFragment.getRecurringTime();
        } else {
            return mDayFragment.getRecurringTime();
        }
    }

    public void setDeviceEvents(int repeatType, List<DeviceEvent> deviceEvents) {
        mRepeatType = repeatType;
        mDeviceEvents = deviceEvents;
    }

}
