/*
 * Keeps one boolean flag under isLoggedIn in the private Alaram preferences file, separate from
 * the other session files despite the shared key name. setLoginstudent writes and commits it, and
 * isLoggedIn reads it with a missing value as false.
 */
package com.dorberia.findmyfriends.sessionmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager3 {
    // LogCat tag
    private static String TAG = SessionManager3.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "Alaram";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public SessionManager3(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // set login to student
    public void setLoginstudent(boolean isLoggedInstudent1){
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedInstudent1);
        // pref is read before the commit, so this logs the old stored value, or false when none
        // exists.
        Log.d("setlogin","jdisjfsjd"+pref.getBoolean(KEY_IS_LOGGEDIN, false));
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");

    }
    public boolean isLoggedIn(){
        Log.d("islogedin","islogedin"+pref.getBoolean(KEY_IS_LOGGEDIN, false));
        // Default false: before any commit, the flag reads as unset.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
