package com.mivalia.move2.data.model;

import com.mivalia.move2.Constants;

/**
 * An area is a mesh group of one place. Its database id and its group id (areaID) are the same
 * number: commands address the group with getId().
 */
public class Area {

    private int mId = Constants.INVALID_VALUE;
    private int mAreaID = Constants.INVALID_VALUE;
    private String mName;
    private boolean mIsFavorite;
    private int mPlaceID = Constants.INVALID_VALUE;
    /**
     * Index of the last command sent to the group, 0..39; kept in memory only.
     */
    private int mCmdIndex;

    public Area() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getAreaID() {
        return mAreaID;
    }

    public void setAreaID(int areaID) {
        mAreaID = areaID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public int getPlaceID() {
        return mPlaceID;
    }

    public void setPlaceID(int placeID) {
        mPlaceID = placeID;
    }

    public int getCmdIndex() {
        return mCmdIndex;
    }

    public void setCmdIndex(int cmdIndex) {
        mCmdIndex = cmdIndex;
    }
}
