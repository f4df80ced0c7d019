/*
 * Lists controllers with their name and update status, and forwards row taps and update-button
 * taps to the controllers interface by device ID. The constructor and setData both copy the given
 * list and report emptiness to the interface, so the interface must not be null. Status text is
 * recomputed against the current time on every bind, which updateStatus triggers without changing
 * data. Injection runs through the base class each time a view holder is created.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerControllerAdapterComponent;
import com.mivalia.move2.injector.modules.ControllerAdapterModule;
import com.mivalia.move2.ui.adapters.viewholders.ControllerViewHolder;
import com.mivalia.move2.ui.interfaces.ControllersInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ControllerAdapter extends DaggerRecyclerViewAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Not set by the constructor; it is filled from the parent in the first onCreateViewHolder,
	 * which precedes any bind that loads colors from it.
	 */
	private Context mContext;
	private List<Controller> mData = Collections.emptyList();
	private ControllersInterface mControllerInterface;


	public ControllerAdapter(Context context, ControllersInterface controllerInterface, List<Controller> controllers) {
		this.mControllerInterface = controllerInterface;
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<>(controllers);
		mControllerInterface.showEmptyView(mData.isEmpty());
	}

	public void setData(List<Controller> controllers) {
		mData = new ArrayList<>(controllers);
		mControllerInterface.showEmptyView(mData.isEmpty());
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every row so "Up to date" versus "Last update" is re-evaluated against the clock.
	 */
	public void updateStatus() {
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Runs on every holder creation, so a component is built and injects into this adapter
		// each time; mContext may still be null here, which the base class ignores.
		initDagger(mContext);
		if (mContext == null) {
			mContext = parent.getContext();
		}
		View row = mInflater.inflate(R.layout.adapter_controller, parent, false);
		return new ControllerViewHolder(row);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder _holder, int position) {
		final Controller controller = mData.get(position);
		ControllerViewHolder holder = (ControllerViewHolder) _holder;

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mControllerInterface.goToControllerDetails(controller.getDeviceID());
			}
		});

		// title may be missing from the layout, unlike status and updateButton, which are used
		// without a null check.
		if (holder.title != null) {
			holder.title.setText(controller.getName());
		}

		holder.updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mControllerInterface.updateController(controller.getDeviceID());
			}
		});


		// updateDate is in epoch milliseconds, with -1 meaning never. Example: a date an hour ago
		// shows "Last update: " in dd/MM/yyyy - HH:mm for the default time zone, while one at or
		// after now reads "Up to date".
		long now = Calendar.getInstance().getTimeInMillis();
		if (controller.getUpdateDate() == -1) {
			holder.status.setText("Never updated");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.material_red_900));
		} else if (controller.getUpdateDate() < now) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
			Date resultdate = new Date(controller.getUpdateDate());
			String timeString = sdf.format(resultdate);
			holder.status.setText("Last update: " + timeString);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.material_amber_800));
		} else if (controller.getUpdateDate() >= now) {
			holder.status.setText("Up to date");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.primary_text));
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public void animateTo(List<Controller> models) {
		// Same three-pass sync as the area adapter: removals backwards, additions at their target
		// index, then moves from the end, matched by Controller equality; list indexes equal
		// adapter positions since there is no header.
		applyAndAnimateRemovals(models);
		applyAndAnimateAdditions(models);
		applyAndAnimateMovedItems(models);
	}

	private void applyAndAnimateRemovals(List<Controller> newModels) {
		for (int i = mData.size() - 1; i >= 0; i--) {
			final Controller model = mData.get(i);
			if (!newModels.contains(model)) {
				removeItem(i);
			}
		}
	}

	private void applyAndAnimateAdditions(List<Controller> newModels) {
		for (int i = 0, count = newModels.size(); i < count; i++) {
			final Controller model = newModels.get(i);
			if (!mData.contains(model)) {
				addItem(i, model);
			}
		}
	}

	private void applyAndAnimateMovedItems(List<Controller> newModels) {
		for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
			final Controller model = newModels.get(toPosition);
			final int fromPosition = mData.indexOf(model);
			if (fromPosition >= 0 && fromPosition != toPosition) {
				moveItem(fromPosition, toPosition);
			}
		}
	}

	public Controller removeItem(int position) {
		final Controller model = mData.remove(position);
		notifyItemRemoved(position);
		return model;
	}

	public void addItem(int position, Controller model) {
		mData.add(position, model);
		notifyItemInserted(position);
	}

	public void moveItem(int fromPosition, int toPosition) {
		final Controller model = mData.remove(fromPosition);
		mData.add(toPosition, model);
		notifyItemMoved(fromPosition, toPosition);
	}


	@Override
	protected void initializeInjector(AppComponent appComponent) {
		// Builds a component from the app component and a module holding this adapter, then
		// injects into this instance.
		DaggerControllerAdapterComponent.builder().appComponent(appComponent).controllerAdapterModule(new ControllerAdapterModule(this)).build().inject(this);
	}
}
