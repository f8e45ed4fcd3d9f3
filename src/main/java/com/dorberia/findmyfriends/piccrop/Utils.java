/*
 * Turns a filesystem path into a file-scheme Uri for image handling.
 */
package com.dorberia.findmyfriends.piccrop;

import android.net.Uri;

import java.io.File;

public class Utils {
        public static Uri getImageUri(String path) {
                return Uri.fromFile(new File(path));
            }
    }
