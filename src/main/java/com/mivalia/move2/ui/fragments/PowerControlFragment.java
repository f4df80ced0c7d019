package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.events.Event;

/**
 * The on / off choice of a power event: writes 0 (off) or 1 (on) into the event. Any other value
 * is sent as on, so it is shown as on.
 */
public class PowerControlFragment extends Fragment {

    private Event mEvent;

    public static PowerControlFragment newInstance(Event event) {
        PowerControlFragment fragment = new PowerControlFragment();
        fragment.mEvent = event;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_control, container, false);
        SwitchCompat power = (SwitchCompat) view.findViewById(R.id.power_switch);
        power.setChecked(mEvent.getValue() != 0);
        power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEvent.setValue(isChecked ? 1 : 0);
            }
        });
        return view;
    }
}
