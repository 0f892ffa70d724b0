/*
 * Holds one network request in a storable form. Headers and params are kept as single strings,
 * packed from maps by the setters and unpacked by the getters, so the request can be written to a
 * database row as plain text. Each getter call parses again and returns a new map.
 */
package com.transsion.pay.paysdk.queue.task;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 网络请求真实实体类
 */
public class NetRequest {

    public String url;
    public String method;
    public String headers;
    public String params;
    /** body用于上传json */
    public String body;
    /**
     * Retry interval in seconds, copied from the task.
     */
    public long speedSecond;

    /**
     * key和value的组合序列化成字符串 key'value,格式为   a'b^c'd
     */
    public static String serializeMap(Map map){
        // Null or empty maps give null, not "". For example, {a=1, b=null} serializes to "a'1^b'".
        if(map != null && map.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            Iterator itr = map.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry pairs = (Map.Entry)itr.next();
                buffer.append(pairs.getKey().toString()).append("'")
                        .append(pairs.getValue()==null?"":pairs.getValue().toString())
                        .append(itr.hasNext()?"^":"");
            }
            return buffer.toString();
        }else{
            return null;
        }
    }

    /**
     * 将 a'b^c'd 格式的字符串解析为Map
     */
    public static Map parseMap(String content){
        if(!TextUtils.isEmpty(content)) {

            Map map = new LinkedHashMap();
            // StringTokenizer drops empty tokens, so "a'1^^b'2" yields the same two entries as
            // "a'1^b'2". Only the first two '-separated pieces of an entry are used.
            StringTokenizer paramTokenizer = new StringTokenizer(content, "^");
            while (paramTokenizer.hasMoreTokens()) {
                String paramStr = paramTokenizer.nextToken();
                StringTokenizer itemTokenizer = new StringTokenizer(paramStr, "'");
                String itemKey = itemTokenizer.nextToken();
                String itemValue;
                if (itemTokenizer.hasMoreTokens()) {
                    itemValue = itemTokenizer.nextToken();
                } else {
                    // An entry like "b'" has no second token and parses to b with a null value,
                    // which mirrors how serializeMap writes a null value.
                    itemValue = null;
                }
                // A repeated key overwrites the earlier value but keeps the position where it was
                // first inserted.
                map.put(itemKey, itemValue);
            }
            return map;
        }else{
            return null;
        }
    }

    public void setParams(Map args){
        params = serializeMap(args);
    }

    public void setHeaders(Map args){
        headers = serializeMap(args);
    }

    public Map getParams(){
        // A null or empty string maps to null, matching what serializeMap writes for an empty map.
        if(TextUtils.isEmpty(params)){
            return null;
        }else {
            return parseMap(params);
        }
    }

    public Map getHeaders(){
        if(TextUtils.isEmpty(headers)){
            return null;
        }else {
            return parseMap(headers);
        }
    }

}
