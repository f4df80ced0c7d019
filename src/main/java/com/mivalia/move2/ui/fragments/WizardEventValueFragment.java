package com.mivalia.move2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.injector.components.AppComponent;

/*
Hosts controller fragment.
 */
public class WizardEventValueFragment extends DaggerFragment {

    private Event mEvent;

    public WizardEventValueFragment() {
    }

    /**
     * The event is kept in a field, not the arguments. A page the system recreates through the
     * empty constructor has none, and shows no controller.
     */
    public static WizardEventValueFragment newInstance(Event event) {
        WizardEventValueFragment fragment = new WizardEventValueFragment();
        fragment.mEvent = event;
        return fragment;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.wizard_event_action, container, false);
        // Types 1, 2 and 3 select the light, power and temperature controllers; any other type
        // leaves the container empty. The controller is nested through the child fragment
        // manager. commit() is asynchronous, so it attaches after this method returns.
        if (mEvent == null){
            return view;
        }
        if (mEvent.getType() == Event.TYPE_LIGHT){
            getChildFragmentManager().beginTransaction().replace(R.id.container, LightControlFragment.newInstance(mEvent)).commit();
        }else if (mEvent.getType() == Event.TYPE_POWER){
            getChildFragmentManager().beginTransaction().replace(R.id.container, PowerControlFragment.newInstance(mEvent)).commit();
        }else if (mEvent.getType() == Event.TYPE_TEMPERATURE){
            getChildFragmentManager().beginTransaction().replace(R.id.container, TemperatureControlFragment.newInstance(mEvent)).commit();
        }
        return view;
    }

}
