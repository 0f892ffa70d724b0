/*
 * Runs a persistent upload queue. Tasks are stored in the local database, and a main-thread
 * Handler loads all stored rows and sends them one at a time, from the last row to the first. Each
 * request's callback starts the next earlier row. When the row at index 0 finishes, the next scan
 * is scheduled after that task's retry interval. Successful tasks are deleted and failed ones stay
 * for the next scan. pendingTaskIds marks tasks in flight, so a new scan is postponed rather than
 * overlapping a running one.
 */
package com.transsion.pay.paysdk.queue.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.pay.PaySdkHelper;
import com.transsion.pay.paysdk.pay.net.NetClient;
import com.transsion.pay.paysdk.pay.net.RequestParams;
import com.transsion.pay.paysdk.queue.database.local.QueueDatabaseManager;
import com.transsion.pay.paysdk.queue.database.local.model.TaskRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计任务管理类
 */
public class TaskManager {

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskManager() {
        Map<String, Task> mTasks = new HashMap<>();
        // Every message kind triggers the same scan, so both CHECK_PENDING_MSG and
        // DO_PENDING_TASK_MSG start syncPendingTasks on the main thread.
        uploadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                syncPendingTasks();
            }
        };
    }

    public void init(Context context) {
        QueueDatabaseManager.getInstance().initDatabase(context);
    }

    private Handler uploadHandler;
    private List<String> pendingTaskIds=new ArrayList<>();
    private final static int CHECK_PENDING_MSG = 1;
    private final static int DO_PENDING_TASK_MSG = 2;

    private synchronized void executeTaskAt(List<Task> tasks, int position){
        Task task = tasks.get(position);
        NetRequest request = task.request;
        // The id is the creation time as a string, the same value stored as rowId, so removeTask
        // can delete the row with it.
        String taskId = task.createTime +"";
        if(TextUtils.isEmpty(request.method)) return;
            PaySDKLogUtil.logD("morstatistics","checkTaskId:"+taskId);
            // A task already in flight is not started twice.
            if(!markTaskRunning(taskId))return;
            PaySDKLogUtil.logD("morstatistics","executeNetTask:"+taskId);
            uploadNetRequest(request, taskId,  tasks, position);
    }

    private void uploadNetRequest(final NetRequest request, final String taskId, final List<Task> tasks, final int position){
        // With no network the task is released and the walk moves on at once. The whole scan then
        // finishes quickly and ends in a delayed retry.
        if(!PaySdkHelper.isNetworkAvailable(GlobalCache.getInstance().context)){//网络不可用，不发送请求，直接返回
            pendingTaskIds.remove(taskId);
            onTaskStepDone(tasks, position,request.speedSecond);
            return ;
        }

        final String url = request.url;
        final Map params = request.getParams();
        final Map headers = request.getHeaders();
        final String body = request.body;
        PaySDKLogUtil.logI("QueueStatistics", "startupload:"+"paramJson");
        NetClient.NetCallback callback = new NetClient.NetCallback() {
            @Override
            protected void onResponse(RequestParams requestParams) {
                super.onResponse(requestParams);
                // A null response counts as failure: the row is kept and the walk continues. On
                // success the row is deleted and the walk also continues.
                if(requestParams == null){//网络请求失败
                    PaySDKLogUtil.logI("QueueStatistics", "onPostGet: upload complete11:");
                    pendingTaskIds.remove(taskId);
                    onTaskStepDone(tasks, position, request.speedSecond);

                }else{
                    removeTask(taskId);
                    PaySDKLogUtil.logI("QueueStatistics", "onPostGet: upload complete:" + (params==null?"":params.toString()) + ",json:" + body);
                    onTaskStepDone(tasks, position, request.speedSecond);
                }
            }

        };

        // An empty body sends the params through request. A non-empty body goes through
        // requestJson with the headers, and the params are not sent.
        if (TextUtils.isEmpty(body)) {
            NetClient.request(url, params, callback);
        } else {
            NetClient.requestJson(url, body, headers, callback);
        }
    }

    /**
     * position is the index just handled, and the next task run is position - 1. The value -10
     * starts a new walk at the last index. With 3 tasks, -10 becomes 3, so indexes 2, 1 and 0 run
     * in turn, and finishing index 0 schedules the next scan.
     */
    private synchronized void onTaskStepDone(final List<Task> tasks, final int position, final long delaySpeedSecond){
        // A null or empty list ends the walk without scheduling another scan.
        if(tasks == null || tasks.size()<= 0){
            return ;
        }

        int nextPosition = position;
        if(nextPosition == -10){
            nextPosition = tasks.size();
        }
        if(nextPosition <= 0){//查完所有任务，延迟后再检查任务列表
            scheduleNext(delaySpeedSecond);
            return ;
        }else {
            executeTaskAt(tasks, nextPosition - 1);
        }
    }

    /**
     * 准备执行某一任务，为其设置标志位，如果已经在执行中了，则返回false
     */
    private synchronized boolean markTaskRunning(String taskId){
        if(pendingTaskIds.contains(taskId)){
            return false;
        }
        pendingTaskIds.add(taskId);
        return true;
    }

    private void scheduleNext(long speedSecond){
        if(uploadHandler == null) return;
        // The delay is given in seconds and converted to milliseconds, so 30 gives 30000. Zero or
        // a negative value falls back to 5000 ms.
        uploadHandler.sendEmptyMessageDelayed(DO_PENDING_TASK_MSG,speedSecond<=0?5000:speedSecond*1000);
    }

    /**
     * 检查是否有任务，有的话，从最后一条开始执行动作
     */
    public synchronized void syncPendingTasks(){
        // While any task is in flight no new walk starts; the scan is retried after the 5-second
        // default instead.
        if(pendingTaskIds.size()>0){
            scheduleNext(0);
            return;
        }
        List<TaskRecord> taskRecordList = QueueDatabaseManager.getInstance().queryAll(TaskRecord.class);
        List<Task> taskList;
        // With no stored rows nothing is scheduled, and scanning restarts on the next addTask or
        // notifyHandler.
        if(taskRecordList == null || taskRecordList.size() <= 0) return ;
        taskList = TaskRecordMapper.toTaskList(taskRecordList);
        // The delay of 0 is not used here, because the list is non-empty and each completion later
        // supplies its own task's interval.
        onTaskStepDone(taskList, -10,0);
    }

    /**
     * 添加统计事件
     */
    public void addTask(Task task){
        PaySDKLogUtil.logI("morstatistics", "addTask:"+task.createTime+"");
        // Only network tasks map to a record; a local task maps to null, which is passed to insert
        // unchanged.
        QueueDatabaseManager.getInstance().insert(TaskRecordMapper.toBaseRecord(task));
        notifyHandler();
    }

    /**
     * 通知Handler检查待上报的统计数据
     */
    public void notifyHandler(){
        if(uploadHandler == null)return;
        // Sends an immediate message, so the scan runs on the main looper rather than on the
        // caller's thread.
        uploadHandler.sendEmptyMessage(CHECK_PENDING_MSG);
    }

    /**
     * 从数据库删除统计事件，并移出执行中的列表
     */
    public synchronized void removeTask(String taskId){
        // The id is the creation-time string that also serves as rowId.
        QueueDatabaseManager.getInstance().deleteById(taskId);
        pendingTaskIds.remove(taskId);
    }
}
