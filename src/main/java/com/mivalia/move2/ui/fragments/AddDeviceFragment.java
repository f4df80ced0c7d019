/*
 * Presents three buttons for adding a device, each asking the host to switch to a different step
 * of NewDeviceActivity: the detected-devices list, the QR code screen or the short code screen.
 * onAttach captures the host as a SwitchFragmentInterface, and the click listeners set in
 * onCreateView call it. A host that lacks the interface therefore fails at attach time rather than
 * at the first click.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.NewDeviceActivity;
import com.mivalia.move2.ui.interfaces.SwitchFragmentInterface;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;

public class AddDeviceFragment extends DaggerFragment {

    /**
     * Set in onAttach to the hosting context, and every button handler calls switchToFragment on
     * it.
     */
    private SwitchFragmentInterface mFragmentSwitcher;

    /**
     * Empty because this fragment has no injected fields.
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_device, container, false);
        ButtonFlatMaterial buttonDetected = (ButtonFlatMaterial)rootView.findViewById(R.id.button_detected);
        buttonDetected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentSwitcher.switchToFragment(NewDeviceActivity.FRAGMENT_DEVICES_LIST);
            }
        });
        ButtonFlatMaterial QRCode = (ButtonFlatMaterial)rootView.findViewById(R.id.button_qrcode);
        QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentSwitcher.switchToFragment(NewDeviceActivity.FRAGMENT_QRCODE);
            }
        });
        ButtonFlatMaterial Shortcode = (ButtonFlatMaterial)rootView.findViewById(R.id.button_shortcode);
        Shortcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentSwitcher.switchToFragment(NewDeviceActivity.FRAGMENT_SHORTCODE);
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host without the interface, and the catch rethrows it with the
            // context's description in the message.
            mFragmentSwitcher = (SwitchFragmentInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentController callback interface.");
        }
    }
}
