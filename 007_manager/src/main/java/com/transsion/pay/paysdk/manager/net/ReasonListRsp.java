/*
 * Gson maps the response's "data" array into a list of reason entries. Each entry carries its
 * display text, a numeric code, an input hint, and flags for whether free input is shown and
 * required.
 */
package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReasonListRsp extends NetRsp {

    @SerializedName("data")
    public ArrayList<ReasonInfo> reasons;

    public static class ReasonInfo {

        @SerializedName("reasonTxt")
        public String reasonTxt;

        @SerializedName("reasonNo")
        public int reasonNo;

        @SerializedName("hintLanTxt")
        public String hintLanTxt;

        @SerializedName("needInput")
        public boolean needInput;

        @SerializedName("notNull")
        public boolean notNull;

        /**
         * Gson skips this field because it is transient and excluded in both directions, so it
         * stays 0 after parsing.
         */
        @Expose(serialize = false, deserialize = false)
        public transient int localIndex;
    }

}
