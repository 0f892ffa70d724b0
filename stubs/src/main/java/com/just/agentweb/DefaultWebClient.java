/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the
 * members this project calls. How links to other apps (non-http schemes) are handled.
 */
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * This stub has only DERECT and DISALLOW. AgentWeb's enum also has ASK, which asks the user
     * before opening another app.
     */
    public enum OpenOtherPageWays {
        /** Open the link in the app that handles it, with no prompt. */
        DERECT,
        /** Leave the link to the page. */
        DISALLOW
    }
}
