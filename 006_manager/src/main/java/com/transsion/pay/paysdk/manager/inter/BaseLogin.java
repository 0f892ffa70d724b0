/*
 * Abstract base for login providers. Implementations set up in init, then authorize or log in, and
 * report a LoginResponse.LoginInfo through LoginCallBack. logout takes the token of the session it
 * ends.
 */
package com.transsion.pay.paysdk.manager.inter;

import android.app.Activity;
import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.LoginResponse;

public abstract class BaseLogin {

    public interface LoginCallBack {
        void result(LoginResponse.LoginInfo loginResult);
    }

    public abstract void init(Context context);

    public abstract void authorize(Context context, LoginCallBack callBack);

   public abstract void login(Activity activity);

    /** Signs in to the pay server with the provider's auth code. */
    public abstract void login(String authCode, LoginCallBack callBack);

    public abstract void logout(String token);

}
