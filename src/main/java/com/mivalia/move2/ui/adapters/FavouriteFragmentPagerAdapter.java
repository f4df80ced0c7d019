/*
 * Pager adapter for the favourites screen. Index 0 builds a FavDevicesFragment and any other index
 * a FavActivitiesFragment, but getCount reports one page, so only the devices fragment is shown.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivalia.move2.ui.fragments.FavActivitiesFragment;
import com.mivalia.move2.ui.fragments.FavDevicesFragment;

public class FavouriteFragmentPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * getPageTitle indexes this array by position; while PAGE_COUNT is 1, only index 0 is reached.
     */
    private String tabTitles[] = new String[] {"DEVICES & AREAS", "ACTIVITIES"};
    private Context context;

    final int PAGE_COUNT = 1;

    public FavouriteFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0)
            return FavDevicesFragment.newInstance(0);
        else
            return FavActivitiesFragment.newInstance(0);
    }

    @Override
    public int getCount() {
        // only the first tab is shown
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


}
