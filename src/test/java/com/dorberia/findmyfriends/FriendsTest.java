/*
 * Covers the profile screen and photo upload, friend requests arriving by push, and the home,
 * contacts and friends screens, all against the per-test server. Users are seeded through
 * ServicesTest.login, which logs in the first number given, and each friendship is an unordered
 * pair of numbers in server.friends. Views are read with text(), started screens with opened(),
 * and deliverRequest turns a push message into the request screen through the notification it
 * posts.
 */
package com.dorberia.findmyfriends;

import static com.dorberia.findmyfriends.ServicesTest.ME;
import static com.dorberia.findmyfriends.ServicesTest.app;
import static com.dorberia.findmyfriends.ServicesTest.at;
import static com.dorberia.findmyfriends.ServicesTest.contacts;
import static com.dorberia.findmyfriends.ServicesTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberia.findmyfriends.Activity.MainActivity;
import com.dorberia.findmyfriends.Activity.NavigationDrawer;
import com.dorberia.findmyfriends.Activity.Request;
import com.dorberia.findmyfriends.Activity.SeeProfile;
import com.dorberia.findmyfriends.Activity.Showallfriends;
import com.dorberia.findmyfriends.Activity.YesListContact;
import com.dorberia.findmyfriends.DataBaseLocal.SeeAllDB;
import com.dorberia.findmyfriends.Services.Mycontact;
import com.dorberia.findmyfriends.Services.Mylocation;
import com.dorberia.findmyfriends.gcm.GCMPushReceiverService;
import com.dorberia.findmyfriends.helper.GlobalVar;
import com.dorberia.findmyfriends.piccrop.ImageCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import server.FindMyFriendServer;

