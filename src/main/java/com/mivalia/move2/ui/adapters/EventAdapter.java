/*
 * Feeds a RecyclerView with Event rows. Each row shows an icon chosen by event type, the name, an
 * on/off switch, seven weekday labels and a start time, plus an end time for some types. The list
 * is held by reference: the constructor and setData swap it and report emptiness to the
 * EventsInterface. animateTo edits the list in place through removeItem, addItem and moveItem, so
 * the view gets per-item change notifications. A row's settings button hands the event id back to
 * the same interface, but only once the mesh channel reports ready; field injection goes through
 * initializeInjector.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.model.events.Event;
import com.mivalia.move2.data.model.status.StatusManager;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerEventAdapterComponent;
import com.mivalia.move2.injector.modules.EventAdapterModule;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.viewholders.EventViewHolder;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.interfaces.EventsInterface;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class EventAdapter extends DaggerRecyclerViewAdapter {

    /**
     * Starts as an immutable empty list but is replaced in the constructor; animateTo and the add,
     * remove and move methods change it in place, so any list handed in must support add and
     * remove.
     */
    private List<Event> mData = Collections.emptyList();
    private final LayoutInflater mInflater;
    private Context mContext;
    private WeakReference<MainActivity> mActivity;

    @Inject
    StatusManager mStatusManager;


    private EventsInterface mEventInterface;

    /**
     * Stores data without copying it, so later edits by the caller change what the adapter shows;
     * the context is only used for the inflater here and is not stored in mContext.
     */
    public EventAdapter(Context context, EventsInterface eventsInterface, List<Event> data) {
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.mEventInterface = eventsInterface;

        // Emptiness is reported before the first notify, so an empty list shows the empty view
        // straight away.
        this.mEventInterface.showEmptyView(data.isEmpty());
        notifyDataSetChanged();
    }

    public void setData(List<Event> data) {
        this.mData = data;
        mEventInterface.showEmptyView(data.isEmpty());
        notifyDataSetChanged();
    }

    public void updateStatus() {
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        initDagger(mContext);

        // mContext is taken from the parent view the first time a holder is created; binding uses
        // it for drawables, colors and the toast, so it has to be set before onBindViewHolder
        // runs.
        if (mContext == null)
            mContext = parent.getContext();
        View view = mInflater.inflate(R.layout.adapter_event_row, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder cholder = (EventViewHolder) holder;
        Event event = mData.get(position);

        // Types 1, 2 and 3 share the light icon, while 100, 101 and 102 each get their own
        // condition icon; 102 also hides the end-time views, and any other type keeps whatever
        // icon the holder already had.
        if (event.getType() == 1 || event.getType() == 2 || event.getType() == 3) {
            // types 1-3 show the layout's icon
            cholder.eventIcon.setImageDrawable(Utils.getDrawable(mContext, R.drawable.ic_light_36dp));
        } else if (event.getType() == 100) {
            cholder.eventIcon.setImageDrawable(Utils.getDrawable(mContext, R.drawable.sun_condition));
        } else if (event.getType() == 101) {
            cholder.eventIcon.setImageDrawable(Utils.getDrawable(mContext, R.drawable.temp_condition));
        } else if (event.getType() == 102) {
            cholder.eventIcon.setImageDrawable(Utils.getDrawable(mContext, R.drawable.time_condition));
            cholder.eventMSpace.setVisibility(View.GONE);
            cholder.eventEndHour.setVisibility(View.GONE);
            cholder.eventEndSpace.setVisibility(View.GONE);
            cholder.eventEndMinute.setVisibility(View.GONE);
        }

        cholder.eventName.setText(event.getName());
        cholder.eventSwitch.setChecked(event.isActive());

        // Each weekday label is orange only when its flag equals exactly 1 and dark grey for any
        // other value; setting a color in both branches stops a recycled holder from keeping a
        // previous row's color.
        if (event.getActiveDayMonday() == 1) {
            cholder.eventDayMonday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDayMonday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }

        if (event.getActiveDayTuesday() == 1) {
            cholder.eventDayTuesday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDayTuesday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }

        if (event.getActiveDayWednesday() == 1) {
            cholder.eventDayWednesday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDayWednesday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }
        if (event.getActiveDayThursday() == 1) {
            cholder.eventDayThursday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDayThursday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }

        if (event.getActiveDayFriday() == 1) {
            cholder.eventDayFriday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDayFriday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }
        if (event.getActiveDaySaturday() == 1) {
            cholder.eventDaySaturday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDaySaturday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }

        if (event.getActiveDaySunday() == 1) {
            cholder.eventDaySunday.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
        } else {
            cholder.eventDaySunday.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
        }


        // The start time is treated as a count of minutes and split into hours and remaining
        // minutes; for example 605 gives h1 = 10 and m1 = 605 - 600 = 5, shown as "10" and "05".
        int time = event.getStartTime();

        int h1 = (int) (time / 60f);
        cholder.eventHour.setText(String.format("%02d", h1));

        int m1 = time - (h1 * 60);
        cholder.eventMinute.setText(String.format("%02d", m1));



        // Only types 100 and 101 fill in and show the end time. Type 102 hides the end views above
        // instead.
        if (event.getType() == 101 || event.getType() == 100){
            // These views must be made visible again here because a recycled holder may last have
            // been bound to a type 102 row, which hid them.
            cholder.eventMSpace.setVisibility(View.VISIBLE);
            cholder.eventEndHour.setVisibility(View.VISIBLE);
            cholder.eventEndSpace.setVisibility(View.VISIBLE);
            cholder.eventEndMinute.setVisibility(View.VISIBLE);

            // Same split as the start time: an end time of 1439 gives h2 = 23 and m2 = 1439 - 1380
            // = 59, shown as "23" and "59".
            int endTime = event.getEndTime();
            int h2 = (int) (endTime / 60f);
            cholder.eventEndHour.setText(String.format("%02d", h2));

            int m2 = endTime - (h2 * 60);
            cholder.eventEndMinute.setText(String.format("%02d", m2));

        }


        // A fresh listener is set on every bind and captures this row's event, so a recycled
        // holder opens the event it now shows rather than an earlier one.
        cholder.eventSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event screen opens only when the mesh library's channel is ready; otherwise
                // a short toast says the device can't be controlled yet and nothing else happens.
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    mEventInterface.goToEventActivity(event.getId());
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_not_control_your_device_until_bridge_is_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Turns the current list into the given one in three passes, and the order matters. Example:
     * current [A, B, C], target [C, A, D]: removal drops B, giving [A, C]; addition inserts D at
     * 2, giving [A, C, D]; the move pass moves A from 0 to 1, giving [C, A, D]. Matching relies on
     * Event.equals through contains and indexOf.
     */
    public void animateTo(List<Event> events) {
        applyAndAnimateRemovals(events);
        applyAndAnimateAdditions(events);
        applyAndAnimateMovedItems(events);
    }

    private void applyAndAnimateRemovals(List<Event> newModels) {
        // Walks backwards so that removing item i does not shift the indexes still to be visited.
        for (int i = mData.size() - 1; i >= 0; i--) {
            final Event model = mData.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Event> newModels) {
        // Inserts each missing event at its target index, which stays within the list's size only
        // because removals already left just the target's events.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Event model = newModels.get(i);
            if (!mData.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Event> newModels) {
        // Fills positions from the end backwards, moving each event from wherever it now sits; an
        // event not found gets index -1 and is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Event model = newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each mutation changes the list first and then sends the matching narrow notification,
     * keeping the list and the view's positions in step.
     */
    public Event removeItem(int position) {
        final Event model = mData.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Event model) {
        mData.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removes, then inserts at toPosition, which is the final index after the removal, as
     * notifyItemMoved expects.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Event model = mData.remove(fromPosition);
        mData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerEventAdapterComponent
                .builder()
                .appComponent(appComponent)
                .eventAdapterModule(new EventAdapterModule(this))
                .build()
                .inject(this);
    }

}
