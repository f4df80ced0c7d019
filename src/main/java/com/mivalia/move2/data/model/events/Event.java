/*
 * Mutable data holder for an automation event. It keeps identity, type, numeric value, place,
 * repeat type, start and end times, one int flag per weekday, trigger and master-device settings,
 * and positions and speeds, alongside a list of DeviceEvent entries. Every field starts at a
 * default, mostly INVALID_VALUE or 0, and no setter checks its argument, so callers decide what
 * counts as valid. getDevicesList and setDevicesList view the DeviceEvent list as plain device
 * ids. getCopy builds a new Event through the setters.
 */
package com.mivalia.move2.data.model.events;

import java.util.ArrayList;
import java.util.List;

public class Event {

    /**
     * Type codes for mType; setType stores any int, so nothing here enforces that a type is one of
     * these.
     */
    public static final int TYPE_NONE = 0x00;
    public static final int TYPE_LIGHT = 0x01;
    public static final int TYPE_POWER = 0x02;
    public static final int TYPE_TEMPERATURE = 0x03;
    public static final int TYPE_SUN = 0x64; // 100
    public static final int TYPE_TEMP = 0x65; //101
    public static final int TYPE_TIME = 0x66; //102

    /**
     * Millisecond spans computed in int arithmetic: WEEK_MS = 7 * 24 * 3,600,000 = 604,800,000,
     * below Integer.MAX_VALUE (2,147,483,647), so none of the three overflows.
     */
    public static final int HOUR_MS = 60 * 60 * 1000;
    public static final int DAY_MS = 24 * HOUR_MS;
    public static final int WEEK_MS = 7 * DAY_MS;

    /**
     * Sentinel -1 that id, type, place and repeat type start at until set; mValue holds it as
     * -1.0.
     */
    static public final int INVALID_VALUE = -1;

    private int mId = INVALID_VALUE;
    private String mName = null;
    private int mType = INVALID_VALUE;
    private double mValue = INVALID_VALUE;
    private boolean mActive = false;
    private int mPlaceId= INVALID_VALUE;
    private int repeatType=INVALID_VALUE;
    /**
     * Starts as an empty list so the device-list helpers work on a new Event. The helpers
     * dereference it, so setDeviceEvents must not be given null.
     */
    private List<DeviceEvent> deviceEvents=new ArrayList<>();
    private int mStartTime=0;
    private int mEndTime=0;
    /**
     * Weekday flags are plain ints defaulting to 0; any int passed in is stored as is.
     */
    private int mActiveDayMonday = 0;
    private int mActiveDayTuesday = 0;
    private int mActiveDayWednesday = 0;
    private int mActiveDayThursday = 0;
    private int mActiveDayFriday = 0;
    private int mActiveDaySaturday = 0;
    private int mActiveDaySunday = 0;
    private int mTriggerValue = 0x80;
    private int mMasterDevice = 0;
    private int mMasterDeviceAutomationId = 0;
    private int mOverTriggerPosition = 0xFF;
    private int mUnderTriggerPosition = 0x00;
    private int mFinalPosition = 0x00;
    private int mOverTriggerSpeed = 0xFF;
    private int mUnderTriggerSpeed = 0xFF;


    public Event() {
    }
    public int getId() {
        return this.mId;
    }

    public void   setPlaceId(int placeId) {
        this.mPlaceId=placeId;
    }
    public int getPlaceId() {
        return this.mPlaceId;
    }
    public void   setId(int id) {
        this.mId=id;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName=name;
    }

    public double getValue() {
        return this.mValue;
    }

    public void setValue(double value) {
        this.mValue = value;
    }

    public boolean isActive() {
        return this.mActive;
    }

    public void setActive(boolean state) {
        this.mActive = state;
    }

    /**
     * Returns the stored list itself, so edits the caller makes change this Event's device entries
     * directly.
     */
    public List<DeviceEvent> getDeviceEvents()
    {
        return deviceEvents;
    }

    /**
     * Keeps the caller's reference rather than copying it, so a later setDevicesList clears and
     * refills the caller's list as well.
     */
    public void setDeviceEvents(List<DeviceEvent> deviceEvents) {
        this.deviceEvents = deviceEvents;
    }
    /**
     * Collects each entry's device id in first-seen order and drops repeats with a linear contains
     * check, O(n²) in the number of entries. For example, entries for devices 5, 3, 5 yield [5,
     * 3], and an empty list yields an empty result.
     */
    public List<Integer> getDevicesList()
    {
        List<Integer> devices=new ArrayList<>();
        for(int i=0;i<deviceEvents.size();i++)
        {
            if(!devices.contains(deviceEvents.get(i).getDeviceId()))
            {
                devices.add(deviceEvents.get(i).getDeviceId());
            }
        }
        return devices;
    }
    public void setDevicesList(List<Integer> devicesId)
    {
        // Clearing comes before the null check, so passing null leaves the event with no devices
        // rather than keeping the old ones.
        deviceEvents.clear();
        if(devicesId==null)return;
        // Creates one DeviceEvent per id and numbers deviceEventId from 1 in list order. Duplicate
        // ids stay separate entries: [7, 7, 9] gives entries 1→7, 2→7, 3→9, while getDevicesList
        // would then report [7, 9].
        for(int i=0;i<devicesId.size();i++)
        {
            DeviceEvent deviceEvent=new DeviceEvent();
            deviceEvent.setDeviceEventId(i+1);
            deviceEvent.setDeviceId(devicesId.get(i));
            deviceEvents.add(deviceEvent);
        }
    }

