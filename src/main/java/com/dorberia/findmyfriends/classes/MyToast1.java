/*
 * Shows a toast built from the custom_toast layout instead of the default look. The text goes into
 * its toast_custom view, the toast sits bottom-centre 50 pixels above the edge, and the flag picks
 * long or short duration.
 */
package com.dorberia.findmyfriends.classes;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberia.findmyfriends.R;

public class MyToast1 {
    public static void show(Context context, String text, boolean longDuration) {
        LayoutInflater li = LayoutInflater.from(context);
        View layout = li.inflate(R.layout.custom_toast, null);
       TextView textV = (TextView) layout.findViewById(R.id.toast_custom);
        textV.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50);
        int dur = Toast.LENGTH_SHORT;
        if(longDuration){
            dur = Toast.LENGTH_LONG;
        }
        toast.setDuration(dur);
        // setView replaces the standard toast content, so the inflated layout is all the user
        // sees.
        toast.setView(layout);

        toast.show();
    }
}
