/*
 * Shows an hours field for a recurring event, prefilled from the first of the device events handed
 * in through setDeviceEvents, and reads it back as an int through getRecurringTime. The view
 * registers with App.bus when it is created and unregisters when it is destroyed, so the two calls
 * stay paired for each view. setDeviceEvents has to run before onResume for the prefill to happen.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.data.model.events.DeviceEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.utils.CustomEditText;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WizardEventHourFragment extends DaggerFragment {
    private CustomEditText mHoursText;
    /**
     * Stays null until setDeviceEvents is called, and onResume skips the prefill while it is null
     * or empty.
     */
    private List<DeviceEvent> mDeviceEvents = null;

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    public static WizardEventHourFragment newInstance() {
        WizardEventHourFragment fragment = new WizardEventHourFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wizard_hour, container, false);
        App.bus.register(this);
        mHoursText = (CustomEditText) view.findViewById(R.id.hours);

        mHoursText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed by returning true; any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Hide keyboard and clear focus
                    if(mHoursText != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mHoursText.getWindowToken(), 0);
                        mHoursText.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mDeviceEvents != null && mDeviceEvents.size()>0){
            long mls = mDeviceEvents.get(0).getRepeatMls();
            // toHours truncates, so 5,400,000 ms (1.5 hours) shows as 1.
            long hours = TimeUnit.MILLISECONDS.toHours(mls);
            mHoursText.setText(String.valueOf(hours));
        }

    }

    public int getRecurringTime(){
        // An empty field counts as 0; any other text must parse as an int or parseInt throws
        // NumberFormatException.
        if(mHoursText.getText().toString().length() == 0){
            return 0;
        } else {
            return (Integer.parseInt(mHoursText.getText().toString()));
        }
    }


    public void setDeviceEvents(List<DeviceEvent> deviceEvents) {
       this.mDeviceEvents = deviceEvents;
    }

    @Override
    public void onDestroyView() {
        // Undoes the register call made in onCreateView before the view goes away.
        App.bus.unregister(this);
        super.onDestroyView();
    }
}
