/*
 * Controls where SQLite database files are placed. When the config has a path, getDatabasePath
 * builds the file path from the cache root and the configured path, and creates any missing parent
 * directories. Both openOrCreateDatabase overloads then open that file directly. With an empty
 * path, every call defers to the wrapped context.
 */
package com.transsion.pay.paysdk.queue.database.local.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.queue.database.local.database.util.StringUtil;

import java.io.File;

public class DatabaseContext extends ContextWrapper {
    private DatabaseConfig config;

    public DatabaseContext(Context base, DatabaseConfig config) {
        super(base);
        this.config = config;
    }

    /**
     * Creates missing ancestor directories from the top down. For /a/b/c.db it recurses before
     * each mkdir, so it makes /a and then /a/b. The last segment is treated as the file and is not
     * created.
     */
    private void createDirectory(String path) {// 递归调用本函数 深层次路径自动创建
        String tp = parentPath(path);
        File f = new File(tp);
        if (!f.exists()){
            createDirectory(tp);
            f.mkdir();
        }
    }

    /**
     * Drops one trailing slash, then cuts at the last slash. /a/b/ and /a/b.db both give /a, /a
     * gives /, and / stays /.
     */
    public static String parentPath(String path) {
        if(path.equals("/")) return path;
        if(path.endsWith("/")) path = path.substring(0, path.length()-1);
        String tp = path.substring(0, path.lastIndexOf("/"));
        if(tp.equals("")) tp = "/";
        return tp;
    }

    @Override
    public File getDatabasePath(String name) {
        // 未配置路径时使用默认数据库位置
        if (StringUtil.isEmpty(config.getPath())) {
            return super.getDatabasePath(name);
        } else {
            String rootPath = getRootPath();
            String[] paths;
            if (rootPath.startsWith("/")) {
                paths = rootPath.substring(1).split("/");
            } else {
                paths = rootPath.split("/");
            }
            // If any segment of the root path occurs anywhere in the configured path, the
            // configured path is used as a full path; otherwise it is appended to the root. With
            // root /x/cache and /TigerDB/, neither x nor cache occurs, so the result is
            // /x/cache/TigerDB/Tiger.db. The file name comes from the config, not the name
            // argument.
            boolean b = false;
            for (int i = 0; i < paths.length; i++) {
                if (config.getPath().contains(paths[i])) {
                    b = true;
                    break;
                }
            }
            String path;
            if (b) {
                path = config.getPath();
            } else {
                path = rootPath + config.getPath();
            }
            if (!config.getPath().endsWith("/")) {
                path += "/";
            }
            path += config.getName();
            createDirectory(path);//相应的文件夹不存在,则创建
            File f = new File(path);
            return f;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        if (StringUtil.isEmpty(config.getPath())) {
            return super.openOrCreateDatabase(name, mode, factory);
        } else {
            // The caller's mode and factory are not passed on; the file is opened with a null
            // cursor factory.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        if (StringUtil.isEmpty(config.getPath())) {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        } else {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }
    }

    public String getRootPath() {
        // Passes false, so the root is always the internal cache directory. The shared static
        // rootPath is rewritten on each call.
        StoragePathHelper.updateRootPath(false, getApplicationContext());
        PaySDKLogUtil.logI("morstatistics","rootPath:"+StoragePathHelper.rootPath);
        return StoragePathHelper.rootPath;
    }
}
