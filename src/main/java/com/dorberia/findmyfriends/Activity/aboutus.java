package com.dorberia.findmyfriends.Activity;

import android.os.Bundle;

import com.dorberia.findmyfriends.R;

/** "About us": a plain page about the app. */
public class aboutus extends DrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setupDrawer(R.id.nav_About_us);
    }
}
