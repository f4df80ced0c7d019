/*
 * Favourite-activities page. It keeps a weak reference to the hosting MainActivity and only
 * inflates its layout; nothing is loaded into it.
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

public class FavActivitiesFragment extends DaggerFragment {

    // the fragment initialization parameters
    private static final String ARG_CATEGORY = "category";
    /**
     * Set in onAttach; get() returns null once the activity is collected.
     */
    private WeakReference<MainActivity> mActivity;

    /**
     * @param category Category of the fragment (FavActivities)
     * @return A new instance of fragment FavActivitiesFragment.
     */
    public static FavActivitiesFragment newInstance(int category) {
        // The category is kept in the arguments Bundle so a recreated fragment still has it.
        FavActivitiesFragment fragment = new FavActivitiesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android calls this when recreating the fragment.
     */
    public FavActivitiesFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity makes the cast fail, and the exception is rethrown
            // with the host in the message.
            mActivity = new WeakReference<>((MainActivity) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_activities, container,
                false);



        return rootView;
    }
}
