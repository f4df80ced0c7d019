/*
 * Interface whose implementers report a single boolean through isSection.
 */
package com.mivalia.move2.data.model.places;

public interface PlaceItem {
    boolean isSection();
}
