/*
 * Last wizard step, shown as a fragment: it inflates wizard_move_fourth and wires its Done button
 * to end the hosting activity with RESULT_OK. initializeInjector builds this fragment's component
 * from the app component and a module wrapping the fragment, then injects it.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivalia.move2.R;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerWizardMoveFourthFragmentComponent;
import com.mivalia.move2.injector.modules.WizardMoveFourthFragmentModule;

public class WizardMoveFourthFragment extends DaggerFragment {
    private Button mButDone;
    public static final String TAG = WizardMoveFourthFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        View root = inflater.inflate(R.layout.wizard_move_fourth, container, false);
        mButDone = (Button)root.findViewById(R.id.b203xButDone);
        mButDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole hosting activity, not just this step, with RESULT_OK and an empty
                // Intent as the result data.
                getActivity().setResult(getActivity().RESULT_OK, new Intent());
                getActivity().finish();
            }
        });
        return root;
    }

    //Dagger
    protected void initializeInjector(AppComponent appComponent) {
        DaggerWizardMoveFourthFragmentComponent.builder()
                .appComponent(appComponent)
                .wizardMoveFourthFragmentModule(new WizardMoveFourthFragmentModule(this))
                .build()
                .inject(this);
    }
}
