/*
 * SQLite helper for shortcut.db with two tables. temp_data keeps one text value per url, a cache
 * of server replies. favorite keeps saved shortcuts under an autoincrement id. Each method gets
 * the database through getReadableDatabase or getWritableDatabase itself and closes any cursor it
 * opens, so callers only pass plain strings and maps.
 */
package com.fenrovex.shortcut.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database lokal: cache jawaban server per url (temp_data) dan daftar shortcut favorit.
 */
public class DBController extends SQLiteOpenHelper {
    private static final String DB_NAME = "shortcut.db";
    private static final int DB_VERSION = 1;

    public DBController(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE temp_data (url TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, class TEXT, title TEXT, url TEXT, logo TEXT, tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, losing the cache and all favorites, then rebuilds
        // them. Raising DB_VERSION therefore clears user data.
        db.execSQL("DROP TABLE IF EXISTS temp_data");
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
    }

    // cari data cache untuk url, null bila belum ada
    public String CariTempData(String url) {
        String data = null;
        // url is the primary key, so at most one row matches; no row gives null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM temp_data WHERE url = ?", new String[]{url});
        if (cursor.moveToFirst()) {
            data = cursor.getString(0);
        }
        cursor.close();
        return data;
    }

    // simpan (ganti) data cache untuk url
    public void isiTempData(String url, String data) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("data", data);
        // replace acts as insert-or-replace on the url primary key. A second call for the same url
        // overwrites the first value instead of failing.
        getWritableDatabase().replace("temp_data", null, values);
    }

    // id favorit yang sama persis, "0" bila belum ada
    public String CariIDfavorite(String className, String title, String url, String logo, String tag) {
        String id = "0";
        // All five values must equal the stored ones. The first match's id comes back as text.
        // AUTOINCREMENT ids start at 1, so the "0" default never collides with a real row.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id FROM favorite WHERE class IS ? AND title IS ? AND url IS ? AND logo IS ? AND tag IS ?",
                new String[]{className, title, url, logo, tag});
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        cursor.close();
        return id;
    }

    public void insertFavorite(HashMap<String, String> queryValues) {
        ContentValues values = new ContentValues();
        // Only these five keys are copied. Other keys in the map are ignored, and a missing key is
        // stored as null.
        for (String key : new String[]{"class", "title", "url", "logo", "tag"}) {
            values.put(key, queryValues.get(key));
        }
        // No check for an equal existing row, so two calls store a duplicate; CariIDfavorite can
        // tell whether the row already exists.
        getWritableDatabase().insert("favorite", null, values);
    }

    public void deleteFavorite(String id) {
        // An id with no matching row deletes nothing.
        getWritableDatabase().delete("favorite", "id = ?", new String[]{id});
    }

    public ArrayList<HashMap<String, String>> getListFavorite() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id returns favorites in insertion order.
        // Each map is keyed by column name, with every value read as a string.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, class, title, url, logo, tag FROM favorite ORDER BY id", null);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }
}
