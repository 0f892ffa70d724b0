/*
 * Channel name selects its implementation class; higher priority sorts earlier.
 */
package com.transsion.pay.paysdk.proxy.bean;

/**
 * 渠道的装饰类，支持增加其他装饰我内容，便于分析每个渠道的具体的ID，以及定制化流程
 */

public class ChannelBean {
    public String name="";
    public int priority=0;
}
