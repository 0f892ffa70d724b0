/*
 * Names the table and columns that hold cached order records, shared by the schema in
 * OrderDbHelper and by the inserts and JSON keys in UploadDataHelp.
 */
package com.transsion.pay.paysdk.manager.sqlite;

import android.provider.BaseColumns;

public class OrderContract {

   /**
    * _ID comes from BaseColumns and serves as the integer primary key. The create statement's
    * column order, not the order of these constants, sets the cursor positions that UploadDataHelp
    * reads back.
    */
   public static class OrderEntry implements BaseColumns {
        public static final String TABLE_NAME = "payorder";

        public static final String COLUMN_NAME_ORDERNUM = "orderNum";
        public static final String COLUMN_NAME_CPORDERID = "cpOrderId";
        public static final String COLUMN_NAME_APIKEY = "apiKey";
        public static final String COLUMN_NAME_MCCMNC = "mccMnc";
        public static final String COLUMN_NAME_AMOUNT = "amount";
        public static final String COLUMN_NAME_CURRENCY = "currency";
        public static final String COLUMN_NAME_SDKTRANSTIME = "sdkTransTime";
        public static final String COLUMN_NAME_PAYMODE = "payMode";
        public static final String COLUMN_NAME_GAID = "gaId";
        public static final String COLUMN_NAME_VERSIONCODE = "versionCode";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_CUSTOMID = "customId";
    }
}
