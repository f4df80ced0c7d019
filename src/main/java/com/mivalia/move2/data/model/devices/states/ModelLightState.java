/*
 * Light state reported by a mesh model, holding only the colour.
 */
package com.mivalia.move2.data.model.devices.states;

public class ModelLightState extends ModelState {

    /**
     * ARGB colour of the light.
     */
    private int mColor;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
