/*
 * Pages through the user's friends, one OverlapFragment per friend. It shows a friend's
 * coordinates when the fragment calls back through IFragmentToActivity. onCreate reads the user's
 * number from the "username" preferences and starts GetFriends, which fetches the list off the
 * main thread through YesListContact.getFriends. Only after the fetch does the ViewPager get its
 * adapter. FriendsAdapter reads the friends field directly, so the field is replaced before the
 * adapter is set.
 */
package com.dorberia.findmyfriends.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.dorberia.findmyfriends.R;
import com.dorberia.findmyfriends.classes.MyToast1;
import com.dorberia.findmyfriends.classes.OverlapFragment;
import com.dorberia.findmyfriends.helper.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;

/** "See all": one OverlapFragment page per friend; tapping a picture shows where the friend is. */
public class Showallfriends extends DrawerActivity implements IFragmentToActivity {
    ViewPager pager;
    String number;
    /**
     * Starts empty, so the size is 0 until the fetch completes; onPostExecute replaces it as a
     * whole.
     */
    ArrayList<HashMap<String, String>> friends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showallfriends);
        setupDrawer(R.id.nav_seeall);

        pager = (ViewPager) findViewById(R.id.pager);
        // Gives "" when no number was saved, and the server is then asked for the friends of an
        // empty contact.
        number = getSharedPreferences("username", MODE_PRIVATE).getString("CONTACT", "");
        new GetFriends().execute();
    }

    /** OverlapFragment hands over the tapped friend's latitude and longitude. */
    @Override
    public void showToast(String latitude, String longitude) {
        MyToast1.show(this, "Latitude : " + latitude + "\nLongitude : " + longitude, true);
    }

    /** Called on a bare instance (no context): static state only. */
    public void test() {
        // Reads only GlobalVar's static fields, so it works on an instance with no context; a
        // value not yet set is logged as null.
        Log.d("Showallfriends", "latitude " + GlobalVar.getLatitude() + " longitude " + GlobalVar.getLongitude());
    }

    /**
     * The request runs in doInBackground, and the pager is touched only in onPostExecute, on the
     * main thread.
     */
    class GetFriends extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... voids) {
            return YesListContact.getFriends(number);
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // A failed request yields an empty list, so the pager shows no pages.
            friends = result;
            pager.setAdapter(new FriendsAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only the fragments near the current page and saves the state
     * of the rest, so a long friend list does not keep every page in memory.
     */
    class FriendsAdapter extends FragmentStatePagerAdapter {
        FriendsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to size - 1. The keys read here are the ones getFriends puts
            // into each map.
            HashMap<String, String> f = friends.get(position);
            return OverlapFragment.newInstance(f.get("profilepic"), f.get("name"), f.get("recivenumber"),
                    f.get("lat"), f.get("longi"));
        }

        @Override
        public int getCount() {
            return friends.size();
        }
    }
}
