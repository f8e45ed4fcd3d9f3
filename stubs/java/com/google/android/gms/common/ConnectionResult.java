// Stand-in for Google Play services' ConnectionResult (a host program on the phone, not to be had):
// only the SUCCESS code the app compares against.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
