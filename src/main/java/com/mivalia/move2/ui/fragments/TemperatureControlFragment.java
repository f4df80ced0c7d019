/*
 * Shows a group's current and desired air temperature and lets the user step the desired value by
 * half a degree. In group mode onResume registers on the bus and asks the sensors for both
 * readings. A DEVICE_STATUS_CHANGE event makes updateUI redraw from StatusManager, while a timeout
 * or error for the group shows a toast. The buttons go through getDesired and setDesired, which
 * work in Celsius and convert to Kelvin only for the event or the sensor. In event mode the
 * current reading is hidden and only the event's value changes.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.csr.ixteno.SensorValue;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.R;
import com.mivalia.move2.api.SensorModel;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.data.model.status.TemperatureStatus;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;

/**
 * Reads a group's air temperature and sets the desired one, in steps of half a degree; the readings
 * shown are those StatusManager keeps for the group. In event mode (newInstance(Event)) it only
 * writes the desired temperature, in Kelvin as the sensor takes it, into the event.
 */
public class TemperatureControlFragment extends BusDaggerFragment {

    private static final String ARG_GROUP_ID = "GROUP_ID";
    /**
     * Offset between the scales: 21 °C is stored as 294.15 K.
     */
    private static final double KELVIN = 273.15;
    private static final double DEFAULT_CELSIUS = 21;

    /**
     * Taken straight from the app component in initializeInjector rather than injected into a
     * field.
     */
    private StatusManager mStatusManager;
    private int mGroupId;
    private Event mEvent;
    private TextView mCurrentView;
    private TextView mDesiredView;

    public static TemperatureControlFragment newInstance(int groupId) {
        TemperatureControlFragment fragment = new TemperatureControlFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public static TemperatureControlFragment newInstance(Event event) {
        TemperatureControlFragment fragment = new TemperatureControlFragment();
        fragment.mEvent = event;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temperature_control, container, false);
        mCurrentView = (TextView) view.findViewById(R.id.current_temperature);
        mDesiredView = (TextView) view.findViewById(R.id.desired_temperature);
        view.findViewById(R.id.temperature_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step starts from getDesired, which in group mode is the last confirmed
                // value, not one still awaiting confirmation.
                setDesired(getDesired() - 0.5);
            }
        });
        view.findViewById(R.id.temperature_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDesired(getDesired() + 0.5);
            }
        });

        if (mEvent != null) {
            mCurrentView.setVisibility(View.GONE);
            // An event without a value yet gets the one shown.
            if (mEvent.getValue() <= 0) mEvent.setValue(DEFAULT_CELSIUS + KELVIN);
            // Converted back for display, so 294.15 K shows as 21.
            mDesiredView.setText(getString(R.string.temperature_celsius, mEvent.getValue() - KELVIN));
        } else {
            // Read only out of event mode, since the event factory sets no arguments.
            mGroupId = getArguments().getInt(ARG_GROUP_ID);
            updateUI();
        }
        return view;
    }

    /**
     * The desired temperature in °C: the event's, or the one the group last confirmed.
     */
    private double getDesired() {
        if (mEvent != null) return mEvent.getValue() - KELVIN;
        TemperatureStatus status = mStatusManager.getDeviceStatus(mGroupId);
        // Double.MIN_VALUE is treated as no reading. With it, or with no status at all, the base
        // is 21 °C, so a first press sends 20.5 or 21.5.
        return status == null || status.getDesiredTemperature() == Double.MIN_VALUE
                ? DEFAULT_CELSIUS : status.getDesiredTemperature();
    }

    /**
     * An event shows its new value at once; the group's is shown when the sensors confirm it.
     */
    private void setDesired(double celsius) {
        if (mEvent != null) {
            mEvent.setValue(celsius + KELVIN);
            mDesiredView.setText(getString(R.string.temperature_celsius, celsius));
        } else {
            // Sends Kelvin as a float, so 21.5 °C goes out as 294.65. The view is left alone until
            // the new value is confirmed.
            SensorModel.setValue(mGroupId, SensorValue.desiredAirTemperature((float) (celsius + KELVIN)), null, true);
        }
    }

    private void updateUI() {
        TemperatureStatus status = mStatusManager.getDeviceStatus(mGroupId);
        // Nothing is drawn until a status exists. Each reading is drawn only when set, so a
        // missing one keeps its previous text.
        if (status == null) return;
        if (status.getCurrentTemperature() != Double.MIN_VALUE) {
            mCurrentView.setText(getString(R.string.temperature_celsius, status.getCurrentTemperature()));
        }
        if (status.getDesiredTemperature() != Double.MIN_VALUE) {
            mDesiredView.setText(getString(R.string.temperature_celsius, status.getDesiredTemperature()));
        }
    }

    @Subscribe
    public void onEvent(MeshSystemEvent event) {
        if (event.what == MeshSystemEvent.SystemEvent.DEVICE_STATUS_CHANGE) updateUI();
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // The toast appears only for a timeout or error whose expected message matches the code
        // checked here and whose source is this group.
        if ((event.what == MeshResponseEvent.ResponseEvent.TIMEOUT || event.what == MeshResponseEvent.ResponseEvent.ERROR)
                && event.data.getInt("_EXPECTEDMESSAGE") == 217 && event.data.getInt("DeviceIdSrc") == mGroupId) {
            Toast.makeText(getActivity(), R.string.operation_timeout, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The readings are asked for again each time the screen is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Event mode neither registers nor asks the sensors.
        if (mEvent != null) return;
        registerForBus();
        SensorModel.getValue(mGroupId, SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE,
                SensorValue.SensorType.DESIRED_AIR_TEMPERATURE);
    }

    @Override
    public void onPause() {
        unregisterForBus();
        super.onPause();
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Runs from DaggerFragment.onCreate, before onCreateView calls updateUI, so mStatusManager
        // is set when first read.
        mStatusManager = appComponent.getStatusManager();
    }
}
