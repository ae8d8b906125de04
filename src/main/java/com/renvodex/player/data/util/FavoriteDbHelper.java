/*
 * Stores favorite channels in an SQLite table keyed by the channel id as text. insertFavorite
 * writes every field and replaces any row with the same id, and removeFavorite deletes by id. Both
 * queries rebuild Channel objects through read, which closes its cursor. The category id is stored
 * as text or null and is set back only when present. DatabaseHolder can keep a single helper made
 * from the application context.
 */
package com.renvodex.player.data.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvodex.player.model.Channel;

import java.util.ArrayList;

/**
 * Favorite channels in SQLite, one row per channel id, holding what Channel's setters take back.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "favorites";

    /**
     * The one shared helper of the process, made on first init.
     */
    public enum DatabaseHolder {
        INSTANCE;

        /**
         * Set by the first init; later calls keep that helper.
         */
        private FavoriteDbHelper helper;

        public synchronized void init(Context context) {
            if (helper == null) {
                // Using the application context keeps the helper from holding the activity that
                // first called init.
                helper = new FavoriteDbHelper(context.getApplicationContext());
            }
        }
    }

    public FavoriteDbHelper(Context context) {
        // Database version 1. onCreate runs only when the database file does not exist yet, so a
        // changed table definition does not reach existing databases without a higher version.
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, cat_id TEXT, category_name TEXT, title TEXT,"
                + " description TEXT, thumbnail TEXT, url TEXT, ccurl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertFavorite(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(channel.getId()));
        values.put("cat_id", channel.getCatId() == null ? null : String.valueOf(channel.getCatId()));
        values.put("category_name", channel.getCategoryName());
        values.put("title", channel.getTitle());
        values.put("description", channel.getDescription());
        values.put("thumbnail", channel.getThumbnail());
        values.put("url", channel.getUrl());
        values.put("ccurl", channel.getCcUrl());
        // CONFLICT_REPLACE makes inserting an id that already exists overwrite that row, so a
        // channel is stored at most once.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(Channel channel) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(channel.getId())});
    }

    public ArrayList<Channel> getFavoritesByChannel(String id) {
        return read(getReadableDatabase().query(TABLE, null, "id = ?", new String[]{id}, null, null, null));
    }

    public ArrayList<Channel> getFavorites() {
        return read(getReadableDatabase().query(TABLE, null, null, null, null, null, "title"));
    }

    private ArrayList<Channel> read(Cursor cursor) {
        ArrayList<Channel> channels = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Starts from a channel built with null, then fills it column by column through
                // the setters.
                Channel channel = new Channel(null);
                channel.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                String catId = cursor.getString(cursor.getColumnIndexOrThrow("cat_id"));
                // A null cat_id is never passed to setCatId.
                if (catId != null) {
                    channel.setCatId(catId);
                }
                channel.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
                channel.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                channel.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                channel.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
                channel.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                channel.setCcUrl(cursor.getString(cursor.getColumnIndexOrThrow("ccurl")));
                channels.add(channel);
            }
        } finally {
            cursor.close();
        }
        return channels;
    }
}
