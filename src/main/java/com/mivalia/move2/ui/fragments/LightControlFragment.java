/*
 * Builds a colour and power panel for one light or a group, or, in event mode, a colour picker
 * that edits an Event's value. onCreateView wires three seek bars to getChosenColor, which turns
 * hue (in degrees) and saturation and brightness (in hundredths) into an ARGB int through
 * Color.HSVToColor; showColor does the reverse when a colour arrives. Out of event mode, releasing
 * a bar sends the colour and tapping the switch sends the power state. Meanwhile onEvent, on the
 * bus between onResume and onPause, copies mesh answers onto the LightDevice and the controls.
 * mEvent alone decides the mode.
 */
package com.mivalia.move2.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.csr.ixteno.PowerState;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.R;
import com.mivalia.move2.api.LightModel;
import com.mivalia.move2.api.PowerModel;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.devices.LightDevice;
import com.mivalia.move2.data.model.devices.states.ModelLightState;
import com.mivalia.move2.data.model.devices.states.ModelPowerState;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerLightControlFragmentComponent;
import com.mivalia.move2.injector.modules.LightControlFragmentModule;
import com.mivalia.move2.ui.utils.ColorUtils;

import javax.inject.Inject;

/**
 * Switches and colours a light or all the lights of a group and shows the state they answer. In
 * event mode (newInstance(Event)) it only writes the chosen ARGB colour (brightness = value of HSV)
 * into the event.
 */
public class LightControlFragment extends BusDaggerFragment {

    /**
     * Argument keys; the event factory sets no arguments, so these are read only out of event
     * mode.
     */
    private static final String ARG_DEVICE_ID = "DEVICE_ID";
    private static final String ARG_IS_AREA = "IS_AREA";

    /**
     * Filled by the component built in initializeInjector, which DaggerFragment runs from
     * onCreate, so it is set before onCreateView looks up the device.
     */
    @Inject
    DeviceManager mDeviceManager;

    /**
     * Set from the arguments in onCreateView; it stays 0 in event mode, where nothing is sent to a
     * device.
     */
    private int mDeviceId;
    private boolean mIsArea;
    /**
     * Kept in a field, as WizardEventValueFragment keeps its event; null out of event mode.
     */
    private Event mEvent;
    private SwitchCompat mPowerSwitch;
    private ImageView mColorSample;
    private TextView mColorName;
    private SeekBar mHue;
    private SeekBar mSaturation;
    private SeekBar mBrightness;

    /**
     * deviceId is the mesh id of a light, or a group id when isArea.
     */
    public static LightControlFragment newInstance(int deviceId, boolean isArea) {
        LightControlFragment fragment = new LightControlFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        args.putBoolean(ARG_IS_AREA, isArea);
        fragment.setArguments(args);
        return fragment;
    }

    public static LightControlFragment newInstance(Event event) {
        LightControlFragment fragment = new LightControlFragment();
        // The event goes into the field, not the arguments; its presence is what switches every
        // later method into event mode.
        fragment.mEvent = event;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light_control, container, false);
        mPowerSwitch = (SwitchCompat) view.findViewById(R.id.light_power);
        mColorSample = (ImageView) view.findViewById(R.id.light_color_sample);
        mColorName = (TextView) view.findViewById(R.id.light_color_name);
        mHue = (SeekBar) view.findViewById(R.id.light_hue);
        mSaturation = (SeekBar) view.findViewById(R.id.light_saturation);
        mBrightness = (SeekBar) view.findViewById(R.id.light_brightness);

