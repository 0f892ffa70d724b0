/*
 * The persisted row of a queued network task, holding the fields the mapper copies to and from
 * Task and NetRequest. rowId from the base class holds the task's creation time.
 */
package com.transsion.pay.paysdk.queue.database.local.model;

import com.transsion.pay.paysdk.queue.database.local.database.annotation.Column;

/**
 * 统计任务本地数据库记录
 */
public class TaskRecord extends BaseRecord {
    @Column
    public long startSecond;
    @Column(defaultValue = "")
    public String url;
    @Column(defaultValue = "")
    public String headers;
    @Column(defaultValue = "")
    public String params;
    @Column(defaultValue = "")
    public String body;
    @Column(defaultValue = "NULL")
    public String method;
    @Column
    public long speedSecond;
    @Column
    public long endTime;
}
