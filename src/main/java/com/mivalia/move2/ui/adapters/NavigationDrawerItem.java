package com.mivalia.move2.ui.adapters;

/**
 * One row of the navigation drawer menu: a title and an icon resource.
 */
public class NavigationDrawerItem {
    private final String mTitle;
    private final int mIcon;

    public NavigationDrawerItem(String title, int icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }
}
