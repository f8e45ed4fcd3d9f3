/*
 * Remembers whether the app has been launched before, in a private preferences file of its own.
 * isFirstTimeLaunch returns true until the flag has been written. setFirstTimeLaunch stores the
 * new value and commits it synchronously.
 */
package com.dorberia.findmyfriends.sessionmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "findmyfriends-welcome";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    // Constructor
    public PrefManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's lifetime and reused by every setter call.
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // A missing key counts as a first launch, so a fresh install returns true.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
