/*
 * Lists associated gateways, showing each one's name, a host:port line and a status icon chosen by
 * its state code. State 1 gives a warning icon with an orange tint and orange text. States 2 and 3
 * give a not-connected cloud icon or a cloud icon, both with a blue tint and the primary text
 * color. Rows are recycled, and getItemDeviceId gives each gateway's device id by position.
 */
package com.mivalia.move2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.Gateway;

import java.util.ArrayList;
import java.util.List;

public class GatewaysAssociatedAdapter extends BaseAdapter {

    /**
     * Static and shared by all instances; each constructor replaces it, and getView also reads
     * resources through its context.
     */
    private static LayoutInflater inflater = null;
    private List<Gateway> mDiscoveredGateways = new ArrayList<>();
    private String mUuidSelected = "";

    private Activity mActivity;

    public GatewaysAssociatedAdapter(Activity a, List<Gateway> discoveredGateways) {
        mActivity = a;
        mDiscoveredGateways = discoveredGateways;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in the new list without notifying, so the caller must call notifyDataSetChanged for
     * the rows to refresh.
     */
    public void setDiscoveredGateways(List<Gateway> discoveredGateways) {
        mDiscoveredGateways = discoveredGateways;
    }

    public int getCount() {
        return mDiscoveredGateways.size();
    }

    /**
     * Returns the position, not the Gateway; getItemDeviceId is the way to reach a row's device
     * id.
     */
    public Object getItem(int position) {
        return position;
    }

    public int getItemDeviceId(int position) {
        return mDiscoveredGateways.get(position).getDeviceID();
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_gateway_associated, null);
        }

        TextView text = (TextView) convertView.findViewById(R.id.mTitle);
        TextView subtext = (TextView) convertView.findViewById(R.id.subtitle);
        ImageView iconStatus = (ImageView) convertView.findViewById(R.id.statusIcon);

        Gateway gateway = mDiscoveredGateways.get(position);
        text.setText(gateway.getName());
        subtext.setText(gateway.getHost() + ":" + gateway.getPort());
        // A state other than 1, 2 or 3 matches no case, so the reused row keeps the icon and
        // colors set for the gateway it showed before.
        switch (gateway.getState()){
            case 1:
                iconStatus.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.ic_warning_36dp));
                // The tint is applied with setColorFilter over the drawable, with alpha 255 so it
                // is fully opaque.
                iconStatus.setColorFilter(Color.argb(255, 229, 93, 9));
                text.setTextColor(inflater.getContext().getResources().getColor(R.color.tt_orange));
                subtext.setTextColor(inflater.getContext().getResources().getColor(R.color.tt_orange));
                break;
            case 2:
                iconStatus.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.ic_cloud_not_connected_36dp));
                iconStatus.setColorFilter(Color.argb(255, 58, 117, 196));
                text.setTextColor(inflater.getContext().getResources().getColor(R.color.primary_text));
                subtext.setTextColor(inflater.getContext().getResources().getColor(R.color.primary_text));
                break;
            case 3:
                iconStatus.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.ic_cloud_36dp));
                iconStatus.setColorFilter(Color.argb(255, 58, 117, 196));
                text.setTextColor(inflater.getContext().getResources().getColor(R.color.primary_text));
                subtext.setTextColor(inflater.getContext().getResources().getColor(R.color.primary_text));
                break;
        }

        return convertView;
    }

}
