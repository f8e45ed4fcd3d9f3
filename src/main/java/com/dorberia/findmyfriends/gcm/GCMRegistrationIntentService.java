/*
 * An IntentService that gets a GCM token on its worker thread and reports the result by local
 * broadcast. Only receivers in this app that are registered for "RegistrationSuccess" or
 * "RegistrationError" get it.
 */
package com.dorberia.findmyfriends.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/** Gets the GCM token and broadcasts it locally as "RegistrationSuccess" (extra "token"), or "RegistrationError". */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        try {
            // getToken blocks on the network, which is allowed here because onHandleIntent runs
            // off the main thread; an IOException turns into the "RegistrationError" broadcast.
            String token = InstanceID.getInstance(getApplicationContext()).getToken("findmyfriend", "GCM");
            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);
        } catch (IOException e) {
            registrationComplete = new Intent("RegistrationError");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
