/*
 * Holds the app's custom permission names as constants, each prefixed with the package name.
 */
package com.dorberia.findmyfriends;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.dorberia.findmyfriends.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.dorberia.findmyfriends.permission.MAPS_RECEIVE";
    }
}
