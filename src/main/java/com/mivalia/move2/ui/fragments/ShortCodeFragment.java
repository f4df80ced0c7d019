/*
 * Reads a typed device UUID, checks it with UUID.fromString, and hands a ScanDevice built from it
 * to the host's associateDevice. The host has to implement NewDeviceInterface, because onAttach
 * casts the context to it and any other host fails there with a ClassCastException. Nothing is
 * injected, so initializeInjector is empty.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.csr.ixteno.MeshService;
import com.mivalia.move2.R;
import com.mivalia.move2.data.model.devices.ScanDevice;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.interfaces.NewDeviceInterface;

import java.util.UUID;

/**
 * Adds a device by the code printed on it: its UUID is typed here, then the host asks for the
 * authorisation code and associates it.
 */
public class ShortCodeFragment extends DaggerFragment {

    /**
     * Set in onAttach, which runs before the view and its click handler exist.
     */
    private NewDeviceInterface mController;

    @Override
    protected void initializeInjector(AppComponent appComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_short_code, container, false);
        final EditText code = (EditText) rootView.findViewById(R.id.device_code);
        rootView.findViewById(R.id.button_associate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UUID uuid;
                try {
                    // Surrounding spaces are trimmed first; any text fromString rejects shows a
                    // toast and leaves the screen as it is.
                    uuid = UUID.fromString(code.getText().toString().trim());
                } catch (IllegalArgumentException e) {
                    Toast.makeText(getActivity(), getString(R.string.wrong_device_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The UUID is upper-cased and passed along with the hash the mesh library derives
                // from it.
                ScanDevice device = new ScanDevice(uuid.toString().toUpperCase(), 0, MeshService.getDeviceHash31FromUuid(uuid), 0);
                mController.associateDevice(device, true);
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mController = (NewDeviceInterface) context;
    }
}
