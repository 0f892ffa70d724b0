/*
 * Hands out one EntityDao per database name. It fills defaults into the config first, and reopens
 * the cached DAO if its database was closed.
 */
package com.transsion.pay.paysdk.queue.database.local.database;

import com.transsion.pay.paysdk.queue.database.local.database.util.StringUtil;

import java.util.HashMap;

public class DatabaseProvider {

    private static HashMap<String, EntityDao> instances = new HashMap<String, EntityDao>();

    public static EntityDao getInstance(DatabaseConfig config) {
        // Only versions below zero fall back to the default; zero is kept.
        if (config.getVersion() < 0) {
            config.setVersion(DatabaseConfig.defaultVersion);
        }
        if (StringUtil.isEmpty(config.getName())) {
            config.setName(DatabaseConfig.defaultName);
        }
        if (StringUtil.isEmpty(config.getPath())) {
            config.setPath(DatabaseConfig.defaultPath);
        }
        // The cache is keyed by name only, so a later config with the same name but another path
        // or version receives the first DAO unchanged.
        if (!instances.containsKey(config.getName())) {
            synchronized (DatabaseProvider.class) {
                if (!instances.containsKey(config.getName())) {
                    instances.put(config.getName(), new EntityDao(config));
                }
            }
        }
        EntityDao entityDao = instances.get(config.getName());
        if (!entityDao.isOpen()) {
            entityDao.ensureOpen();
        }
        return instances.get(config.getName());
    }
}
