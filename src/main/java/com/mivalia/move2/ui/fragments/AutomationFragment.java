/*
 * Shows the automation layout and has no behaviour of its own beyond attaching. newInstance puts
 * the section number in the arguments, and onAttach casts the host to MainActivity and passes that
 * number to onSectionAttached. The fragment must therefore be created through newInstance and
 * hosted by MainActivity.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.MainActivity;

import java.lang.ref.WeakReference;

public class AutomationFragment extends DaggerFragment {
    private static final String ARG_CATEGORY = "category";
    private WeakReference<MainActivity> mActivity;

    public static AutomationFragment newInstance(int sectionNumber) {
        AutomationFragment fragment = new AutomationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public AutomationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity fails this cast and is rethrown with the context's
            // description.
            mActivity = new WeakReference<>((MainActivity) context);
            int category = getArguments().getInt(ARG_CATEGORY);
            mActivity.get().onSectionAttached(category);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }

    }

    /**
     * Empty because nothing is injected here.
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_automation, container, false);
    }
}
