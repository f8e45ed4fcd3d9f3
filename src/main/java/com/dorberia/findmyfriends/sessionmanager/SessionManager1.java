/*
 * Keeps one login flag in the private Login preferences file. The key name matches
 * SessionManager's, but the file differs, so the two flags are independent. Unlike SessionManager,
 * a missing value reads as logged in.
 */
package com.dorberia.findmyfriends.sessionmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager1 {
    // LogCat tag
    private static String TAG = SessionManager1.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "Login";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public SessionManager1(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // set login to student
    public void setLoginstudent(boolean isLoggedInstudent1){
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedInstudent1);
        // pref is read before the commit, so this logs the earlier stored value, or true when none
        // exists yet.
        Log.d("setlogin","jdisjfsjd"+pref.getBoolean(KEY_IS_LOGGEDIN, true));
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");

    }
    public boolean isLoggedIn(){
        Log.d("islogedin","islogedin"+pref.getBoolean(KEY_IS_LOGGEDIN, true));
        // Default true: a fresh install reports logged in until false is committed.
        return pref.getBoolean(KEY_IS_LOGGEDIN, true);
    }
}
