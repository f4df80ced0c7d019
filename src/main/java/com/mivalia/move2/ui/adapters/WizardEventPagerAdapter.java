/*
 * Drives a four-page wizard for building an event: name, value, devices and time. The name, value
 * and time pages each get the shared Event. The devices page gets this adapter as its
 * AreasInterface and reports selections back through onDevicesSelectedChanged. When the wizard
 * finishes, setRecurringTimeToEvent reads the schedule from the kept time page and fills in each
 * DeviceEvent. It gives each one new database IDs and start times and repeat intervals in
 * milliseconds. For schedules that repeat on some weekdays, it builds a copy of the event with one
 * weekly entry per device and day.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.ui.fragments.WizardEventDevicesFragment;
import com.mivalia.move2.ui.fragments.WizardEventNameFragment;
import com.mivalia.move2.ui.fragments.WizardEventTimeFragment;
import com.mivalia.move2.ui.fragments.WizardEventValueFragment;
import com.mivalia.move2.ui.interfaces.AreasInterface;
import com.mivalia.move2.utils.MathUtils;

import java.util.Calendar;
import java.util.List;

public class WizardEventPagerAdapter extends FragmentStatePagerAdapter implements AreasInterface {

    public static final int PAGE_EVENT_NAME = 0;
    public static final int PAGE_EVENT_VALUE = 1;
    public static final int PAGE_EVENT_DEVICES = 2;
    public static final int PAGE_EVENT_TIME = 3;
    public final static int PAGE_COUNT = 4;
    private Event mEvent;
    /**
     * Set whenever the time page is created or restored; setRecurringTimeToEvent depends on it.
     */
    private WizardEventTimeFragment mFragmentTime;
    /**
     * Null until the devices page first reports a selection.
     */
    private List<Integer> mSelectedDevices;
    private DBManager mDbManager;

    public WizardEventPagerAdapter(FragmentManager fm, Context context,Event event, DBManager dbManager) {
        super(fm);
        this.mEvent = event;
        this.mDbManager = dbManager;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == PAGE_EVENT_NAME) {
            return WizardEventNameFragment.newInstance(mEvent);
        } else if (position == PAGE_EVENT_VALUE) {
            return WizardEventValueFragment.newInstance(mEvent);
        } else if (position == PAGE_EVENT_DEVICES) {
            return WizardEventDevicesFragment.newInstance(this);
        } else {
            // The time page is kept so its schedule can be read later; the other pages are not
            // kept.
            mFragmentTime = WizardEventTimeFragment.newInstance(mEvent);
            return mFragmentTime;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A time page restored from saved state comes back without getItem; keep it too.
        Object page = super.instantiateItem(container, position);
        if (position == PAGE_EVENT_TIME) {
            mFragmentTime = (WizardEventTimeFragment) page;
        }
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return " ";
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    public List<Integer> getDevicesList(){
        return mSelectedDevices;
    }

    @Override
    public int getNumberDevicesInArea(int areaID) {
        return 0;
    }

    @Override
    public void goToAreasActivity(int id) {

    }

    @Override
    public void goToAreasControl(int id) {

    }

    @Override
    public void showEmptyView(boolean show) {

    }

    @Override
    public void onDevicesSelectedChanged(List<Integer> ids) {
        mSelectedDevices = ids;
    }

    /**
     * Returns null if the time page was never created. In the first three branches the passed
     * event is changed in place and returned. A device event that gets no new ID is skipped and
     * keeps its earlier values.
     */
    public Event setRecurringTimeToEvent(Event event) {
        if (mFragmentTime != null) {
            int recurringBits = mFragmentTime.getRecurringTime();
            event.setRepeatType(mFragmentTime.getType());
            long startTime = mFragmentTime.getStartTime();

            // -1: one-time event, 0: hourly repeat, otherwise weekday bitmask
            if (event.getRepeatType() == -1) {
                for (int j = 0; j < event.getDeviceEvents().size(); j++) {
                    List<Integer> ids =  mDbManager.getNewIdsForDeviceEvent(event.getDeviceEvents().get(j).getDeviceId(), 1);

                    if(ids == null || ids.isEmpty()){
                        continue;
                    }

                    event.getDeviceEvents().get(j).setDeviceEventId(ids.get(0));
                    event.getDeviceEvents().get(j).setTime(startTime);
                    event.getDeviceEvents().get(j).setRepeatMls(0l);
                }
                return event;
            } else if (event.getRepeatType() == 0) {

                for (int j = 0; j < event.getDeviceEvents().size(); j++) {
                    List<Integer> ids =  mDbManager.getNewIdsForDeviceEvent(event.getDeviceEvents().get(j).getDeviceId(), 1);

                    if(ids == null || ids.isEmpty()){
                        continue;
                    }

                    event.getDeviceEvents().get(j).setDeviceEventId(ids.get(0));
                    event.getDeviceEvents().get(j).setTime(startTime);
                    // For hourly repeats recurringBits is a number of hours; for example 3 gives 3
                    // * 3,600,000 = 10,800,000 ms.
                    event.getDeviceEvents().get(j).setRepeatMls(recurringBits * 60 * 60 * 1000);
                }
                return event;
            } else {
                int dayCount = Integer.bitCount(recurringBits);
                // All seven day bits set means every day, so one entry with a daily 86,400,000 ms
                // repeat replaces seven weekly ones.
                if (dayCount == 7) {

                    for (int j = 0; j < event.getDeviceEvents().size(); j++) {
                        List<Integer> ids =  mDbManager.getNewIdsForDeviceEvent(event.getDeviceEvents().get(j).getDeviceId(), 1);

                        if(ids == null || ids.isEmpty()){
                            continue;
                        }

                        event.getDeviceEvents().get(j).setTime(startTime);
                        event.getDeviceEvents().get(j).setRepeatMls(24 * 60 * 60 * 1000l);
                        event.getDeviceEvents().get(j).setDeviceEventId(ids.get(0));
                    }
                    return event;
                } else {
                    // The per-day entries are appended to this copy's device-event list; the
                    // passed event is not changed in this branch.
                    Event newEvent = event.getCopy();
                    List<Integer> bits = MathUtils.bitPositions(recurringBits);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(startTime);
                    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; this counts from Monday=0 to
                    // Sunday=6, as the day bits do. A Wednesday start gives 2.
                    int dayStart = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;

                    for (int j = 0; j < event.getDeviceEvents().size(); j++) {

                        // One new ID is requested per selected day; ids.get(i) below relies on
                        // getting dayCount of them.
                        List<Integer> ids =  mDbManager.getNewIdsForDeviceEvent(event.getDeviceEvents().get(j).getDeviceId(), dayCount);

                        if(ids == null || ids.size() < dayCount){
                            // A device that gets fewer IDs than selected days adds no entries.
                            continue;
                        }

                        for (int i = 0; i < dayCount; i++) {

                            int dayOffset = bits.get(i) - dayStart;
                            // The expression equals dayOffset; negative offsets wrap to the next
                            // week. Starting on a Wednesday (dayStart 2), a Monday bit 0 gives -2
                            // and then 5, so the start plus five days. A Friday bit 4 gives 2.
                            int dayPosition = 7 - (7 - dayOffset);

                            if (dayPosition < 0) {
                                dayPosition = dayPosition + 7;
                            }

                            long fullTime = startTime + dayPosition * 24 * 60 * 60 * 1000l;
                            DeviceEvent deviceEvent = new DeviceEvent();
                            deviceEvent.setDeviceId(event.getDeviceEvents().get(j).getDeviceId());
                            deviceEvent.setRepeatMls(7 * 24 * 60 * 60 * 1000l);
                            deviceEvent.setTime(fullTime);
                            deviceEvent.setDeviceEventId(ids.get(i));
                            newEvent.getDeviceEvents().add(deviceEvent);
                        }
                    }
                    return newEvent;
                }
            }
        }
        return null;
    }
}
