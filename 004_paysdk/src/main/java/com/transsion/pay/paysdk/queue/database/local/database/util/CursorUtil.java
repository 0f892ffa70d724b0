/*
 * Reads Android query cursors: it checks for rows, closes cursors, and turns either every row into
 * entity objects or the first column of the first row into a single string or long. The reading
 * methods close the cursor in a finally block once it has rows. A cursor that is null or has no
 * rows is returned from early and is left as it was.
 */
package com.transsion.pay.paysdk.queue.database.local.database.util;

import android.database.Cursor;

import com.transsion.pay.paysdk.queue.database.local.database.bean.ColumnInfo;
import com.transsion.pay.paysdk.queue.database.local.database.bean.TableInfo;
import com.transsion.pay.paysdk.queue.database.local.database.log.DbLogger;
import com.transsion.pay.paysdk.queue.database.local.database.manager.EntityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本地数据库查询结果工具
 */
public class CursorUtil {

    /**
     * A null cursor and an empty one both count as having no rows.
     */
    public static boolean hasRows(Cursor cursor){
        if(cursor != null && cursor.getCount() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Null and already-closed cursors are skipped, so calling this twice on one cursor is
     * harmless.
     */
    public static void closeCursor(Cursor cursor){
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
    }

    /**
     * 解析查询结果集到List<Entity>，结果集为空时直接返回空列表
     * @param cursor 结果集
     * @param clazz Entity类型
     * @param <T> Entity类型
     */
    public static <T> List<T> queryList(Cursor cursor, Class<T> clazz){
        List<T> list = new ArrayList<T>();
        if(!hasRows(cursor)) {
            return list;
        }
        long count = cursor.getCount();
        // Column metadata comes from the entity class. The id column is read first, then each
        // mapped column in the map's insertion order.
        TableInfo table = EntityManager.getTableInfo(clazz);
        LinkedHashMap<String, ColumnInfo> columnInfoMap = table.getColumns();
        ColumnInfo idColumn = table.getIdColumn();
        try {
            for (int position = 0; position < count; position++) {
                cursor.moveToPosition(position);
                // Each row needs a fresh instance from the no-argument constructor. A class
                // without an accessible one fails here and surfaces as IllegalArgumentException.
                T entity = clazz.newInstance();
                idColumn.readFromCursor(entity, cursor);
                for(String columnName: columnInfoMap.keySet()) {
                    ColumnInfo column = columnInfoMap.get(columnName);
                    column.readFromCursor(entity, cursor);
                }
                list.add(entity);
            }
        } catch (Exception e) {
            DbLogger.error("解析查询结果集出错", e);
            // Any failure, including a bad field read, is logged and rethrown wrapped, so callers
            // never receive a partly filled list.
            throw new IllegalArgumentException(e);
        } finally {
            CursorUtil.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 解析查询结果集的第一个结果并转换为long类型
     * @param cursor 结果集
     */
    public static long getFirstLong(Cursor cursor){
        // No row or a failed read gives null, which maps to 0. Text "42" gives 42, while
        // non-numeric text still throws NumberFormatException.
        String s = getFirstString(cursor);
        if (s == null)
            s = "0";
        return Long.parseLong(s);
    }

    /**
     * 解析查询结果集的第一个结果，用于单值查询
     * @param cursor 结果集
     */
    public static String getFirstString(Cursor cursor){
        if(!hasRows(cursor)) {
            return null;
        }
        try {
            cursor.moveToFirst();
            // Only column 0 of the first row is read, which suits single-value queries.
            return cursor.getString(0);
        } catch (Exception e) {
            DbLogger.error("解析实体类第一列结果出错", e);
            return null;
        }finally {
            CursorUtil.closeCursor(cursor);
        }
    }

}
