/*
 * Static, mutable process-wide settings: a version string and an enabled flag that starts false.
 */
package com.transsion.pay.paysdk.pay.config;

public class SdkConfig {

    public static String version = "1.0.9.00";

    public static boolean enabled;
}
