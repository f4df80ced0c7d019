/*
 * Shows an about screen whose version label is read from the app's own package info. newInstance
 * stores a section number in the arguments, and onAttach reads it and reports it to the hosting
 * MainActivity, so the fragment must be created through newInstance and hosted by MainActivity.
 * onCreateView then inflates the layout and fills in the version text using that activity's
 * application context.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivalia.move2.R;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.MainActivity;

import java.lang.ref.WeakReference;

public class AboutFragment extends DaggerFragment {

    private static final String ARG_CATEGORY = "category";
    /**
     * Held weakly, and dereferenced in onAttach and onCreateView, both of which run while the
     * activity is attached.
     */
    private WeakReference<MainActivity> mActivity;

    /**
     * Returns a new instance of this fragment class for the given section
     * number.
     */
    public static AboutFragment newInstance(int sectionNumber) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public AboutFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity fails this cast, and the catch rethrows it as a
            // ClassCastException naming the context.
            mActivity = new WeakReference<>((MainActivity) context);
            int category = getArguments().getInt(ARG_CATEGORY);
            mActivity.get().onSectionAttached(category);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }

    }

    /**
     * Left empty because this fragment has no injected fields.
     */
    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        Context context = mActivity.get().getApplicationContext();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Combines the version name and code, for example versionName "1.2" with versionCode 12
        // gives "v1.2 (12)".
        String version = "v" + packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        TextView tv = (TextView)rootView.findViewById(R.id.version);
        tv.setText(version);

        return rootView;
    }
}
