package com.transsion.pay.paysdk.manager.net.okhttp;

/**
 * The name the manager and the store pages call GoogleDns by (TestDns.getNetDnsList()).
 */
public class TestDns extends GoogleDns {
}
