/*
 * Gson type token describing a List of FriendsRspDto, used for parsing friend lists. Its
 * constructor ignores the activity argument.
 */
package com.transsion.pay.paysdk.account.activity;

import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.account.bean.FriendsRsp;

import java.util.List;

public class FriendsListTypeToken extends TypeToken<List<FriendsRsp.FriendsRspDto>> {
    public FriendsListTypeToken(MyFriendsActivity activity) {
    }
}
