/*
 * Opens each of seven drawer screens in turn and fires every drawer item from it, checking which
 * screen starts and whether the session survives. The item for the screen already shown starts
 * nothing. Log-out starts the sign-up screen and ends the session, and that sign-up screen stays
 * put. A sign-up screen opened while a session exists goes on to the drawer home.
 */
package com.dorberia.findmyfriends;

import static com.dorberia.findmyfriends.FriendsTest.opened;
import static com.dorberia.findmyfriends.ServicesTest.ME;
import static com.dorberia.findmyfriends.ServicesTest.app;
import static com.dorberia.findmyfriends.ServicesTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.dorberia.findmyfriends.Activity.ChangePassword;
import com.dorberia.findmyfriends.Activity.MainActivity;
import com.dorberia.findmyfriends.Activity.NavigationDrawer;
import com.dorberia.findmyfriends.Activity.NewSignup;
import com.dorberia.findmyfriends.Activity.SeeProfile;
import com.dorberia.findmyfriends.Activity.Showallfriends;
import com.dorberia.findmyfriends.Activity.YesListContact;
import com.dorberia.findmyfriends.Activity.aboutus;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTest {
    @Test
    public void everyDrawerItemOpensItsScreenAndLogoutEndsTheSession() {
        login(server, ME);
        SessionManager session = new SessionManager(app());
        int[] items = {R.id.nav_mylocation, R.id.nav_contacts, R.id.nav_seefrndz, R.id.nav_seeall,
                R.id.nav_see_profile, R.id.nav_change_password, R.id.nav_About_us, R.id.nav_Logout};
        // screens[i] is the screen items[i] must open, so the two arrays have to stay in the same
        // order.
        Class<?>[] screens = {NavigationDrawer.class, MainActivity.class, YesListContact.class, Showallfriends.class,
                SeeProfile.class, ChangePassword.class, aboutus.class, NewSignup.class};
        Intent logout = null;
        // The last entry, sign-up, is only the log-out target and is never opened as a host.
        for (int s = 0; s < screens.length - 1; s++) {
            for (int i = 0; i < items.length; i++) {
                // Restored before every tap because the log-out item on the previous pass cleared
                // it.
                session.setLoginstudent(true);
                // Key "else" is given to every host. When a host opens ChangePassword, the started
                // intent must carry the same key.
                Intent start = new Intent(app(), screens[s]).putExtra("key", "else");
                Activity screen = Robolectric.buildActivity(screens[s].asSubclass(Activity.class), start).setup().get();
                ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
                Intent next = shadowOf(screen).getNextStartedActivity();
                String where = screens[s].getSimpleName() + " item " + i;
                // s == i pairs a host with its own item, for example MainActivity with
                // nav_contacts, which must start nothing.
                if (s == i) {
                    assertNull(where, next);
                    continue;
                }
                assertEquals(where, screens[i].getName(), next.getComponent().getClassName());
                if (screens[i] == ChangePassword.class) assertEquals("else", next.getStringExtra("key"));
                assertEquals(where, screens[i] != NewSignup.class, session.isLoggedIn());
                if (screens[i] == NewSignup.class) logout = next;
            }
        }
        // With the session ended, the sign-up screen opened by log-out starts nothing and does not
        // finish.
        NewSignup signup = Robolectric.buildActivity(NewSignup.class, logout).setup().get();
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertFalse(signup.isFinishing());

        session.setLoginstudent(true);
        assertEquals(NavigationDrawer.class.getName(), opened(Robolectric.buildActivity(NewSignup.class).setup().get()));
    }
}
