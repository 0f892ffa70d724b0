/*
 * Creates and versions the local PayOrder.db, which holds cached order records in a single
 * payorder table whose columns are named in OrderContract.
 */
package com.transsion.pay.paysdk.manager.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "PayOrder.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * The column order here fixes the cursor positions read in UploadDataHelp: _id at 0, orderNum
     * at 1, through customId at 12. Every data column is TEXT, so amount and times are stored as
     * strings, and SQLite fills in the INTEGER PRIMARY KEY _id on insert.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + OrderContract.OrderEntry.TABLE_NAME + " (" +
            OrderContract.OrderEntry._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_ORDERNUM + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_CPORDERID + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_APIKEY + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_MCCMNC + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_AMOUNT + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_CURRENCY + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_SDKTRANSTIME + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_PAYMODE + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_GAID + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_VERSIONCODE + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_VERSION + TEXT_TYPE + COMMA_SEP +
            OrderContract.OrderEntry.COLUMN_NAME_CUSTOMID + TEXT_TYPE + ")";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + OrderContract.OrderEntry.TABLE_NAME;


    public OrderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    /**
     * Runs when DATABASE_VERSION differs from the stored version. The table is dropped together
     * with any rows not yet uploaded, so those orders are lost and the table starts empty.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除表，重新创建
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    /**
     * A lower DATABASE_VERSION gets the same drop-and-recreate as an upgrade, instead of
     * SQLiteOpenHelper's default of throwing.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
