/*
 * Gson model of a download-app configuration response. "data" is a list of entries, each pairing
 * one app's metadata (name, package, version, size, icon, promotion, description, category,
 * graphic) with a list of named download URLs.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.NetRsp;

import java.io.Serializable;
import java.util.List;

public class DownAppConfigRsp extends NetRsp implements Serializable {
    @SerializedName("data")
    public List<DownloadAppInfoVto> data;

    public static class DownloadAppInfoVto{
        @SerializedName("downloadAppInfo")
        public DownloadAppInfo downloadAppInfo;
        @SerializedName("downloadUrlVoList")
        public List<DownloadUrlVoList> downloadUrlVoList;
    }


    public static class DownloadAppInfo{
        @SerializedName("name")
        public String name;
        @SerializedName("packageName")
        public String packageName;
        /**
         * Version code, version number and size arrive as strings, so numeric comparisons need
         * parsing first.
         */
        @SerializedName("versionCode")
        public String versionCode;
        @SerializedName("versionNumber")
        public String versionNumber;
        @SerializedName("sizeInMB")
        public String sizeInMB;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("promotion")
        public String promotion;
        @SerializedName("description")
        public String description;
        @SerializedName("category")
        public String category;
        @SerializedName("graphic")
        public String graphic;
    }

    /**
     * Each instance holds a single name and url pair. The list of them lives in downloadUrlVoList.
     */
    public static class DownloadUrlVoList{
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }
}
