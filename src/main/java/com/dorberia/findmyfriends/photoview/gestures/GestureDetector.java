/*
 * Touch-gesture detector contract: takes MotionEvents, reports scaling state, notifies one
 * listener.
 */
package com.dorberia.findmyfriends.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent event);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
