/*
 * Gives every drawer screen the same toolbar, slide-out menu and header, and moves between screens
 * when a menu entry is tapped. A subclass calls setupDrawer after setContentView and passes the id
 * of its own menu item. That id is stored and compared in onNavigationItemSelected, so tapping the
 * current entry only closes the drawer. Picking another entry starts that screen and finishes this
 * one. The header shows whatever name and picture URL GlobalVar's static fields hold when
 * setupDrawer runs.
 */
package com.dorberia.findmyfriends.Activity;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;
import agency.tango.android.avatarviewpicasso.PicassoLoader;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.helper.GlobalVar;
import com.dorberia.findmyfriends.sessionmanager.SessionManager;

import java.util.Date;

/**
 * The toolbar and navigation drawer of the screens reached from the drawer menu. A screen calls
 * setupDrawer with its own menu item after setContentView; its layout holds drawer_layout, toolbar
 * and nav_view.
 */
public abstract class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Menu item id of the current screen, set by setupDrawer and compared on every tap.
     */
    int checkedItemId;

    protected void setupDrawer(int checkedItemId) {
        this.checkedItemId = checkedItemId;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the menu icon on the toolbar and opens or closes the drawer; syncState
        // makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header 0 is the NavigationView's first header view, the one holding the avatar and the
        // name.
        View v = navigationView.getHeaderView(0);
        String name = GlobalVar.getName();
        AvatarView refreshableAvatar = (AvatarView) v.findViewById(R.id.refreshable_avatar);
        IImageLoader imageLoader = new PicassoLoader();
        // Appending "?" and the current time in milliseconds makes each load use a different URL,
        // so an earlier cached copy of the picture at the same address is not reused; until it
        // loads, a placeholder built from the name is shown.
        imageLoader.loadImage(refreshableAvatar, new AvatarPlaceholder(name, 50),
                String.format("%s?%s", GlobalVar.getpic(), new Date().getTime()));
        TextView headerText = (TextView) v.findViewById(R.id.header_text);
        headerText.setText(name);
        // findItem gives null for an id that is not in the menu, so the id passed in must be one
        // of nav_view's items.
        navigationView.getMenu().findItem(checkedItemId).setChecked(true);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Class<?> next = null;
        // Tapping the current screen's entry leaves next null, so nothing is started and the
        // drawer just closes.
        if (id == checkedItemId) {
            // already on this screen
        } else if (id == R.id.nav_mylocation) {
            next = NavigationDrawer.class;
        } else if (id == R.id.nav_contacts) {
            next = MainActivity.class;
        } else if (id == R.id.nav_seefrndz) {
            next = YesListContact.class;
        } else if (id == R.id.nav_seeall) {
            next = Showallfriends.class;
        } else if (id == R.id.nav_see_profile) {
            next = SeeProfile.class;
        } else if (id == R.id.nav_change_password) {
            next = ChangePassword.class;
        } else if (id == R.id.nav_About_us) {
            next = aboutus.class;
        } else if (id == R.id.nav_Logout) {
            MyToast1.show(this, "You are loged out..", true);
            // Clearing the SessionManager login flag comes before NewSignup opens.
            new SessionManager(this).setLoginstudent(false);
            next = NewSignup.class;
        }
        if (next != null) {
            Intent i = new Intent(this, next);
            if (next == ChangePassword.class) {
                // ChangePassword gets extra "key" set to "else" only when it is opened from this
                // drawer.
                i.putExtra("key", "else");
            }
            startActivity(i);
            // Finishing keeps a single drawer screen alive, so back from the new screen does not
            // return here.
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tap as handled, which lets the NavigationView show the item as
        // selected.
        return true;
    }
}
