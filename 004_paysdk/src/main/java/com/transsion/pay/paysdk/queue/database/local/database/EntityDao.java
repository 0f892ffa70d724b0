/*
 * Gives typed insert, delete and select-all access to one SQLite database. The constructor opens
 * the database through DatabaseHelper and wraps it in a TableManager. Each operation first runs
 * EntityManager.checkTable, then passes SQL built by SqlBuilder to the TableManager. ensureOpen
 * reopens a closed database, and DatabaseProvider calls it before handing the DAO out.
 */
package com.transsion.pay.paysdk.queue.database.local.database;

import android.database.sqlite.SQLiteDatabase;

import com.transsion.pay.paysdk.queue.database.local.database.bean.ColumnInfo;
import com.transsion.pay.paysdk.queue.database.local.database.manager.EntityManager;
import com.transsion.pay.paysdk.queue.database.local.database.manager.TableManager;
import com.transsion.pay.paysdk.queue.database.local.database.util.CursorUtil;
import com.transsion.pay.paysdk.queue.database.local.database.util.StringUtil;

import java.util.List;

public class EntityDao {
    private SQLiteDatabase database;
    private TableManager tableManager;
    private DatabaseConfig config;

    public EntityDao(DatabaseConfig config) {
        this.config = config;
        openDatabase();
    }

    /**
     * Each call builds a new helper, so a reopen replaces both the database handle and the
     * TableManager. A null handle is reported as a NullPointerException.
     */
    private void openDatabase() {
        DatabaseHelper helper = new DatabaseHelper(config);
        database = helper.getWritableDatabase();
        if (database != null) {
            tableManager = new TableManager(database);
        } else {
            throw new NullPointerException("创建数据库对象失败");
        }
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void ensureOpen() {
        if (!isOpen()) {
            openDatabase();
        }
    }

    public <T> long insert(T t) {
        EntityManager.checkTable(tableManager, t);
        long id = tableManager.insert(SqlBuilder.buildInsert(t));
        ColumnInfo columnInfo = EntityManager.getTableInfo(t).getPrimaryKey();
        // For an auto-increment key, the id returned by the insert is written back into the
        // entity's key field. A failure there is only printed, and the id is still returned.
        if (columnInfo.isAutoIncrement()) {// 自增主键
            columnInfo.getField().setAccessible(true);
            try {
                columnInfo.setValue(t, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public void delete(Class<?> cls, String params) {
        // Empty params throw before any table check or SQL runs.
        if (!StringUtil.isEmpty(params)) {
            EntityManager.checkTable(tableManager, cls);
            tableManager.delete(SqlBuilder.buildDelete(cls, params));
        } else throw new IllegalArgumentException("要删除的实体的主键不能为空");
    }

    public <T> List<T> queryAll(Class<T> cls) {
        EntityManager.checkTable(tableManager, cls);
        return CursorUtil.queryList(tableManager.query(SqlBuilder.buildQueryAll(cls)), cls);
    }


}
