/*
 * Gson-mapped Serializable pair of config version strings, one for the game config and one for the
 * common config.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigVersionRsp implements Serializable {
        @SerializedName("gameConfig")
        public String gameConfig;
        @SerializedName("commonConfig")
        public String commonConfig;
        }
