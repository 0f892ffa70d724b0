/*
 * Stand-in for the PalmID sign-in SDK (com.transsion.palmsdk), which no registry here serves:
 * only the members this project calls. The answer of a sign-in.
 */
package com.transsion.palmsdk.data;

public class PalmAuthResult {

    private final String authCode;

    public PalmAuthResult(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
