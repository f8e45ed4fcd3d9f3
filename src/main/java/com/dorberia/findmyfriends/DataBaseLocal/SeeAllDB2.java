package com.dorberia.findmyfriends.DataBaseLocal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/** The name of a request's sender (Seeall2.db, table users with name as column 0 and contact as column 1). */
public class SeeAllDB2 extends SQLiteOpenHelper {

    public SeeAllDB2(Context context) {
        super(context, "Seeall2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Request opens the same file with openOrCreateDatabase, so the file may exist already.
        db.execSQL("CREATE TABLE IF NOT EXISTS users(name TEXT, contact TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

    public void insertUser(HashMap<String, String> queryValues) {
        ContentValues values = new ContentValues();
        values.put("name", queryValues.get("name"));
        values.put("contact", queryValues.get("contact"));
        getWritableDatabase().insert("users", null, values);
    }

    /** Empties the table. */
    public void deleteContact() {
        getWritableDatabase().delete("users", null, null);
    }
}
