package com.cynodor.learncbse.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session values, kept in one SharedPreferences file. A key that was never
 * written reads as an empty string or false.
 */
public class Pref {

    private static final String PREF_NAME = "learncbse_pref";

    private SharedPreferences mPreferences;

    public Pref(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Removes every stored value, as on deactivating the account.
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
