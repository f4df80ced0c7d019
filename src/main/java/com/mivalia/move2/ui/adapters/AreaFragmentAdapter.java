/*
 * RecyclerView adapter that lists areas, each row showing the area's name and device count.
 * Tapping a row opens area control, a settings button opens area management, and two buttons send
 * open or close commands addressed to the area. Open and close need a ready mesh channel. Each
 * starts a 6-second burst that resends a move command every 300 ms and disables both buttons
 * meanwhile, then advances the area's command index. The list is a private copy that setData
 * replaces wholesale and animateTo diffs into place with per-item removal, insertion and move
 * notifications.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivalia.move2.R;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.ui.adapters.viewholders.AreaViewHolder;
import com.mivalia.move2.ui.interfaces.AreasInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AreasInterface mAreasInterface;

    private final LayoutInflater mInflater;
    private MoveDevice mMove;
    private Context mContext;

    /**
     * This immutable empty list is always replaced. Both the constructor and setData store an
     * ArrayList copy, so the caller's list is not shared and removeItem, addItem and moveItem can
     * modify it.
     */
    private List<Area> mData = Collections.emptyList();

    public AreaFragmentAdapter(Context context, AreasInterface areasInterface, List<Area> data) {
        mAreasInterface = areasInterface;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>(data);
        mAreasInterface.showEmptyView(mData.isEmpty());
    }

    public void setData(List<Area> data) {
        mData = new ArrayList<>(data);
        mAreasInterface.showEmptyView(mData.isEmpty());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context for strings and toasts in onBindViewHolder comes from the first parent view;
        // the constructor's context only feeds the inflater.
        if (null == mContext) {
            mContext = parent.getContext();
        }

        mMove = MoveDevice.getInstance();
        View view = mInflater.inflate(R.layout.adapter_area_row, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Area areaInformation = mData.get(position);
        int deviceCount = mAreasInterface.getNumberDevicesInArea(areaInformation.getId());
        AreaViewHolder areaViewHolder = (AreaViewHolder) holder;
        final LinearLayout areaOpen = areaViewHolder.areaOpen;
        final LinearLayout areaClose = areaViewHolder.areaClose;
        areaViewHolder.areaName.setText(areaInformation.getName());
        // If R.string.devices reads "Devices" and the area has 3 devices, the subtitle is "3
        // devices".
        areaViewHolder.areaSubName.setText(deviceCount + " " + mContext.getString(R.string.devices).toLowerCase());
        // Listeners are replaced on every bind, so a recycled holder always acts on the area it
        // currently shows.
        areaViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAreasInterface.goToAreasControl(areaInformation.getId());
            }
        });

        //Area management option
        areaViewHolder.areaSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a ready mesh channel the management screen is not opened, and a short
                // toast is shown instead.
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    mAreasInterface.goToAreasActivity(areaInformation.getId());
                }else{
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.you_can_not_control_your_device_until_bridge_is_connected),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        //Open all the doors
        areaViewHolder.areaOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    // 6000 ms at 300 ms intervals resends the open command about 20 times, all
                    // with the same command index. The second argument 0 is what differs from the
                    // close button, which passes 0xff.
                    CountDownTimer countDownTimer = new CountDownTimer(6000, 300) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            mMove.moveToPositionOldMove(areaInformation.getId(), 0, 0xff,
                                    0xFF, areaInformation.getCmdIndex(), null);
                        }

                        @Override
                        public void onFinish() {
                            // The index advances once per burst and wraps at 40. For example, 39 +
                            // 1 = 40 becomes 0, which keeps the index in 0..39.
                            areaInformation.setCmdIndex(areaInformation.getCmdIndex() + 1);
                            if (areaInformation.getCmdIndex() == 40) {
                                areaInformation.setCmdIndex(0);
                            }
                        }
                    };

                    countDownTimer.start();
                    // Both buttons stay disabled for the same 6000 ms as the timer, so another
                    // open or close on this row cannot start mid-burst.
                    areaOpen.setEnabled(false);
                    areaClose.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            areaOpen.setEnabled(true);
                            areaClose.setEnabled(true);
                        }
                    }, 6000);
                }else{
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.you_can_not_control_your_device_until_bridge_is_connected),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Close all the doors
        areaViewHolder.areaClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (MeshLibraryManager.getInstance().isChannelReady()) {
                    // Same burst as the open button, but with 0xff as the second argument.
                    CountDownTimer countDownTimer = new CountDownTimer(6000, 300) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            mMove.moveToPositionOldMove(areaInformation.getId(), 0xff, 0xff,
                                    0xFF, areaInformation.getCmdIndex(), null);
                        }

                        @Override
                        public void onFinish() {
                            areaInformation.setCmdIndex(areaInformation.getCmdIndex() + 1);
                            if (areaInformation.getCmdIndex() == 40) {
                                areaInformation.setCmdIndex(0);
                            }
                        }
                    };

                    countDownTimer.start();
                    areaOpen.setEnabled(false);
                    areaClose.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            areaOpen.setEnabled(true);
                            areaClose.setEnabled(true);
                        }
                    }, 6000);
                }else{
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.you_can_not_control_your_device_until_bridge_is_connected),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Order matters: removals, then additions at their target positions, then moves. For example,
     * going from [A,B,C] to [C,A,D]: removing B gives [A,C]; adding D at 2 gives [A,C,D]; moving A
     * from 0 to 1 gives [C,A,D].
     */
    public void animateTo(List<Area> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Area> newModels) {
        // Walks backwards so that removing index i does not shift items still to be checked.
        for (int i = mData.size() - 1; i >= 0; i--) {
            final Area model = mData.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Area> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Area model = newModels.get(i);
            if (!mData.contains(model)) {
                // After removals every item in mData is also in newModels, and each earlier item
                // of newModels is already present. So when the new list has no duplicates, i never
                // exceeds mData.size().
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Area> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Area model = newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Area removeItem(int position) {
        final Area model = mData.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Area model) {
        mData.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition is the list change that notifyItemMoved(from,
        // to) describes.
        final Area model = mData.remove(fromPosition);
        mData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
