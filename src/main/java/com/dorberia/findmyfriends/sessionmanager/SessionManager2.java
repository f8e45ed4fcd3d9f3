/*
 * Keeps a faculty login flag under isLoggedInFaculty in the private FacultyLogin preferences file.
 * setLoginfaculty writes and commits the flag, and isLoggedInfaculty reads it back. A missing
 * value reads as logged in.
 */
package com.dorberia.findmyfriends.sessionmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager2 {
    // LogCat tag
    private static String TAG = SessionManager2.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "FacultyLogin";

    private static final String KEY_IS_LOGGEDIN = "isLoggedInFaculty";

    public SessionManager2(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // set login to faculty
    public void setLoginfaculty(boolean isLoggedInfaculty){
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedInfaculty);
        // The value logged here comes from pref before the commit, so it is the old value, or true
        // when none exists yet.
        Log.d("setlogin","jdisjfsjd"+pref.getBoolean(KEY_IS_LOGGEDIN, true));
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");

    }
    public boolean isLoggedInfaculty(){
        Log.d("islogedin","islogedin"+pref.getBoolean(KEY_IS_LOGGEDIN, true));
        // Default true: with nothing committed yet, this returns true rather than false.
        return pref.getBoolean(KEY_IS_LOGGEDIN, true);
    }
}
