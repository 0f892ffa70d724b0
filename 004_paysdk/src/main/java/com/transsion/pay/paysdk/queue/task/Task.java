/*
 * Holds one queued task in memory. createTime doubles as its id and database row key.
 */
package com.transsion.pay.paysdk.queue.task;

/**
 * 统计任务实体类
 */
public class Task {
    public long createTime;
    public long startSecond;
    public String type;

    public NetRequest request;
    public long speedSecond;
    public long endTime;
}
