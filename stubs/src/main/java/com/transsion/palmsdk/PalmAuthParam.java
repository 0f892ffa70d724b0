/*
 * Stand-in for the PalmID sign-in SDK (com.transsion.palmsdk), which no registry here serves:
 * only the members this project calls. What a sign-in asks for.
 */
package com.transsion.palmsdk;

public class PalmAuthParam {

    public final String appid;
    public final String redirectUri;
    public final String[] scopes;
    public final boolean token;

    PalmAuthParam(Builder builder) {
        appid = builder.appid;
        redirectUri = builder.redirectUri;
        scopes = builder.scopes;
        token = builder.token;
    }

    public static class Builder {
        private String appid;
        private String redirectUri;
        private String[] scopes = new String[0];
        private boolean token;

        public Builder setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder requestToken() {
            token = true;
            return this;
        }

        public PalmAuthParam build() {
            return new PalmAuthParam(this);
        }
    }
}
