/*
 * Stand-in for the PalmID sign-in SDK (com.transsion.palmsdk), which no registry here serves:
 * only the members this project calls. The scopes a sign-in asks for.
 */
package com.transsion.palmsdk;

public class Scope {
    public static final String INFO_BASIC = "info.basic";
    public static final String TRADE_ADDR = "trade.addr";
}
