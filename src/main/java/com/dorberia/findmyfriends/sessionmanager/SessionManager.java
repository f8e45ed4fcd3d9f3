/*
 * Keeps one login flag in the private FindmyFriendLogin preferences file. setLoginstudent writes
 * and commits the flag. isLoggedIn reads it and treats a missing value as logged out.
 */
package com.dorberia.findmyfriends.sessionmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "FindmyFriendLogin";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // set login to student
    public void setLoginstudent(boolean isLoggedInstudent1){
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedInstudent1);
        // pref is read before the commit, so this logs the previously stored value, not the one
        // just put into the editor.
        Log.d("setlogin","jdisjfsjd"+pref.getBoolean(KEY_IS_LOGGEDIN, false));
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");

    }
    public boolean isLoggedIn(){
        Log.d("islogedin","islogedin"+pref.getBoolean(KEY_IS_LOGGEDIN, false));
        // Default false: until setLoginstudent has committed a value, the user counts as not
        // logged in.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
