package com.mivalia.move2.ui.adapters.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a row ask its host to start dragging that row's holder.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
