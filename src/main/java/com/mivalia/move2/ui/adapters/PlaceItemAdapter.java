/*
 * Fills a ListView-style menu of places from a flat list that mixes section headers and place
 * entries. Each row's layout is chosen by PlaceItem.isSection.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.places.PlaceItem;
import com.mivalia.move2.data.model.places.PlaceItemEntry;
import com.mivalia.move2.data.model.places.PlaceItemSection;

import java.util.ArrayList;

public class PlaceItemAdapter extends ArrayAdapter<PlaceItem> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Source of truth for getCount and getView, and replaced by setPlaces.
     */
    private ArrayList<PlaceItem> items;

    public PlaceItemAdapter(Context context, ArrayList<PlaceItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /*
     ********************************************************************************
     * Getters / Setters
     ********************************************************************************
     */
    public void setPlaces(ArrayList<PlaceItem> items) {
        // Replaces only this field; the list handed to the ArrayAdapter constructor is not
        // touched, so getCount reads this field too.
        this.items = items;
        this.notifyDataSetChanged();
    }

    /*
     ********************************************************************************
     * Override methods
     ********************************************************************************
     */

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated on every call and the recycled view is not reused. When the item
        // is null, the recycled view passed in is returned unchanged.
        PlaceItem item = items.get(position);
        if (item != null) {
            if (item.isSection()) {
                PlaceItemSection section = (PlaceItemSection) item;
                view = layoutInflater.inflate(R.layout.adapter_menuitem_places_section, null);
                // Header rows have their click and long-click handling cleared so they act as
                // static labels within the list.
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                final TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(section.getTitle());
            } else {
                PlaceItemEntry placeEntry = (PlaceItemEntry) item;
                view = layoutInflater.inflate(R.layout.adapter_menuitem_places_entry, null);
                final TextView placeName = (TextView) view.findViewById(R.id.placeName);
                final TextView subTitle = (TextView) view.findViewById(R.id.owner);
                if (placeName != null) placeName.setText(placeEntry.getPlaceName());
                if (subTitle != null) subTitle.setText(placeEntry.getOwner());

                // The entry acting as the "create new" button gets the lighter text colour;
                // ordinary places get the primary colour, which is set on every call.
                if (placeEntry.isCreateNewButton()) {
                    placeName.setTextColor(parent.getResources().getColor(R.color.light_text));
                } else {
                    placeName.setTextColor(parent.getResources().getColor(R.color.primary_text));
                }
            }
        }
        return view;
    }
}
