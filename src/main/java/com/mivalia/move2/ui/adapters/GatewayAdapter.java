/*
 * Lists gateways, one row each, with the gateway's name and a host:port line, and reuses recycled
 * rows. The list is kept by reference, not copied, so the caller's later changes to it appear
 * after a data-set refresh. setUuidSelected records the selected uuid and passes the old uuid,
 * then the new one, to sendPreassociationEvent.
 */
package com.mivalia.move2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.Gateway;

import java.util.ArrayList;

public class GatewayAdapter extends BaseAdapter {

    /**
     * Static, so every GatewayAdapter shares one inflater, and each new instance's constructor
     * replaces it with one from its own activity.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<Gateway> mDiscoveredGateways = new ArrayList<>();
    private String mUuidSelected = "";

    public GatewayAdapter(Activity a, ArrayList<Gateway> discoveredGateways) {
        mDiscoveredGateways = discoveredGateways;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mDiscoveredGateways.size();
    }

    /**
     * Returns the position itself, not the Gateway, so callers must look the gateway up in their
     * own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_gateway_discovered, null);
        }

        TextView text = (TextView) convertView.findViewById(R.id.mTitle);
        TextView subtext = (TextView) convertView.findViewById(R.id.subtitle);
        Gateway gateway = mDiscoveredGateways.get(position);
        text.setText(gateway.getName());
        // Host and port are joined with a colon; for example, host h and port 80 give "h:80".
        subtext.setText(gateway.getHost() + ":" + gateway.getPort());

        return convertView;
    }


    /**
     * should be used to mark checked/unchecked items
     * @param uuid uuid of the newly selected item
     */
    public void setUuidSelected(String uuid) {
        //unselect last selected
        sendPreassociationEvent(mUuidSelected, false);
        mUuidSelected = uuid;
        //select new item
        sendPreassociationEvent(mUuidSelected, true);
    }

    private void sendPreassociationEvent(String uuid, boolean select) {
        // no-op
    }



}
