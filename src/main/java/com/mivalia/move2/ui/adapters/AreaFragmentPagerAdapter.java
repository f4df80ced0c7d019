/*
 * Supplies four tabs for one group: the move, light, temperature and lock control fragments, each
 * created for mGroupId. Tab titles are drawn as icons instead of text. getItem and getPageTitle
 * both index by position 0..3, so PAGE_COUNT, imageResId and the getItem branches have to stay in
 * step.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.ui.fragments.LightControlFragment;
import com.mivalia.move2.ui.fragments.LockControlFragment;
import com.mivalia.move2.ui.fragments.MoveControlFragment;
import com.mivalia.move2.ui.fragments.TemperatureControlFragment;

public class AreaFragmentPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 4;
    private Context context;
    private int mGroupId = Constants.INVALID_VALUE;

    /**
     * Icon order matches getItem: 0 move, 1 light, 2 temperature, 3 lock. A position outside 0..3
     * throws ArrayIndexOutOfBoundsException in getPageTitle.
     */
    private int[] imageResId = {
            R.drawable.ic_unit_24dp,
            R.drawable.ic_light_24dp,
            R.drawable.ic_heating_temperature_24dp,
            R.drawable.ic_lock_24dp
    };

    public AreaFragmentPagerAdapter(FragmentManager fragmentManager, int groupId, Context c) {
        super(fragmentManager);
        context = c;
        mGroupId = groupId;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return MoveControlFragment.newInstance(mGroupId, true);

        } else if (position == 1) {
            return LightControlFragment.newInstance(mGroupId, true);
        } else if (position == 2) {
            return TemperatureControlFragment.newInstance(mGroupId);
        } else if (position == 3) {
            return LockControlFragment.newInstance(mGroupId, context);
        }
        // Only reached for positions outside 0..3, which getCount never reports.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Drawable image = context.getResources().getDrawable(imageResId[position]);
        // The icon keeps its own size, so it fits the tab and is not ellipsized away.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        // Replace blank spaces with image icon
        SpannableString sb = new SpannableString(" ");
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
        // The span covers the single character at 0..1, and EXCLUSIVE_EXCLUSIVE keeps it from
        // spreading over text inserted at either edge.
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
