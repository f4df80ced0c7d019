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
import com.mivalia.move2.ui.adapters.FavouriteFragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * FavouriteFragment is a Fragment which shows a list of favourites Fragment (Devices-Activities)
 */
public class FavouriteFragment extends DaggerFragment {

    public static final String TAG = "FavouriteFragment";

    // the fragment initialization parameters
    private static final String ARG_CATEGORY = "category";
    private WeakReference<MainActivity> mActivity;

    /**
     * @param category Category of the fragment (Favourites)
     * @return A new instance of fragment FavouriteFragment.
     */
    public static FavouriteFragment newInstance(int category) {
        // The category is stored in the arguments Bundle so it is still there after the system
        // recreates the fragment.
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * go through setArguments.
     */
    public FavouriteFragment() {
        // Required empty public constructor
    }


    @Override
    protected void initializeInjector(AppComponent appComponent) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = new WeakReference<>((MainActivity) context);
            // getArguments() is null unless the fragment was built with newInstance.
            int category = getArguments().getInt(ARG_CATEGORY);
            mActivity.get().onSectionAttached(category);

        } catch (ClassCastException e) {
            // Any host other than MainActivity fails here, at attach time, with the host named in
            // the message.
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container,
                false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The pages live in this fragment's child fragment manager. Unlike the events pager, no
        // category is passed on to them.
        viewPager.setAdapter(new FavouriteFragmentPagerAdapter(
                getChildFragmentManager(), mActivity.get()));

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_main);
        // This runs after setAdapter so the tabs are built from the adapter's pages straight away.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

}
