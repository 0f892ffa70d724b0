/*
 * Sends order-creation records to the order upload endpoint and keeps them in the local SQLite
 * table when they cannot be delivered. uploadCreateOrderInfo builds one request from the two
 * entities. It posts that request, or, when offline, on a request failure or on any response code
 * other than "0000", inserts it as a row through a background NoRetDbCommand. upLoadDbData reads
 * every cached row off the main thread and turns each into a JSON string. It posts them together
 * as one array from the main-thread result callback and deletes the rows after a "0000" reply.
 * Both paths share the lazily built dbHelper of the single instance.
 */
package com.transsion.pay.paysdk.manager.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CreateOrderResponse;
import com.transsion.pay.paysdk.manager.entity.Request;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Configure;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class UploadDataHelp {

    /**
     * Returns the one object held by the nested holder class; the JVM creates it once, when that
     * class is first used.
     */
    public static UploadDataHelp getInstance(){
        return UploadDataHelp.instance.INSTANCE;
    }

    /**
     * Created inside a background command when still null. upLoadDbData closes it after each read
     * and each delete, and later calls to getReadableDatabase or getWritableDatabase open the
     * database again through it.
     */
    public OrderDbHelper dbHelper;

    /**
     * 上传订单数据，若上传失败或当时没有网络连接，数据将被缓存于本地SQLite，以便之后再上传
     * @param statisticsEntity
     * @param payEntity
     */
    public void uploadCreateOrderInfo(final StartPayEntity statisticsEntity, StatisticsEntity payEntity){
        // With either argument null nothing is sent or cached.
        if(statisticsEntity==null||payEntity==null)return;
        final Request.OrderCreateRequest orderRequest=new Request.OrderCreateRequest();
        orderRequest.orderNum=payEntity.orderNum;
        // The caller's order id comes from the StartPayEntity's orderNum, while orderNum itself
        // comes from the StatisticsEntity, so the two sources must not be swapped.
        orderRequest.cpOrderId=statisticsEntity.orderNum;
        orderRequest.apiKey=payEntity.apikey;
        orderRequest.amount=statisticsEntity.amount;
        orderRequest.currency=statisticsEntity.currency;
        orderRequest.gaId= CommonUtils.getDeviceId();
        // versionCode is always the string "54", whatever Configure.SDK_VERSION holds.
        orderRequest.versionCode= String.valueOf(54);
        orderRequest.version= String.valueOf(Configure.SDK_VERSION);
        orderRequest.mccMnc= PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        orderRequest.payMode=statisticsEntity.payMode;
        // Stamped once here in epoch milliseconds, so a record cached now and uploaded later still
        // carries the time it was first built.
        orderRequest.sdkTransTime=String.valueOf(System.currentTimeMillis());
        orderRequest.customId=payEntity.custid;

        // When offline, the record goes straight to the database and the method returns without a
        // network request.
        if(!NetworkUtils.isNetConnected(GlobalCache.getInstance().mContext)){
            new NoRetDbCommand(){
                @Override
                public Void runInBackground() {
                    try{
                        if(dbHelper==null){
                            dbHelper=new OrderDbHelper(GlobalCache.getInstance().mContext);
                        }
                        // The final orderRequest is captured by the anonymous command, so the
                        // background thread writes exactly the values built above.
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_ORDERNUM, orderRequest.orderNum);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_CPORDERID, orderRequest.cpOrderId);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_APIKEY, orderRequest.apiKey);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_MCCMNC, orderRequest.mccMnc);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_AMOUNT, orderRequest.amount);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_CURRENCY, orderRequest.currency);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_SDKTRANSTIME,orderRequest.sdkTransTime);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_PAYMODE, orderRequest.payMode);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_GAID, orderRequest.gaId);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_VERSIONCODE,orderRequest.versionCode);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_VERSION,orderRequest.version);
                        values.put(OrderContract.OrderEntry.COLUMN_NAME_CUSTOMID,orderRequest.customId);
                        // Each insert gets a new, increasing _id, and upLoadDbData later relies on
                        // that id to decide which rows to delete.
                        db.insert(OrderContract.OrderEntry.TABLE_NAME, null, values);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
            return;
        }

        // A single order is wrapped in brackets so the server receives the same JSON-array shape
        // that upLoadDbData sends for many rows, e.g. "[{...}]".
        NetClient.requestPost(ApiConsts.URL_UPLOAD_ORDER_INFO, "[" + PayUtil.toJson(orderRequest) + "]", new ObjectCallBack<CreateOrderResponse>() {
            @Override
            public void onFailure(Call call, int statusCode, String response) {
                // A failed request stores the same record, so it is retried by a later
                // upLoadDbData call.
                new NoRetDbCommand(){
                    @Override
                    public Void runInBackground() {
                        try{
                            if(dbHelper==null){
                                dbHelper=new OrderDbHelper(GlobalCache.getInstance().mContext);
                            }
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_ORDERNUM, orderRequest.orderNum);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_CPORDERID, orderRequest.cpOrderId);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_APIKEY, orderRequest.apiKey);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_MCCMNC, orderRequest.mccMnc);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_AMOUNT, orderRequest.amount);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_CURRENCY, orderRequest.currency);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_SDKTRANSTIME,orderRequest.sdkTransTime);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_PAYMODE, orderRequest.payMode);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_GAID, orderRequest.gaId);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_VERSIONCODE,orderRequest.versionCode);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_VERSION,orderRequest.version);
                            values.put(OrderContract.OrderEntry.COLUMN_NAME_CUSTOMID,orderRequest.customId);
                            db.insert(OrderContract.OrderEntry.TABLE_NAME, null, values);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }

            @Override
            public void onResponse(Call call, CreateOrderResponse response) {

                // A reply arrived but its code is not "0000", so the record is cached as if the
                // request had failed. On "0000" nothing is written.
                if (!TextUtils.equals(response.code, "0000")) {
                    new NoRetDbCommand() {
                        @Override
                        public Void runInBackground() {
                            try {
                                if (dbHelper == null) {
                                    dbHelper = new OrderDbHelper(GlobalCache.getInstance().mContext);
                                }
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_ORDERNUM, orderRequest.orderNum);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_CPORDERID, orderRequest.cpOrderId);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_APIKEY, orderRequest.apiKey);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_MCCMNC, orderRequest.mccMnc);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_AMOUNT, orderRequest.amount);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_CURRENCY, orderRequest.currency);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_SDKTRANSTIME,orderRequest.sdkTransTime);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_PAYMODE, orderRequest.payMode);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_GAID, orderRequest.gaId);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_VERSIONCODE, orderRequest.versionCode);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_VERSION, orderRequest.version);
                                values.put(OrderContract.OrderEntry.COLUMN_NAME_CUSTOMID, orderRequest.customId);
                                db.insert(OrderContract.OrderEntry.TABLE_NAME, null, values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        });

    }

    /**
     * 上传数据库的订单数据，并在上传成功后删除已上传数据
     */
    public void upLoadDbData(){

        // When offline, the database is not even read; cached rows wait for a later call.
        if(!NetworkUtils.isNetConnected(GlobalCache.getInstance().mContext))return;
        // Reads every cached row on the background thread. onResult then runs on the main thread
        // with those rows and uploads them.
        new DbCommand<List<String>>(){

            @Override
            public void onResult(List<String> t) {
                // Null means reading failed before the list existed, and empty means no cached
                // rows; in both cases no request is made.
                if(t==null||t.size()==0)return;

                // Connectivity is checked again because it may have changed while the rows were
                // being read.
                if(!NetworkUtils.isNetConnected(GlobalCache.getInstance().mContext)) return;

                // ArrayList.toString joins the JSON strings with ", " inside brackets. For rows
                // {"_id":1,...} and {"_id":2,...} the body is "[{"_id":1,...}, {"_id":2,...}]", a
                // JSON array.
                NetClient.requestPost(ApiConsts.URL_UPLOAD_ORDER_INFO, t.toString(), new ObjectCallBack<CreateOrderResponse>() {
                    // On failure nothing is deleted, so the same rows are sent again on a later
                    // call.
                    @Override
                    public void onFailure(Call call, int statusCode, String response) {

                    }

                    @Override
                    public void onResponse(Call call, CreateOrderResponse response) {
                        // Only a "0000" reply removes rows; any other code leaves them for the
                        // next upload.
                        if(TextUtils.equals(response.code,"0000")){
                            new NoRetDbCommand(){
                                @Override
                                public Void runInBackground() {
                                    try {
                                        if(t==null||t.size()==0) return null;
                                        if(dbHelper==null){
                                            dbHelper=new OrderDbHelper(GlobalCache.getInstance().mContext);
                                        }
                                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                                        // Takes _id from the last JSON string in the uploaded
                                        // list; JSONObject.getString turns the stored number into
                                        // text, e.g. 7 becomes "7".
                                        String earliestId=new JSONObject(t.get(t.size()-1)).getString(OrderContract.OrderEntry._ID);
                                        int earliestIds=0;
                                        if(!TextUtils.isEmpty(earliestId))
                                            earliestIds=Integer.parseInt(earliestId);
                                        // Builds the clause "_id<=7" for that example. Every row
                                        // with an id up to the list's last id is removed, and rows
                                        // inserted after the read with higher ids stay. If the id
                                        // were empty, the bound stays 0.
                                        String sql=OrderContract.OrderEntry._ID+"<="+earliestIds;
                                        db.delete(OrderContract.OrderEntry.TABLE_NAME,sql,null);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }finally {
                                        // Closes the shared helper after the delete, whether or
                                        // not it succeeded.
                                        if(dbHelper!=null) {
                                            dbHelper.close();
                                        }
                                    }
                                    return null;
                                }
                            }.execute();
                        }
                    }
                });
            }

            @Override
            public List<String> runInBackground() {
                SQLiteDatabase db=null;
                Cursor cursor=null;
                List<String> modelList=null;
                try{
                    if(dbHelper==null){
                        dbHelper=new OrderDbHelper(GlobalCache.getInstance().mContext);
                    }
                    db=dbHelper.getReadableDatabase();
                    // SELECT * returns the columns in the create-statement order, which the
                    // positional getString calls below depend on.
                    cursor=db.rawQuery(new StringBuffer().append("SELECT * FROM ").append(OrderContract.OrderEntry.TABLE_NAME).toString(),null);
                    modelList=new ArrayList<>();
                    // The reads run inside one transaction that is marked successful only when
                    // every row has been converted, and endTransaction always runs.
                    db.beginTransaction();
                    try {
                        while (cursor.moveToNext()){
                            JSONObject orderModel=new JSONObject();
                            // _id is looked up by name; the other twelve columns are read by fixed
                            // position 1 to 12.
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(OrderContract.OrderEntry._ID));
                            orderModel.put(OrderContract.OrderEntry._ID,id);
                            String orderNum = cursor.getString(1);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_ORDERNUM,orderNum);
                            String cpOrderId = cursor.getString(2);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_CPORDERID,cpOrderId);
                            String apiKey = cursor.getString(3);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_APIKEY,apiKey);
                            String mccMnc = cursor.getString(4);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_MCCMNC,mccMnc);
                            String amount = cursor.getString(5);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_AMOUNT,amount);
                            String currency = cursor.getString(6);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_CURRENCY,currency);
                            String sdkTransTime = cursor.getString(7);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_SDKTRANSTIME,sdkTransTime);
                            String payMode = cursor.getString(8);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_PAYMODE,payMode);
                            String gaId = cursor.getString(9);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_GAID,gaId);
                            String versionCode = cursor.getString(10);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_VERSIONCODE,versionCode);
                            String version = cursor.getString(11);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_VERSION,version);
                            String customId = cursor.getString(12);
                            orderModel.put(OrderContract.OrderEntry.COLUMN_NAME_CUSTOMID,customId);
                            // Each row becomes one JSON object string that keeps its _id, which
                            // the delete step later reads back from the last string.
                            modelList.add(orderModel.toString());
                        }
                        db.setTransactionSuccessful();
                    }finally {
                        db.endTransaction();
                    }
                }catch (Exception e){
                    // 出错时返回已读取到的数据
                }finally {
                    // The cursor and the helper are closed even after an exception, so each call
                    // opens the database anew.
                    if(cursor!=null){
                        cursor.close();
                    }
                    if(dbHelper!=null) {
                        dbHelper.close();
                    }
                }
                // Returns null if the helper or query failed before the list was created.
                // Otherwise it returns the rows converted so far, even when a later row threw.
                return modelList;
            }
        }.execute();
    }

    /**
     * Holder whose static field is initialized by the JVM on first access, giving one lazily
     * created UploadDataHelp.
     */
    public static class instance{
        public static final UploadDataHelp INSTANCE=new UploadDataHelp();
    }
}
