/*
 * Stand-in for the sign-in SDK's XNApiManager (com.transsion.xuanniao.faceless), which no registry
 * here serves: only the members this project calls. A sign-in service is not rebuilt: no user is
 * ever signed in, so the token is always empty.
 */
package com.transsion.xuanniao.faceless;

public class XNApiManager {

    private static final XNApiManager sInstance = new XNApiManager();

    public static XNApiManager instance() {
        return sInstance;
    }

    public String getToken() {
        return "";
    }
}
