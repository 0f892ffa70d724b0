/*
 * Holds the contact's fields as plain data. Only name and phone have getters, so photoUri is read
 * through the public field.
 */
package com.transsion.pay.paysdk.account.bean;

/**
 * One phone contact: display name, number without dashes or spaces, and photo URI (may be null).
 * Cached as JSON under "sp_contract_list".
 */
public class MyContactsBean {
    public String name;
    public String phone;
    public String photoUri;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
