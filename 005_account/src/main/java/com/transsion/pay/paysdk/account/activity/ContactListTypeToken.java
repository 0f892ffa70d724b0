/*
 * Gson type token capturing List<MyContactsBean>, so a JSON array can be parsed into contact
 * beans.
 */
package com.transsion.pay.paysdk.account.activity;

import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.account.bean.MyContactsBean;

import java.util.List;

public class ContactListTypeToken extends TypeToken<List<MyContactsBean>> {

    public ContactListTypeToken(ContactActivity contactActivity) {
    }
}
