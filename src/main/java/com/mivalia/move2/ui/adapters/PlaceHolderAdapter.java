/*
 * Shows the user's places as tiles in a RecyclerView and tells the host through PlacesInterface
 * whenever the list becomes empty or non-empty. The list can be swapped wholesale with setData,
 * which redraws every row. It can also be morphed with animateTo, which applies removals, then
 * insertions, then moves, so each change gets its own item animation. Each row shows a name and a
 * subtitle, an icon tinted with the place's colour, and a check mark on the place stored as the
 * latest used. Tapping a row makes that place the latest used and redraws all rows.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.ui.adapters.viewholders.PlaceViewHolder;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.interfaces.PlacesInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceHolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Working copy owned by the adapter; each public entry point copies the caller's list into a
     * new ArrayList, so later edits to the caller's list do not change the rows.
     */
    private List<Place> mData = Collections.emptyList();
    private PlacesInterface mPlacesInterface;
    private Context mContext;

    public PlaceHolderAdapter(Context context, PlacesInterface placesInterface, List<Place> data) {
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>(data);
        mPlacesInterface = placesInterface;
        mPlacesInterface.showEmptyView(mData.isEmpty());
    }

    public void setData(List<Place> newData) {
        mData = new ArrayList<>(newData);
        mPlacesInterface.showEmptyView(mData.isEmpty());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            // Captured from the first parent seen. onBindViewHolder reads this field, which works
            // because RecyclerView creates a holder before binding one.
            mContext = parent.getContext();
        }
        View v = mInflater.inflate(R.layout.adapter_placeholder, parent, false);
        return new PlaceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Place placeInformation = mData.get(position);

        PlaceViewHolder viewHolder = (PlaceViewHolder) holder;
        viewHolder.name.setText(placeInformation.getName());

        // A passphrase equal to "imported" marks a place taken from elsewhere; any other value is
        // labelled as the user's own place.
        viewHolder.subtitle.setText(placeInformation.getPassphrase().equals("imported") ? R.string.imported_place : R.string.my_place);
        viewHolder.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlacesInterface.goToDetailPlaceActivity(placeInformation.getId());
            }
        });

        // An icon ID outside the bounds of Constants.images_picker throws here and falls back to
        // the first image, so a bad stored ID still shows an icon.
        try {
            viewHolder.placeImage.setImageDrawable(
                    mContext.getResources().getDrawable(Constants.images_picker[placeInformation.getIconID()])
            );
        } catch (Exception e) {
            viewHolder.placeImage.setImageDrawable(
                    mContext.getResources().getDrawable(Constants.images_picker[0])
            );
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(placeInformation.getColor());
        drawable.setCornerRadius(10);
        viewHolder.icon.setBackgroundDrawable(drawable);

        // Only the row whose ID matches the stored latest place shows the check. The else branch
        // hides it again on recycled holders that showed it before.
        if (Utils.getLatestPlaceIdUsed(mContext) == placeInformation.getId()) {
            GradientDrawable dr = new GradientDrawable();
            dr.setColor(mContext.getResources().getColor(R.color.background_tile_hr));
            dr.setCornerRadius(50);
            viewHolder.check.setBackgroundDrawable(dr);
            viewHolder.check.setVisibility(View.VISIBLE);
        }else{
            viewHolder.check.setVisibility(View.GONE);
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setLatestPlaceIdUsed(mContext, placeInformation.getId());
                // The whole list is refreshed, not just this row, so the check also disappears
                // from the previously selected row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Animation APIs
     * ===========================================================================================
     */

    public void animateTo(List<Place> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
        // Once the three passes have run, mData holds the same elements in the same order as
        // models; membership is decided by Place.equals through contains and indexOf.
        mPlacesInterface.showEmptyView(mData.isEmpty());
    }

    private void applyAndAnimateRemovals(List<Place> newModels) {
        // Walks backwards so removing index i does not shift the indexes still to be visited.
        for (int i = mData.size() - 1; i >= 0; i--) {
            final Place model = mData.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Place> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Place model = newModels.get(i);
            if (!mData.contains(model)) {
                // Inserts at the item's index in the new list. Because removals already ran, every
                // earlier position holds a kept or newly added item, so index i is in range.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Place> newModels) {
        // After the other two passes both lists have the same size, and any remaining mismatch is
        // fixed by moving each item to its target index.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Place model = newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Place removeItem(int position) {
        final Place model = mData.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Place model) {
        mData.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Place model = mData.remove(fromPosition);
        mData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


}
