package com.dorberia.findmyfriends.DataBaseLocal;

import android.content.Context;

/** The name of a request's sender (Seeall2.db, table users with name as column 0 and contact as column 1). */
public class SeeAllDB2 extends SeeAllDB {

    public SeeAllDB2(Context context) {
        super(context, "Seeall2.db");
    }

    /** Empties the table. */
    public void deleteContact() {
        getWritableDatabase().delete("users", null, null);
    }
}