public class FriendsTest extends AppTest {
    /**
     * login names users after the last digit, so these become Name2 and Name3.
     */
    static final String RAVI = "+919800000002", ANU = "+919800000003";

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String opened(Activity a) {
        // Consumes the next started activity and returns its class name.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileShowsUserAndUploadsCroppedPicture() throws Exception {
        login(server, ME, RAVI);
        // One friendship, so the card's count field is expected to show 1.
        server.friends.add(Set.of(ME, RAVI));
        SeeProfile profile = Robolectric.buildActivity(SeeProfile.class).setup().get();
        ListView list = profile.findViewById(R.id.ls);
        waitFor(() -> list.getChildCount() > 0);
        View card = list.getChildAt(0);
        assertEquals("Name1", text(card, R.id.textViewName_name));
        assertEquals(ME, text(card, R.id.textViewnumber));
        assertEquals("1", text(card, R.id.textview_number_frd_req));
        // Loading the profile also records the user's name in GlobalVar.
        assertEquals("Name1", GlobalVar.getName());

        card.findViewById(R.id.profile_image_see).performClick();
        // An always-true condition just runs the looper once, so the chooser dialog appears.
        waitFor(() -> true);
        // Item 1 is Gallery, so the crop screen is requested with action-gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals("action-gallery", crop.intent.getStringExtra("ACTION"));

        // A red 40 by 40 JPEG plays the cropped result and is returned by path in the "image-path"
        // extra.
        File jpeg = new File(profile.getFilesDir(), "temp_photo.jpg");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("image-path", jpeg.getPath()));
        // The upload finishes this screen, shows a toast and starts the profile again.
        waitFor(profile::isFinishing);
        assertEquals("Update Successfully", toast());
        Intent again = shadowOf(profile).getNextStartedActivity();
        Robolectric.buildActivity(SeeProfile.class, again).setup();
        // The reloaded profile must fetch a picture URL on the test server's port, and the served
        // image keeps the 40-pixel width.
        waitFor(() -> GlobalVar.getpic().contains(":" + server.port() + "/"));
        Bitmap served = BitmapFactory.decodeStream(new URL(GlobalVar.getpic()).openStream());
        assertEquals(40, served.getWidth());
    }

    static Request deliverRequest(String from) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so index 0 is the one this push posts.
        nm.cancelAll();
        // The push carries the message prefix, with the sender's number as the title.
        Intent gcm = new Intent().putExtra("message", "Friend request from ").putExtra("title", from);
        Robolectric.buildService(GCMPushReceiverService.class, gcm).create().startCommand(0, 1);
        // The notification's content intent is what opens the Request screen.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Request.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(Request.class, open).setup().get();
    }

    static AlertDialog dialog(String message) {
        // The message TextView is read from the dialog's window to compare its text.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), android.R.id.message));
        return d;
    }

    @Test
    public void friendRequestIsAcceptedOrDeclined() {
        login(server, ME, RAVI, ANU);
        // The first sender is in the phone contacts, so the dialog shows the contact name. The
        // second is not, so the raw number is shown.
        contacts("Ravi", "098000 00002");
        Request accept = deliverRequest(RAVI);
        dialog("Friend request from Ravi").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(accept::isFinishing);
        assertEquals(NavigationDrawer.class.getName(), opened(accept));
        // Accepting adds the pair on the server, declining leaves the set unchanged, and both
        // return to the drawer home.
        assertEquals(Set.of(Set.of(ME, RAVI)), server.friends);

        Request decline = deliverRequest(ANU);
        dialog("Friend request from " + ANU).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(decline::isFinishing);
        assertEquals(NavigationDrawer.class.getName(), opened(decline));
        assertEquals(Set.of(Set.of(ME, RAVI)), server.friends);
    }

    @Test
    public void homeContactsAndFriendScreens() {
        login(server, ME, RAVI, ANU);
        server.friends.add(Set.of(ME, RAVI));
        server.friends.add(Set.of(ME, ANU));
        // charAt(12) is the last digit, giving positions 12.52/77.52 and 12.53/77.53.
        for (String n : new String[]{RAVI, ANU}) {
            FindMyFriendServer.Position p = new FindMyFriendServer.Position();
            p.lat = "12.5" + n.charAt(12);
            p.longi = "77.5" + n.charAt(12);
            server.positions.put(n, p);
        }
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(12.97, 77.59));
        NavigationDrawer home = Robolectric.buildActivity(NavigationDrawer.class).setup().get();
        // The home screen prints the device's last GPS fix.
        assertEquals("Latitude : 12.97\nLongitude : 77.59", text(home.findViewById(android.R.id.content), R.id.tvLocation));
        // Opening home also starts the contact sync service and schedules the location service
        // through an alarm.
        assertEquals(Mycontact.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Mylocation.class.getName(), alarm.getComponent().getClassName());
        // A second home screen must not schedule another alarm; the first was already taken by
        // getNextScheduledAlarm.
        Robolectric.buildActivity(NavigationDrawer.class).setup();
        assertNull(alarms.peekNextScheduledAlarm());

        HashMap<String, String> row = new HashMap<>();
        row.put("name", "Bob");
        row.put("contact", "+919800000004");
        // The contacts screen lists rows from the local SeeAllDB table.
        new SeeAllDB(app()).insertUser(row);
        ListView contacts = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ls);
        assertEquals("Bob", text(contacts.getChildAt(0), android.R.id.text1));
        assertEquals("+919800000004", text(contacts.getChildAt(0), android.R.id.text2));

        ListView friends = Robolectric.buildActivity(YesListContact.class).setup().get().findViewById(R.id.ls);
        // The friends list loads from the server in the background. Row order is not fixed, so
        // rows are compared as a set.
        waitFor(() -> friends.getChildCount() == 2);
        assertEquals(Set.of("Name2 " + RAVI, "Name3 " + ANU), Set.of(
                text(friends.getChildAt(0), android.R.id.text1) + " " + text(friends.getChildAt(0), android.R.id.text2),
                text(friends.getChildAt(1), android.R.id.text1) + " " + text(friends.getChildAt(1), android.R.id.text2)));

        // One page per friend. Page order is not fixed, so page 0's number is parsed back to find
        // that friend's position.
        ViewPager pager = Robolectric.buildActivity(Showallfriends.class).setup().get().findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        String number = text(page, R.id.address5).substring("Number : ".length());
        // Tapping the cover shows that friend's coordinates in a toast.
        page.findViewById(R.id.image_cover).performClick();
        FindMyFriendServer.Position p = server.positions.get(number);
        assertEquals("Latitude : " + p.lat + "\nLongitude : " + p.longi, toast());
    }
}
