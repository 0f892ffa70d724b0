package com.transsion.pay.paysdk.queue.database.local.model;

import com.transsion.pay.paysdk.queue.database.local.database.annotation.PrimaryKey;

/**
 * 本地数据库表基础字段
 */
public abstract class BaseRecord {
    /**
     * 本地主键
     */
    @PrimaryKey
    public long rowId;
}
