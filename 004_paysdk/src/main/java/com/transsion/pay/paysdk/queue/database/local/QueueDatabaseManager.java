/*
 * Wraps one lazily opened EntityDao behind a double-checked singleton and offers insert, query-all
 * and delete-by-id on queued records. If no database is open yet, each operation first calls
 * initDatabase with GlobalCache.getInstance().context.
 */
package com.transsion.pay.paysdk.queue.database.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.queue.database.local.database.EntityDao;
import com.transsion.pay.paysdk.queue.database.local.database.DatabaseConfig;
import com.transsion.pay.paysdk.queue.database.local.database.DatabaseProvider;
import com.transsion.pay.paysdk.queue.database.local.database.listener.DatabaseListener;
import com.transsion.pay.paysdk.queue.database.local.model.BaseRecord;
import com.transsion.pay.paysdk.queue.database.local.model.TaskRecord;

import java.util.List;

public class QueueDatabaseManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QueueDatabaseManager sInstance = null;
    private EntityDao database;

    private QueueDatabaseManager() {
    }

    public static QueueDatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (QueueDatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new QueueDatabaseManager();
                }
            }
        }
        return sInstance;
    }

    public void initDatabase(Context context) {
        GlobalCache.getAppContext(context);
        // The GlobalCache call runs on every invocation, but after the first success later calls
        // stop here, so only the first context builds the config; its create and upgrade hooks are
        // empty.
        if (database != null) {
            return;
        }
        DatabaseConfig config = new DatabaseConfig(context);
        config.setListener(new DatabaseListener() {
            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase database) {
            }
        });

        database = DatabaseProvider.getInstance(config);
    }

    /**
     * 插入
     */
    public boolean insert(BaseRecord baseRecords) {
        // Null returns false at once. Any BaseRecord that isn't a TaskRecord also returns false,
        // though the database may be opened first. A TaskRecord counts as inserted only when the
        // DAO returns a value above zero.
        if (baseRecords == null) {
            return false;
        }
        if (database == null) {
            initDatabase(GlobalCache.getInstance().context);
        }

        if (baseRecords instanceof TaskRecord) {
            if (database.insert((TaskRecord) baseRecords) > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 查询所有
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        if (database == null) {
            initDatabase(GlobalCache.getInstance().context);
        }
        List<T> list = database.queryAll(clazz);
        PaySDKLogUtil.logI("morstatistics", "queryAll:" + list.size());

        return list;
    }

    /**
     * 按 id 删除
     */
    public boolean deleteById(String id) {
        if (database == null) {
            initDatabase(GlobalCache.getInstance().context);
        }

        // Deletion always targets the TaskRecord type, matching insert, which stores no other
        // type.
        database.delete(TaskRecord.class, id);
        return true;
    }
}
