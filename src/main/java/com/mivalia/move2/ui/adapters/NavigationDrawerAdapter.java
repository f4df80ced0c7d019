/*
 * Builds navigation drawer rows from each NavigationDrawerItem's icon and title, and shows a
 * separator at each position in the separator list. The row at mSelectedItem gets a full-opacity
 * icon and the selected background; every other row gets a half-transparent icon and the
 * unselected background. setSelected moves the highlight and redraws. Every row sets both the
 * separator and the selection state each time, so recycled views carry nothing over.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * Integer.MIN_VALUE can never equal a list position, so no row is highlighted until
     * setSelected is called.
     */
    private final int NOT_SET = Integer.MIN_VALUE;

    private Context mContext;
    private List<NavigationDrawerItem> mRowItems;
    private ArrayList<Integer> mItemsWithSeparators;

    private int mSelectedItem = NOT_SET;


    public NavigationDrawerAdapter(Context context, List<NavigationDrawerItem> items, ArrayList<Integer> itemsWithSeparators) {
        this.mContext = context;
        this.mRowItems = items;
        this.mItemsWithSeparators = itemsWithSeparators;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_navigation_drawer, null);
        }

        View separator = (View) convertView.findViewById(R.id.separator);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        NavigationDrawerItem rowItem = mRowItems.get(position);

        // Separators are matched by position value, so an empty list hides every separator.
        if (mItemsWithSeparators.contains(position)) {
            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.GONE);
        }

        imgIcon.setImageResource(rowItem.getIcon());

        if (position == mSelectedItem) {
            imgIcon.setAlpha(1.0f);
            convertView.setBackground(parent.getResources().getDrawable(R.drawable.nav_drawer_item_selected));
        } else {
            imgIcon.setAlpha(0.5f);
            convertView.setBackground(parent.getResources().getDrawable(R.drawable.nav_drawer_item_unselected));
        }


        txtTitle.setText(rowItem.getTitle());

        return convertView;
    }

    @Override
    public int getCount() {
        return mRowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mRowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal item. If the same object sits at positions 0 and 2, for
        // example, position 2 gets id 0.
        return mRowItems.indexOf(getItem(position));
    }


    public void setSelected(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }
}
