/*
 * Shows exactly three rows, each a group_row layout with no data bound to it. getItem and
 * getItemId return the position, and recycled views are returned unchanged.
 */
package com.mivalia.move2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivalia.move2.R;

public class GroupAdapter extends BaseAdapter {
	
    /**
     * Static, so the activity of the most recently built adapter supplies the inflater for every
     * instance.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    public GroupAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
    	return 3;
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
        {
            vi = inflater.inflate(R.layout.group_row, null);
        }
        return vi;
    }
}
