/*
 * Gson fills each field from the JSON key named in its SerializedName. expire is a boxed Long, so
 * it stays null when the key is absent.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SwapKeyResponse implements Serializable {

  //返回码
  @SerializedName("code")
  public String code;

  //服务端生成的随机因素
  @SerializedName("serverRandom")
  public String serverRandom;

  //过期时间
  @SerializedName("expire")
  public Long expire;

  //返回信息
  @SerializedName("message")
  public String message;
}
