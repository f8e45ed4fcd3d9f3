/*
 * Tests the contact-sync and location services, and provides helpers the other tests import. The
 * helpers are a contacts provider fed from a static array, login to seed users and set the current
 * number, drain to wait for queued AsyncTasks, and seeAll to read the local table sorted. Contact
 * sync is expected to keep phone contacts who are registered but not yet friends. The location
 * service is expected to post only after a move of more than a kilometre.
 */
package com.dorberia.findmyfriends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dorberia.findmyfriends.DataBaseLocal.SeeAllDB;
import com.dorberia.findmyfriends.Services.Mycontact;
import com.dorberia.findmyfriends.Services.Mylocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import server.FindMyFriendServer;

public class ServicesTest extends AppTest {
    static final String ME = "+919800000001";

    /** The phone's contacts: pairs of name and number. */
    public static class Contacts extends ContentProvider {
        /**
         * Read as consecutive name and number pairs. The field is static, so it keeps its value
         * across tests until contacts() replaces it.
         */
        static String[] rows = {};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (int i = 0; i < rows.length; i += 2) c.addRow(new Object[]{rows[i], rows[i + 1]});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void login(FindMyFriendServer server, String... numbers) {
        for (String n : numbers) {
            FindMyFriendServer.User u = new FindMyFriendServer.User();
            // The name is "Name" plus the last digit, e.g. +919800000002 gives Name2. Every
            // password is "pw".
            u.name = "Name" + n.substring(n.length() - 1);
            u.password = "pw";
            server.users.put(n, u);
        }
        // The first number given becomes the logged-in contact.
        app().getSharedPreferences("username", Context.MODE_PRIVATE).edit().putString("CONTACT", numbers[0]).commit();
    }

    static void contacts(String... nameNumber) {
        Contacts.rows = nameNumber;
        // Registered under the contacts authority so the app's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Waits until every AsyncTask started so far has run, then runs what they posted. */
    static void drain() throws Exception {
        // AsyncTask's serial executor runs tasks one at a time in order, so once this empty task
        // completes every earlier task has finished. The looper then runs what they posted.
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(10, TimeUnit.SECONDS);
        waitFor(() -> true);
    }

    static List<String> seeAll() {
        List<String> rows = new ArrayList<>();
        SeeAllDB db = new SeeAllDB(app());
        for (HashMap<String, String> u : db.getAllUsers()) rows.add(u.get("name") + " " + u.get("contact"));
        db.close();
        // Sorted so assertions do not depend on the table's row order.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void contactSyncKeepsPhoneContactsWhoAreUsersButNotFriends() {
        login(server, ME, "+919800000002", "+919800000003", "+919800000004");
        server.friends.add(Set.of(ME, "+919800000002"));
        // Numbers come in local, spaced and international formats: the own number, a friend, two
        // other users and one non-user. Only the two non-friend users should be kept, normalised
        // to the +91 form.
        contacts("Me", "09800000001", "Friend", "098000 00002", "Bob", "+91 98000 00003",
                "Carol", "09800000004", "Nonuser", "09800000009");
        ServiceController<Mycontact> sync = Robolectric.buildService(Mycontact.class).create().startCommand(0, 1);
        waitFor(() -> !seeAll().isEmpty());
        assertEquals(Arrays.asList("Bob +919800000003", "Carol +919800000004"), seeAll());

        // Registering the last number and syncing again, with Wi-Fi reported connected, adds it to
        // the table.
        login(server, ME, "+919800000009");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sync.startCommand(0, 2);
        waitFor(() -> seeAll().size() == 3);
        assertEquals(Arrays.asList("Bob +919800000003", "Carol +919800000004", "Nonuser +919800000009"), seeAll());
    }

    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void locationIsPostedAfterMovingMoreThanOneKilometre() throws Exception {
        login(server, ME);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the service posts a notification asking for GPS.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ServiceController<Mylocation> service = Robolectric.buildService(Mylocation.class).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Please Active Your GPS connaction", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Moving 0.004° of latitude is about 0.44 km at roughly 111 km per degree, so the second
        // fix is too close. The third is about 1.8 km from the second and 2.2 km from the first.
        double[][] runs = {{12.9716, 77.5946}, {12.9756, 77.5946}, {12.9916, 77.5946}};
        for (int i = 0; i < runs.length; i++) {
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(runs[i][0], runs[i][1]));
            service.startCommand(0, i + 2);
            drain();
            // The first fix only sets the starting point, so the server stays empty for runs 0 and
            // 1 and gets a position on run 2.
            assertEquals(i < 2, server.positions.isEmpty());
        }
        // The stored position is the third fix, kept as strings.
        assertEquals("12.9916", server.positions.get(ME).lat);
        assertEquals("77.5946", server.positions.get(ME).longi);
    }
}
