/*
 * Pairs a title string with an int icon id, both set by the constructor.
 */
package com.cynodor.learncbse.models;

public class NavMenuModel {

    public NavMenuModel(String mTitle, int mIconId) {
        this.mTitle = mTitle;
        this.mIconId = mIconId;
    }

    public String mTitle;
    public int mIconId;
}
