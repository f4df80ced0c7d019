/*
 * Caches every view of one event row: icon, name, enable switch, settings container, start and end
 * time fields, one text per weekday and a subname text and icon. All lookups happen once in the
 * constructor so binding can reuse these references on every recycled row. Each field is cast to
 * the type its id must have in the layout; a wrong type throws ClassCastException when the holder
 * is created, while a missing id leaves the field null until it is used.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mivalia.move2.R;

public class EventViewHolder extends RecyclerView.ViewHolder {

    public ImageView eventIcon;
    public TextView eventName;
    /**
     * A recycled holder keeps this switch's last checked state and listener until the binder
     * replaces them.
     */
    public Switch eventSwitch;
    public LinearLayout eventSettings;
    public TextView eventHour;
    public TextView eventMinute;
    public TextView eventMSpace;
    public TextView eventEndHour;
    public TextView eventEndSpace;
    public TextView eventEndMinute;
    public TextView eventDayMonday;
    public TextView eventDayTuesday;
    public TextView eventDayWednesday;
    public TextView eventDayThursday;
    public TextView eventDayFriday;
    public TextView eventDaySaturday;
    public TextView eventDaySunday;
    public TextView subNameText;
    public ImageView subNameIcon;

    public EventViewHolder(View itemView) {
        super(itemView);

        eventIcon = (ImageView) itemView.findViewById(R.id.event_icon);
        eventName = (TextView) itemView.findViewById(R.id.event_name);
        eventSwitch = (Switch) itemView.findViewById(R.id.event_enable);
        eventSettings = (LinearLayout) itemView.findViewById(R.id.event_settings_but);
        // Hour, minute and the two spacer views are separate TextViews, so each part of the start
        // and end times can be formatted or hidden on its own.
        eventHour = (TextView) itemView.findViewById(R.id.er_hour);
        eventMinute = (TextView) itemView.findViewById(R.id.er_minute);
        eventMSpace = (TextView) itemView.findViewById(R.id.er_m_space);
        eventEndHour = (TextView) itemView.findViewById(R.id.er_end_hour);
        eventEndSpace = (TextView) itemView.findViewById(R.id.er_end_space);
        eventEndMinute = (TextView) itemView.findViewById(R.id.er_end_minute);
        eventDayMonday = (TextView) itemView.findViewById(R.id.er_monday);
        eventDayTuesday = (TextView) itemView.findViewById(R.id.er_tuesday);
        eventDayWednesday = (TextView) itemView.findViewById(R.id.er_wednesday);
        eventDayThursday = (TextView) itemView.findViewById(R.id.er_thursday);
        eventDayFriday = (TextView) itemView.findViewById(R.id.er_friday);
        eventDaySaturday = (TextView) itemView.findViewById(R.id.er_saturday);
        eventDaySunday = (TextView) itemView.findViewById(R.id.er_sunday);
        subNameText = (TextView) itemView.findViewById(R.id.subname_text);
        subNameIcon = (ImageView) itemView.findViewById(R.id.subname_icon);
    }
}
