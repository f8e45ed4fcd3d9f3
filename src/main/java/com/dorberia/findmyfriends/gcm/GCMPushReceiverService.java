/*
 * Turns each incoming GCM push into a system notification. onMessageReceived reads the message and
 * title extras, and sendNotification builds a notification whose tap opens Request with both
 * values as extras. The title reaches sendNotification only through the number field, so it must
 * be set before that call. One random code serves as both the PendingIntent request code and the
 * notification id.
 */
package com.dorberia.findmyfriends.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.dorberia.findmyfriends.Activity.Request;
import com.dorberia.findmyfriends.R;

import java.util.Random;

public class GCMPushReceiverService extends GcmListenerService {
	String number;
    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");

         number=data.getString("title");
         
        sendNotification(message);
    }

    private void sendNotification(String message) {
        Intent intent = new Intent(this, Request.class);
        intent.putExtra("message", message);
        intent.putExtra("number",number);
        // CLEAR_TOP makes an existing Request instance on the back stack come to the front instead
        // of stacking a new one above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fresh code per push usually gives each notification its own PendingIntent and id, so a
        // new push shows beside earlier ones instead of replacing their extras.
        int requestCode = generateRandom();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_b)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentTitle("find my friend")
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(requestCode, noBuilder.build());
    }

    public int generateRandom() {
        Random random = new Random();
        // nextInt(8999) yields 0 to 8998, so the result lies between 1000 and 9998.
        return random.nextInt(9999 - 1000) + 1000;
    }
}