    public int getRepeatType()
    {
        return repeatType;
    }
    public void setRepeatType(int repeatType)
    {
        this.repeatType=repeatType;
    }

    public void setStartTime(int startTime) {
        this.mStartTime=startTime;
    }
    public int getStartTime() {
        return this.mStartTime;
    }
    public void setEndTime(int endTime) {
        this.mEndTime=endTime;
    }
    public int getEndTime() {
        return this.mEndTime;
    }
    public void setActiveDayMonday(int isMonday) {
        this.mActiveDayMonday=isMonday;
    }
    public int getActiveDayMonday() {
        return mActiveDayMonday;
    }

    public void setActiveDayTuesday(int isTuesday) {
        this.mActiveDayTuesday=isTuesday;
    }
    public int getActiveDayTuesday() {
        return mActiveDayTuesday;
    }

    public void setActiveDayWednesday(int isWednesday) {
        this.mActiveDayWednesday=isWednesday;
    }
    public int getActiveDayWednesday() {
        return mActiveDayWednesday;
    }

    public void setActiveDayThursday(int isThursday) {
        this.mActiveDayThursday=isThursday;
    }
    public int getActiveDayThursday() {
        return mActiveDayThursday;
    }

    public void setActiveDayFriday(int isFriday) {
        this.mActiveDayFriday=isFriday;
    }
    public int getActiveDayFriday() {
        return this.mActiveDayFriday;
    }

    public void setActiveDaySaturday(int isSaturday) {
        this.mActiveDaySaturday=isSaturday;
    }
    public int getActiveDaySaturday() {
        return this.mActiveDaySaturday;
    }
    public void setActiveDaySunday(int isSunday) {
        this.mActiveDaySunday=isSunday;
    }
    public int getActiveDaySunday() {
        return this.mActiveDaySunday;
    }
    public void setTriggerValue(int triggerValue)
    {
        this.mTriggerValue=triggerValue;
    }
    public int getTriggerValue() {
        return mTriggerValue;
    }
    public void setMasterDevice(int masterDevice)
    {
        this.mMasterDevice=masterDevice;
    }
    public int getMasterDevice() {
        return mMasterDevice;
    }
    public void setMasterDeviceAutomationId(int masterDeviceAutomationId)
    {
        this.mMasterDeviceAutomationId=masterDeviceAutomationId;
    }
    public int getMasterDeviceAutomationId() {
        return mMasterDeviceAutomationId;
    }
    public void setOverTriggerPosition(int overTriggerPosition)
    {
        this.mOverTriggerPosition=overTriggerPosition;
    }
    public int getOverTriggerPosition() {
        return mOverTriggerPosition;
    }
    public void setUnderTriggerPosition(int underTriggerPosition)
    {
        this.mUnderTriggerPosition=underTriggerPosition;
    }
    public int getUnderTriggerPosition() {
        return mUnderTriggerPosition;
    }
    public void setFinalPosition(int finalPosition)
    {
        this.mFinalPosition=finalPosition;
    }
    public int getFinalPosition() {
        return mFinalPosition;
    }
    public void setOverTriggerSpeed(int overTriggerSpeed)
    {
        this.mOverTriggerSpeed=overTriggerSpeed;
    }
    public int getOverTriggerSpeed() {
        return mOverTriggerSpeed;
    }
    public void setUnderTriggerSpeed(int underTriggerSpeed)
    {
        this.mUnderTriggerSpeed=underTriggerSpeed;
    }
    public int getUnderTriggerSpeed() {
        return mUnderTriggerSpeed;
    }


    /**
     * Builds a new Event and copies id, name, type, value, active flag, place, repeat type, times,
     * weekday flags, trigger and master settings, positions and speeds one setter at a time. A
     * field added to Event keeps its default in the copy unless a line is added here. The name
     * String is shared, which is harmless because Strings are immutable.
     */
    public Event getCopy(){
        Event temp=new Event();
        temp.setId(getId());
        temp.setName(this.getName());
        temp.setType(getType());
        temp.setValue(getValue());
        temp.setActive(isActive());
        temp.setPlaceId(getPlaceId());
        temp.setRepeatType(getRepeatType());
        temp.setStartTime(getStartTime());
        temp.setEndTime(getEndTime());
        temp.setActiveDayMonday(getActiveDayMonday());
        temp.setActiveDayTuesday(getActiveDayTuesday());
        temp.setActiveDayWednesday(getActiveDayWednesday());
        temp.setActiveDayThursday(getActiveDayThursday());
        temp.setActiveDayFriday(getActiveDayFriday());
        temp.setActiveDaySaturday(getActiveDaySaturday());
        temp.setActiveDaySunday(getActiveDaySunday());
        temp.setTriggerValue(getTriggerValue());
        temp.setMasterDevice(getMasterDevice());
        temp.setMasterDeviceAutomationId(getMasterDeviceAutomationId());
        temp.setOverTriggerPosition(getOverTriggerPosition());
        temp.setUnderTriggerPosition(getUnderTriggerPosition());
        temp.setFinalPosition(getFinalPosition());
        temp.setOverTriggerSpeed(getOverTriggerSpeed());
        temp.setUnderTriggerSpeed(getUnderTriggerSpeed());
        return temp;
    }
}
