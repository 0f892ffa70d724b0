/*
 * Holds the URL returned after a file upload, parsed by Gson.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class UploadFileRsp  extends BaseRsp{
    @SerializedName("url")
    public String url;
}
