/*
 * Hosts the events section as a set of tabs. When attached, it keeps a weak reference to the
 * hosting MainActivity, reads the category from its arguments and reports it through
 * onSectionAttached. onCreateView then builds a ViewPager whose pages live in the child fragment
 * manager, and links that pager to the tab strip. onAttach runs before onCreateView, so mActivity
 * is already set when the adapter is built.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.EventsFragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * EventsFragment is a Fragment which shows a list events divided in to Tabs (viewPager)
 */
public class EventsFragment extends DaggerFragment {

    public static final String TAG = "EventsFragment";

    // the fragment initialization parameters
    private static final String ARG_CATEGORY = "category";
    /**
     * Set in onAttach and read in onCreateView; get() returns null once the activity has been
     * garbage collected, so it is only valid while the fragment is attached.
     */
    private WeakReference<MainActivity> mActivity;

    /**
     * @param category Category of the fragment (Events)
     */
    public static EventsFragment newInstance(int category) {
        // The category goes into the arguments Bundle rather than a field, so Android restores the
        // same value when it recreates the fragment through the empty constructor.
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When Android recreates the fragment it calls this constructor, and all state comes back only
     * through the arguments Bundle.
     */
    public EventsFragment() {
        // Required empty public constructor
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity makes this cast throw, and the catch rethrows it
            // with the host's toString in the message.
            mActivity = new WeakReference<>((MainActivity) context);
            int category = getArguments().getInt(ARG_CATEGORY);
            // This runs on every attach, including after a recreation, so the activity is told the
            // section's category each time.
            mActivity.get().onSectionAttached(category);

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events, container,
                false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The pages live in this fragment's child fragment manager and get the same category this
        // fragment was created with.
        viewPager.setAdapter(new EventsFragmentPagerAdapter(
                getChildFragmentManager(), mActivity.get(), getArguments().getInt(ARG_CATEGORY)));

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_main);
        // Tabs are created from the adapter's pages, so this must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
