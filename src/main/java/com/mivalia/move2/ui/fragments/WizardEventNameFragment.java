/*
 * Edits an event's name: the field is prefilled from the Event given to newInstance, and every
 * edit is written straight back to that same Event with setName. The event lives only in a field,
 * so onCreateView needs newInstance to have set it.
 */
package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;

public class WizardEventNameFragment extends DaggerFragment {
    private Event mEvent;

    public WizardEventNameFragment() {

    }

    public static WizardEventNameFragment newInstance(Event event) {
        WizardEventNameFragment fragment = new WizardEventNameFragment();
        fragment.mEvent = event;
        return fragment;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.wizard_event_name, container, false);

        EditText editText = (EditText) view.findViewById(R.id.name);
        // A null name leaves the field empty; the text is set before the watcher is added, so the
        // prefill does not call setName.
        if(mEvent.getName() != null) {
            editText.setText(mEvent.getName());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, so the event always holds the field's current text.
                mEvent.setName(s.toString());
            }
        });
        return view;
    }

}
