package com.dorberia.findmyfriends.DataBaseLocal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** The app users among the phone's contacts (Seeall.db, table users(name, contact)). */
public class SeeAllDB extends SQLiteOpenHelper {

    public SeeAllDB(Context context) {
        this(context, "Seeall.db");
    }

    SeeAllDB(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Mycontact and Request open the same files with openOrCreateDatabase, so a file may exist already.
        db.execSQL("CREATE TABLE IF NOT EXISTS users(name TEXT, contact TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

    /** Stores name and contact; a contact already stored is replaced, so each number stays one row. */
    public void insertUser(HashMap<String, String> queryValues) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("users", "contact=?", new String[]{queryValues.get("contact")});
        ContentValues values = new ContentValues();
        values.put("name", queryValues.get("name"));
        values.put("contact", queryValues.get("contact"));
        db.insert("users", null, values);
    }

    public void deleteContact(String contact) {
        getWritableDatabase().delete("users", "contact=?", new String[]{contact});
    }

    /** Every row as a map with "name" and "contact". */
    public ArrayList<HashMap<String, String>> getAllUsers() {
        ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
        Cursor cursor = getWritableDatabase().query("users", new String[]{"name", "contact"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", cursor.getString(0));
            map.put("contact", cursor.getString(1));
            users.add(map);
        }
        cursor.close();
        return users;
    }
}
