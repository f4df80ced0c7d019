/*
 * Caches the views of one row: battery and solar icons, sun and temperature texts, name,
 * connection status, settings icon, a no-connection panel with connect and get-status buttons, and
 * open and closed icons with a seek bar. Every reference is looked up once by id in the
 * constructor so binding reuses them across recycled rows.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivalia.move2.R;

public class MoveViewHolder extends RecyclerView.ViewHolder {
    public ImageView moveBatSolarIcon;
    public ImageView moveBatIcon;
    public TextView sun,temp;
    public TextView moveName;
    public TextView moveConnectionStatus;
    public ImageView moveSettings;

    public LinearLayout moveNoConnection;
    public FrameLayout moveConnectButton;
    public FrameLayout moveGetStatus;

    public ImageView moveOpenIcon;
    public ImageView moveClosedIcon;
    public SeekBar moveSeekBar;

    public MoveViewHolder(View itemView) {
        super(itemView);
         moveBatSolarIcon = (ImageView) itemView.findViewById(R.id.move_solar_icon);
         moveBatIcon = (ImageView) itemView.findViewById(R.id.move_bat_icon);
         sun = (TextView) itemView.findViewById(R.id.sun);
        temp = (TextView) itemView.findViewById(R.id.temp);
         moveName = (TextView) itemView.findViewById(R.id.move_name);
         moveConnectionStatus = (TextView) itemView.findViewById(R.id.move_info_txt);
         moveSettings = (ImageView) itemView.findViewById(R.id.move_settings);

         // The no-connection panel and its two FrameLayout buttons are separate references, so
         // binding can toggle the panel and attach listeners to each button on its own.
         moveNoConnection = (LinearLayout) itemView.findViewById(R.id.move_no_connection);
         moveConnectButton = (FrameLayout) itemView.findViewById(R.id.move_connect_button);
         moveGetStatus = (FrameLayout) itemView.findViewById(R.id.move_get_status_button);

         moveOpenIcon = (ImageView) itemView.findViewById(R.id.move_open_icon);
         moveClosedIcon = (ImageView) itemView.findViewById(R.id.move_close_icon);
         moveSeekBar = (SeekBar) itemView.findViewById(R.id.move_seekbar);

    }
}
