/*
 * Converts between in-memory Task objects and TaskRecord database rows, copying the timing fields
 * and the request's already-serialized params and headers strings. Only network tasks get records:
 * local or untyped tasks convert to null, and records read back always become network tasks.
 * createTime and rowId carry the same value in both directions, which ties a task to its row.
 */
package com.transsion.pay.paysdk.queue.task;

import com.transsion.pay.paysdk.queue.database.local.model.BaseRecord;
import com.transsion.pay.paysdk.queue.database.local.model.TaskRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计真实的内存任务实体类和数据库字段持久化实体类转换
 */
public class TaskRecordMapper {

    /**
     * Any type other than TYPE_NET returns null, so no row is produced for local or unknown tasks.
     */
    public static BaseRecord toBaseRecord(Task task) {
        if (task == null || task.type == null)
            return null;
        if (task.type.equals("TYPE_NET")) {
            return toTaskRecord(task);
        } else if (task.type.equals("TYPE_LOCAL")) {
            return null;
        } else {
            return null;
        }
    }

    public static TaskRecord toTaskRecord(Task task) {
        TaskRecord record = new TaskRecord();
        if (task.type == null || task.type.equals("TYPE_LOCAL"))
            return null;
        NetRequest request = task.request;
        if (request == null)
            return null;
        record.rowId = task.createTime;
        record.startSecond = task.startSecond;
        // Headers and params are copied as their serialized strings, so no map parsing happens
        // here.
        record.headers = request.headers;
        record.params = request.params;
        record.body = request.body;
        record.method = request.method;
        record.url = request.url;
        record.endTime = task.endTime;
        record.speedSecond = task.speedSecond;
        return record;
    }

    public static Task toTask(TaskRecord local){
        Task task = new Task();
        if(local == null)
            return  null;
        task.createTime = local.rowId;
        // The type is fixed to TYPE_NET because toBaseRecord only produces records for network
        // tasks.
        task.type = "TYPE_NET";
        NetRequest request=new NetRequest();
        request.url = local.url;
        task.startSecond = local.startSecond;
        // speedSecond is restored on both the request and the task, the same way buildTask sets
        // it.
        request.speedSecond = local.speedSecond;
        request.body = local.body;
        request.params = local.params;
        request.headers = local.headers;
        request.method = local.method;
        task.request = request;
        task.endTime = local.endTime;
        task.speedSecond = local.speedSecond;
        return task;
    }

    /**
     * Null, empty or all-null input gives null rather than an empty list. onTaskStepDone treats
     * null as nothing to run.
     */
    public static List<Task> toTaskList(List<TaskRecord> localList){
        if(localList == null || localList.size() <=0)
            return null;
        List<Task> taskList = new ArrayList<>();
        for(TaskRecord local:localList){
            Task task = toTask(local);
            if(task != null) {
                taskList.add(task);
            }
        }

        if(taskList.size() <= 0)
            return null;
        return taskList;
    }
}
