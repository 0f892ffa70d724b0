/*
 * Holds the settings one database is built from: a directory path, a file name, a schema version,
 * the Android context and a listener for create and upgrade events. DatabaseHelper and
 * DatabaseContext read these values, and DatabaseProvider may overwrite empty or negative ones
 * with the static defaults.
 */
package com.transsion.pay.paysdk.queue.database.local.database;

import android.content.Context;

import com.transsion.pay.paysdk.queue.database.local.database.listener.DatabaseListener;
import com.transsion.pay.paysdk.queue.database.local.database.listener.DefaultDatabaseListener;

public final class DatabaseConfig {

    /**
     * Shared defaults that each new config copies in its constructor and that DatabaseProvider
     * falls back to. Changing them later does not alter configs already built.
     */
    public static String defaultPath = "/TigerDB/";
    public static String defaultName = "Tiger.db";
    public static int defaultVersion = 1;
    private String path;
    private String name;
    private int version;
    private Context context;
    private DatabaseListener listener;

    public DatabaseConfig(Context context) {
        path = defaultPath;
        name = defaultName;
        version = defaultVersion;
        this.context = context;
        listener = new DefaultDatabaseListener();
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public DatabaseListener getListener() {
        return listener;
    }

    public void setListener(DatabaseListener listener) {
        this.listener = listener;
    }
}
