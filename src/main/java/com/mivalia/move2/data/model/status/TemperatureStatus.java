/*
 * Holds a device's current and desired temperatures and whether the desired one was confirmed; the
 * setters store values unchanged.
 */
package com.mivalia.move2.data.model.status;

/**
 * Latest readings of a heater or sensor, in °C. Double.MIN_VALUE means no reading yet.
 */
public class TemperatureStatus {

    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative, so the no-reading
     * mark must be tested with equality; a check such as < 0 never finds it.
     */
    private double mCurrentTemperature = Double.MIN_VALUE;
    private double mDesiredTemperature = Double.MIN_VALUE;
    private boolean mDesiredTemperatureConfirmed;

    public TemperatureStatus() {
    }

    public double getCurrentTemperature() {
        return mCurrentTemperature;
    }

    public void setCurrentTemperature(double currentTemperature) {
        mCurrentTemperature = currentTemperature;
    }

    public double getDesiredTemperature() {
        return mDesiredTemperature;
    }

    public void setDesiredTemperature(double desiredTemperature) {
        mDesiredTemperature = desiredTemperature;
    }

    public void setDesiredTemperatureConfirmed(boolean desiredTemperatureConfirmed) {
        mDesiredTemperatureConfirmed = desiredTemperatureConfirmed;
    }
}
