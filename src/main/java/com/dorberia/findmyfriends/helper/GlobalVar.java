/*
 * The Application class, whose static fields are shared by every screen in the process: the tapped
 * friend's coordinates, and the user's picture URL and name that DrawerActivity's header shows.
 * Each field is null until its setter runs, and all are lost when the process ends.
 */
package com.dorberia.findmyfriends.helper;

import android.app.Application;

/** The application; keeps the tapped friend's position and the user's picture and name for every screen. */
public class GlobalVar extends Application {
    private static String latitude;
    private static String longitude;
    /**
     * Picture URL; DrawerActivity adds "?" and the current time in milliseconds to it before
     * loading.
     */
    private static String pic;
    private static String name;

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        GlobalVar.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        GlobalVar.longitude = longitude;
    }

    public static String getpic() {
        return pic;
    }

    public static void setpic(String pic) {
        GlobalVar.pic = pic;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        GlobalVar.name = name;
    }
}
