/*
 * Home screen after log-in. It shows the phone's last known coordinates once and starts the
 * Mycontact service each time it is created. On the first run it also schedules Mylocation to run
 * every fifteen minutes. The SessionManager3 flag records that the alarm is set, so later
 * creations skip the scheduling.
 */
package com.dorberia.findmyfriends.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.Services.Mycontact;
import com.dorberia.findmyfriends.Services.Mylocation;
import com.dorberia.findmyfriends.gps.GPSTracker;
import com.dorberia.findmyfriends.sessionmanager.SessionManager3;

/** The home after log-in ("my location"): the phone's position; starts the two services. */
public class NavigationDrawer extends DrawerActivity {
    TextView tvLocation;
    GPSTracker gpsTracker;
    SessionManager3 sessionManager3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        setupDrawer(R.id.nav_mylocation);

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        gpsTracker = new GPSTracker(this);
        // GPSTracker leaves both values at 0.0 when no provider has a position, so "Latitude :
        // 0.0" and "Longitude : 0.0" mean no position was known.
        tvLocation.setText("Latitude : " + gpsTracker.getLatitude() + "\nLongitude : " + gpsTracker.getLongitude());

        startService(new Intent(this, Mycontact.class));

        // the alarm is set once; "Alaram" remembers it
        sessionManager3 = new SessionManager3(getApplicationContext());
        if (!sessionManager3.isLoggedIn()) {
            Intent intent = new Intent(this, Mylocation.class);
            // Request code 0 and flags 0 give the same PendingIntent for the same Mylocation
            // intent each time it is built.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP with the current time fires right away and then about every fifteen
            // minutes, waking the device if it is asleep.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
            // Set only after the alarm is registered, so the next onCreate does not register it
            // again.
            sessionManager3.setLoginstudent(true);
        }
    }
}
