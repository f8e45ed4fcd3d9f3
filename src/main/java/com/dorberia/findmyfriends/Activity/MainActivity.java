/*
 * Lists the app users among the phone's contacts, read once from SeeAllDB when the screen is
 * created, with the name above the number. The list is not refreshed while the screen stays open.
 */
package com.dorberia.findmyfriends.Activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorberia.findmyfriends.DataBaseLocal.SeeAllDB;
import com.dorberia.findmyfriends.R;

import java.util.ArrayList;
import java.util.HashMap;

/** "Contacts": the app users among the phone's contacts, as Mycontact stored them in Seeall.db. */
public class MainActivity extends DrawerActivity {
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupDrawer(R.id.nav_contacts);

        lv = (ListView) findViewById(R.id.ls);
        ArrayList<HashMap<String, String>> users = new SeeAllDB(this).getAllUsers();
        // SimpleAdapter puts "name" in text1 and "contact" in text2 of the built-in two-line row;
        // an empty table gives an empty list.
        lv.setAdapter(new SimpleAdapter(this, users, android.R.layout.simple_list_item_2,
                new String[]{"name", "contact"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
