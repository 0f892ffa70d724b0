/*
 * Opens the configured database through SQLiteOpenHelper, with the file location resolved by
 * DatabaseContext, and forwards create and upgrade events to the config's listener when one is
 * set.
 */
package com.transsion.pay.paysdk.queue.database.local.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database = null;
    private DatabaseConfig config;

    public DatabaseHelper(DatabaseConfig config) {
        super(new DatabaseContext(config.getContext(), config), config.getName(), null, config.getVersion());
        this.config = config;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Returns the handle captured by onCreate or onUpgrade, which run inside the first
        // superclass call. When neither callback has fired, the superclass opens or returns its
        // own handle.
        return database != null ? database : super.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        if (config.getListener() != null) {
            config.getListener().onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database = db;
        if (config.getListener() != null) {
            config.getListener().onUpgrade(db, oldVersion, newVersion);
        }

    }
}
