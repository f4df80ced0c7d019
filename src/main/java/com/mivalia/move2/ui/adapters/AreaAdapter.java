/*
 * ListView adapter that always shows three rows of the area_row layout and binds no data to them;
 * each item and its ID are just its position.
 */
package com.mivalia.move2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivalia.move2.R;

public class AreaAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The inflater is static, so each new adapter replaces the one that all instances share.
     */
    private static LayoutInflater inflater = null;

    public AreaAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        if (convertView == null) {
            // Only a missing convertView is inflated; recycled views are returned unchanged.
            vi = inflater.inflate(R.layout.area_row, null);
        }

        return vi;
    }
}
