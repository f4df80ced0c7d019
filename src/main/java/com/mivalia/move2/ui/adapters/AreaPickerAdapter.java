/*
 * Lists areas as tappable rows, optionally after a header row, and tracks which area IDs the user
 * has chosen. The constructor copies the default ID list into a working list of slots. Taps bound
 * in onBindViewHolder write IDs into free slots or clear them to 0, and getAreasPicked compares
 * the slots with the defaults. setData replaces the list outright, while animateTo reaches a new
 * list through removals, then additions, then moves, each reported to RecyclerView with the header
 * offset applied.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.ui.adapters.viewholders.AreaPickerViewHolder;
import com.mivalia.move2.ui.interfaces.AreasInterface;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Area> mAreas;
	private AreasInterface mInterface;
	/**
	 * Working copy of the defaults whose length never changes after construction, so it caps how
	 * many areas can be chosen at once.
	 */
	private List<Integer> mIdsSelected;
	private List<Integer> mIdsSelectedDefault;
	private Device mDevice;
	private boolean mShowHeader;

	public AreaPickerAdapter(Device device, List<Area> areas, List<Integer> idsSelectedDefault, Context context, AreasInterface areasInterface, boolean showHeader) {
		mIdsSelected = new ArrayList<>();
		mContext = context;
		mDevice = device;
		mInflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mInterface = areasInterface;
		mIdsSelectedDefault = idsSelectedDefault;
		// With a null default there are no slots, so every tap on an unselected area ends in the
		// maximum-reached message.
		if (mIdsSelectedDefault != null) {
			mIdsSelected.addAll(mIdsSelectedDefault);
		} else {
			mIdsSelectedDefault = new ArrayList<>();
		}
		setData(areas);

		mShowHeader = showHeader;
	}

	public void setData(List<Area> areas) {
		// Copied so that later removeItem, addItem and moveItem calls do not change the caller's
		// list.
		mAreas = new ArrayList<>(areas);
		if (mInterface != null) {
			mInterface.showEmptyView(mAreas.isEmpty());
		}
		notifyDataSetChanged();
	}


	// Returns null when the selection is unchanged from the default one
	public List<Integer> getAreasPicked() {
		// Checking size plus containment both ways ignores order: default [5, 0] with selected [0,
		// 5] returns null, while selected [5, 7] returns the working list itself, not a copy.
		if (mIdsSelectedDefault.size() == mIdsSelected.size() && mIdsSelected.containsAll(mIdsSelectedDefault) && mIdsSelectedDefault.containsAll(mIdsSelected)) {
			return null;
		} else {
			return mIdsSelected;
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (mContext == null) {
			mContext = parent.getContext();
		}
		// The view type is ignored, so the header row gets the same layout and is left unbound.
		View row = mInflater.inflate(R.layout.adapter_area_picker_row, parent, false);
		return new AreaPickerViewHolder(row);
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0 && mShowHeader) {
			return TYPE_HEADER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder _holder, int position) {
		// With a header, adapter position p maps to mAreas index p - 1; the header row binds no area.
		if (getItemViewType(position) == TYPE_HEADER) {
			return;
		}
		if (mShowHeader) {
			position--;
		}
		final Area areaInfo = mAreas.get(position);
		AreaPickerViewHolder holder = (AreaPickerViewHolder) _holder;
		holder.areaName.setText(areaInfo.getName());

		// Without an interface the rows show no selection mark and get no click listener.
		if (mInterface == null) {
			holder.selectedImage.setVisibility(View.GONE);
		} else {
			if (mIdsSelected.contains(areaInfo.getAreaID())) {
				holder.selectedImage.setVisibility(View.VISIBLE);
				holder.selectedImage.setColorFilter(mContext.getResources().getColor(R.color.tt_orange));
				holder.areaName.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
				holder.iconImage.setColorFilter(mContext.getResources().getColor(R.color.tt_orange));
			} else {
				holder.selectedImage.setVisibility(View.GONE);
				holder.selectedImage.setColorFilter(Color.WHITE);
				holder.areaName.setTextColor(Color.WHITE);
				holder.iconImage.setColorFilter(Color.WHITE);
			}

			// Selected ids live in fixed slots; 0 marks a free slot
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIdsSelected.contains(areaInfo.getAreaID())) {
						int indexToRemove = mIdsSelected.indexOf(areaInfo.getAreaID());
						mIdsSelected.set(indexToRemove, 0);
					} else {
						// indexOf gives -1 when no slot holds 0; that result is matched against
						// Constants.INVALID_VALUE, and the area is then not added.
						int indexToSet = mIdsSelected.indexOf(0);
						if (indexToSet == Constants.INVALID_VALUE) {
							Toast.makeText(mContext, "Maximum areas reached. Un-select one area first.", Toast.LENGTH_SHORT).show();
						} else {
							mIdsSelected.set(indexToSet, areaInfo.getAreaID());
						}
					}
					// Rebinds every row so the orange or white tint follows the new slot contents.
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		if (mShowHeader) {
			return mAreas.size() + 1;
		} else {
			return mAreas.size();
		}
	}

	public void animateTo(List<Area> models) {
		// Removals run first and walk backwards so earlier indexes stay valid; additions then
		// insert at each model's target index, and moves run last to bring mAreas into the order
		// of models. Matching uses contains and indexOf, so it depends on Area equality.
		applyAndAnimateRemovals(models);
		applyAndAnimateAdditions(models);
		applyAndAnimateMovedItems(models);
	}

	private void applyAndAnimateRemovals(List<Area> newModels) {
		for (int i = mAreas.size() - 1; i >= 0; i--) {
			final Area model = mAreas.get(i);
			if (!newModels.contains(model)) {
				removeItem(i);
			}
		}
	}

	private void applyAndAnimateAdditions(List<Area> newModels) {
		for (int i = 0, count = newModels.size(); i < count; i++) {
			final Area model = newModels.get(i);
			if (!mAreas.contains(model)) {
				addItem(i, model);
			}
		}
	}

	private void applyAndAnimateMovedItems(List<Area> newModels) {
		for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
			final Area model = newModels.get(toPosition);
			final int fromPosition = mAreas.indexOf(model);
			// Example: with mAreas [A, B] and models [B, A], at toPosition 1 A is found at 0 and
			// moved to 1, giving [B, A]; B then already sits at 0.
			if (fromPosition >= 0 && fromPosition != toPosition) {
				moveItem(fromPosition, toPosition);
			}
		}
	}

	// These take mAreas indexes; with a header, the notices are one row further down.
	public Area removeItem(int position) {
		final Area model = mAreas.remove(position);
		if (mShowHeader) {
			position++;
		}
		notifyItemRemoved(position);
		return model;
	}

	public void addItem(int position, Area model) {
		mAreas.add(position, model);
		if (mShowHeader) {
			position++;
		}
		notifyItemInserted(position);
	}

	public void moveItem(int fromPosition, int toPosition) {
		final Area model = mAreas.remove(fromPosition);
		mAreas.add(toPosition, model);
		if (mShowHeader) {
			// With a header, a move from index 0 to 2 is reported as row 1 to row 3.
			fromPosition++;
		}
		if (mShowHeader) {
			toPosition++;
		}
		notifyItemMoved(fromPosition, toPosition);
	}


}
