/*
 * Collects when an event starts and whether it repeats. Tapping the time or date text opens a
 * picker; each picker callback writes into the single mStartDate Calendar and refreshes both
 * labels through updateTime. The repeat switch shows or hides a ViewPager of recurrence pages, and
 * onPageSelected records the selected page so getType and getRecurringTime can ask the pager
 * adapter for that page's value. Those getters need onCreateView to have run, since they read the
 * views and the adapter it creates.
 */
package com.mivalia.move2.ui.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.adapters.WizardEventTimePagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WizardEventTimeFragment extends DaggerFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener,
        ViewPager.OnPageChangeListener{

    private Switch mRepeatSwitch;
    private TextView mTimeText;
    private TextView mDateText;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private SimpleDateFormat mDateSdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    /**
     * Formats 14:05, for example, as "2:05 PM" in the default locale.
     */
    private SimpleDateFormat mTimeSdf = new SimpleDateFormat("h:mm a");
    private TimePickerDialog mTimePicker;
    private DatePickerDialog mDatePicker;
    private Calendar mStartDate;
    private WizardEventTimePagerAdapter mAdapter;
    /**
     * Stays 0, the first page, until onPageSelected reports another one.
     */
    private int mPosition;



    public WizardEventTimeFragment() {
        // Required empty public constructor
    }

    public static WizardEventTimeFragment newInstance(Event event) {
        WizardEventTimeFragment fragment = new WizardEventTimeFragment();

        return fragment;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.wizard_event_time, container, false);

        mRepeatSwitch = (Switch) v.findViewById(R.id.repeat_switch);
        mRepeatSwitch.setOnCheckedChangeListener(this);

        mTimeText = (TextView) v.findViewById(R.id.time);
        mTimeText.setOnClickListener(this);

        mDateText = (TextView) v.findViewById(R.id.date);
        mDateText.setOnClickListener(this);

        mViewPager = (ViewPager) v.findViewById(R.id.event_pager);
        mViewPager.addOnPageChangeListener(this);

        mAdapter = new WizardEventTimePagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mAdapter);

        mTabLayout = (TabLayout) v.findViewById(R.id.tab_layout_main);
        mTabLayout.setupWithViewPager(mViewPager);

        // Starts at the current moment, including its seconds and milliseconds.
        mStartDate = Calendar.getInstance();

        updateTime();

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mViewPager.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE keeps the space for the pager and tabs, so the layout does not shift when
        // repeat is toggled.
        mTabLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the hour and minute change; the date is kept, and so are the seconds and
        // milliseconds left from creation, which then reach getStartTime.
        mStartDate.set(mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH), mStartDate.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        updateTime();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based like Calendar.MONTH, so it is passed through unchanged;
        // the hour and minute are kept.
        mStartDate.set(year, month, dayOfMonth, mStartDate.get(Calendar.HOUR_OF_DAY), mStartDate.get(Calendar.MINUTE));
        updateTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.time:
                // Opens on the current start time; false picks the 12-hour clock, matching the
                // label format.
                mTimePicker = new TimePickerDialog(getActivity(), this, mStartDate.get(Calendar.HOUR_OF_DAY), mStartDate.get(Calendar.MINUTE), false);
                mTimePicker.show();
                break;
            case R.id.date:
                // Opens on the current start date.
                mDatePicker = new DatePickerDialog(getActivity(), this, mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH), mStartDate.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
                break;
        }
    }

    private void updateTime(){
        mDateText.setText(mDateSdf.format(mStartDate.getTime()));
        mTimeText.setText(mTimeSdf.format(mStartDate.getTime()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public long getStartTime(){
        // Milliseconds since the epoch for the chosen start.
        return(mStartDate.getTime().getTime());
    }

    public int getType(){
        // Repeat must be on and the selected page must give a non-zero value; for page 2 with
        // value 3 this returns 2, otherwise -1.
        if(mRepeatSwitch.isChecked() && mAdapter.getRecurringTime(mPosition) != 0){
            return mPosition;
        }else {
            return -1;
        }
    }

    public int getRecurringTime(){
        // -1 means no repeat; with repeat on, the value comes from the adapter for the selected
        // page and may be 0.
        if(!mRepeatSwitch.isChecked()){
            return -1;
        } else {
            return mAdapter.getRecurringTime(mPosition);
        }
    }
}
