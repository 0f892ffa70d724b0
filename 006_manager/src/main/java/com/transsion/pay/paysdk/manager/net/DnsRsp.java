/*
 * Gson model of a DNS-over-HTTPS JSON answer: Status becomes code, and each Answer entry supplies
 * a name, a record type, a TTL and its data string as ip.
 */
package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DnsRsp {

    @SerializedName("Status")
    public int code;

    @SerializedName("Answer")
    public ArrayList<DnsIp> list;

    public static class DnsIp{
        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public int type;

        @SerializedName("TTL")
        public int ttl;

        @SerializedName("data")
        public String ip;
    }

}
