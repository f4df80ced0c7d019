/*
 * Callbacks for moving an item between positions or dismissing one.
 */
package com.mivalia.move2.ui.adapters.drag;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
