/*
 * Builds Task objects, either from a JSON configuration string or from explicit request pieces.
 * parseTask pulls the request body and timing values out of the JSON and hands them to buildTask.
 * buildTask fills a NetRequest and marks the task as a network task, or makes a bare local task
 * when no URL is given.
 */
package com.transsion.pay.paysdk.queue.task;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统计任务具体实例化工厂
 */
public class TaskFactory {

    /**
     * pageId is used as the request URL, params becomes the request params and eventParams the
     * headers. The method is always POST.
     */
    public static Task parseTask(String pageId, String content,  Map params,Map<String, String> eventParams) {
        String normal = "";
        long startSecond = 0;
        long speedSecond = 0;
        long endTime = 0;
        try {
            JSONObject jsonObject = new JSONObject(content);
            try {
                // normal may be a nested object or a plain string. An object is serialized to JSON
                // text; otherwise the string value is taken as it is.
                normal = jsonObject.getJSONObject("normal").toString();
            }catch (Exception e){
                e.printStackTrace();
                normal = jsonObject.getString("normal");
            }

            // Fields are read in order, so a missing query object or key stops parsing there and
            // leaves the later values at 0. The exception is only printed.
            JSONObject queryObject =  jsonObject.getJSONObject("query");
            startSecond = queryObject.getLong("startSecond");
            speedSecond = queryObject.getLong("speedSecond");
            endTime = queryObject.getLong("endSecond");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // endSecond is relative to now: with endSecond 60, endTime is 60,000 ms after the current
        // time.
        return buildTask(pageId, "POST", normal, params, eventParams, startSecond,speedSecond,System.currentTimeMillis() + endTime*1000);
    }

    /**
     * 构造发送任务数据
     * @param url      请求的地址，为空时为本地任务(TYPE_LOCAL).
     * @param method      请求方式
     * @param body        请求参数json
     * @param params      请求参数
     * @param headers         请求头
     * @param startSecond     起始秒数
     * @param speedSecond     任务失败后重新检查的时间间隔.单位秒
     * @param endTime         失效时间(毫秒时间戳)
     */
    public static Task buildTask(String url, String method, String body, Map<String, String> params, Map<String, String> headers, long startSecond,long speedSecond,long endTime) {
        Task task = new Task();
        task.createTime = System.currentTimeMillis();
        // A local task gets only createTime and type; its timing fields stay 0 and request stays
        // null.
        if (TextUtils.isEmpty(url)) {
            task.type = "TYPE_LOCAL";
        } else {
            task.type = "TYPE_NET";
            NetRequest request = new NetRequest();
            request.url=url;
            request.method = method;
            request.speedSecond = speedSecond;
            task.startSecond = startSecond;
            task.speedSecond = speedSecond;
            task.endTime = endTime;
            request.setParams(params);
            request.setHeaders(headers);
            request.body = body;
            task.request = request;
        }
        return task;
    }
}