        // One listener serves all three bars. In event mode each user drag step rewrites the
        // event's value and the sample at once; otherwise nothing is sent until the finger lifts,
        // so a drag sends a single setRgb. Changes made by showColor arrive with fromUser false
        // and so never write back into the event.
        SeekBar.OnSeekBarChangeListener colorListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mEvent != null && fromUser) {
                    mEvent.setValue(getChosenColor());
                    showSample(getChosenColor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mEvent == null) LightModel.setRgb(mDeviceId, getChosenColor(), true);
            }
        };
        mHue.setOnSeekBarChangeListener(colorListener);
        mSaturation.setOnSeekBarChangeListener(colorListener);
        mBrightness.setOnSeekBarChangeListener(colorListener);

        // The switch is hidden and the bars start at the event's stored colour; returning early
        // skips reading the arguments, which the event factory never sets.
        if (mEvent != null) {
            // An event's value is its ARGB colour.
            mPowerSwitch.setVisibility(View.GONE);
            showColor((int) mEvent.getValue());
            return view;
        }

        mDeviceId = getArguments().getInt(ARG_DEVICE_ID);
        mIsArea = getArguments().getBoolean(ARG_IS_AREA);
        mPowerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A SwitchCompat has already toggled when its click listener runs, so isChecked is
                // the new state to send.
                PowerModel.setState(mDeviceId, mPowerSwitch.isChecked() ? PowerState.ON : PowerState.OFF, true);
            }
        });
        // A group has no single LightDevice, so only a single light can seed the controls from its
        // cached state; a group starts from the layout's defaults until answers arrive.
        Device device = mIsArea ? null : mDeviceManager.getDeviceByMeshId(mDeviceId);
        if (device instanceof LightDevice) {
            // The state the light answered last, if any.
            LightDevice light = (LightDevice) device;
            if (light.getPowerState() != null) mPowerSwitch.setChecked(light.getPowerState().getState() == PowerState.ON);
            if (light.getLightState() != null) showColor(light.getLightState().getColor());
        }
        return view;
    }

    private int getChosenColor() {
        // Hue progress is used directly as degrees and the other two bars as percentages. For
        // example, hue 0, saturation 100 and brightness 100 give HSV (0, 1.0, 1.0), which is
        // 0xFFFF0000. Saturation 0 gives a grey whatever the hue.
        return Color.HSVToColor(new float[]{mHue.getProgress(), mSaturation.getProgress() / 100f,
                mBrightness.getProgress() / 100f});
    }

    /**
     * Shows the colour on the seek bars and the sample.
     */
    private void showColor(int argb) {
        // colorToHSV yields hue in float degrees and the other two in 0..1. Hue is truncated and
        // the others are scaled to hundredths and rounded, so saturation 0.456 becomes progress
        // 46, and getChosenColor may rebuild a slightly different colour.
        float[] hsv = new float[3];
        Color.colorToHSV(argb, hsv);
        mHue.setProgress((int) hsv[0]);
        mSaturation.setProgress(Math.round(hsv[1] * 100));
        mBrightness.setProgress(Math.round(hsv[2] * 100));
        showSample(argb);
    }

    private void showSample(int argb) {
        // OR-ing in 0xFF000000 forces full alpha, so 0x00336699 is drawn as 0xFF336699 and a
        // colour with alpha 0 still tints the sample.
        mColorSample.setColorFilter(argb | 0xFF000000);
        mColorName.setText(ColorUtils.getColorNameFromHex(argb));
    }

    /**
     * Answers of the light (or of each light of the group): its power and colour. They are also
     * kept on the LightDevice, whose row in the device list shows them.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Only power and light answers pass. Both kinds are read for a power state, and only a
        // bundle carrying "RGB" also updates the colour.
        if (event.what != MeshResponseEvent.ResponseEvent.POWER_STATE
                && event.what != MeshResponseEvent.ResponseEvent.LIGHT_STATE) {
            return;
        }
        // The answer updates the sender's LightDevice even when it is another light, but the
        // controls only when it is this light or this is a group; in a group every member's answer
        // moves the controls, so the last one received wins.
        int fromId = event.data.getInt("DeviceIdSrc");
        ModelPowerState power = new ModelPowerState();
        power.setState(event.data.getInt(ModelPowerState.POWER_STATE_KEY));
        Device device = mDeviceManager.getDeviceByMeshId(fromId);
        if (device instanceof LightDevice) ((LightDevice) device).setPowerState(power);
        if (mIsArea || fromId == mDeviceId) mPowerSwitch.setChecked(power.getState() == PowerState.ON);

        if (event.data.containsKey("RGB")) {
            ModelLightState light = new ModelLightState();
            light.setColor(event.data.getInt("RGB"));
            if (device instanceof LightDevice) ((LightDevice) device).setLightState(light);
            if (mIsArea || fromId == mDeviceId) showColor(light.getColor());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Event mode never registers, since it sends nothing and has no answers to show.
        if (mEvent == null) registerForBus();
    }

    @Override
    public void onPause() {
        unregisterForBus();
        super.onPause();
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds a per-fragment component over the app component; inject fills mDeviceManager
        // through LightControlFragment_MembersInjector.
        DaggerLightControlFragmentComponent.builder()
                .appComponent(appComponent)
                .lightControlFragmentModule(new LightControlFragmentModule(this))
                .build()
                .inject(this);
    }
}
