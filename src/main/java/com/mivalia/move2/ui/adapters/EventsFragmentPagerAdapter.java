/*
 * Supplies the events pager with EventsPageFragment pages, each created fresh for its position and
 * titled from a fixed array.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivalia.move2.ui.fragments.EventsPageFragment;

public class EventsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Only one page is reported, so the pager only asks for position 0, titled "ALL"; the other
     * titles are reached only if this count grows.
     */
    final int PAGE_COUNT = 1;
    private String tabTitles[] = new String[]{"ALL", "LIGHT COLOR", "LIGHT POWER", "HEATING"};

    /**
     * Only the fragment manager is passed on; the context and type arguments are not kept.
     */
    public EventsFragmentPagerAdapter(FragmentManager fm, Context c, int type) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each request; FragmentStatePagerAdapter itself saves and
        // restores page state.
        return EventsPageFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
