/*
 * Callback a fragment uses to pass a latitude and longitude to its activity.
 */
package com.dorberia.findmyfriends.Activity;

public interface IFragmentToActivity {
    public void showToast(String latitude, String longitude);
}
