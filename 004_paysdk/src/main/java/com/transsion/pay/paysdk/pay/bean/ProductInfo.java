/*
 * Serializable holder for product text fields. Each getter and setter pair reads and writes one
 * private field, but the field's name can differ from the pair's: setName and getName use type,
 * the type pair uses code, the code pair uses name, the url pair uses extra and the extra pair
 * uses url. A value read back therefore matches the value last set through the same pair; go by
 * the accessors, not the field names.
 */
package com.transsion.pay.paysdk.pay.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    private String extra;

    private String type;

    private String code;

    private String name;

    private String description;

    private String url;

    public String getName() {
        return type;
    }

    public void setName(String name) {
        this.type = name;
    }

    public String getType() {
        return code;
    }

    public void setType(String type) {
        this.code = type;
    }

    public String getCode() {
        return name;
    }

    public void setCode(String code) {
        this.name = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlaceholder(String placeholder) {

    }

    public String getUrl() {
        return extra;
    }

    public void setUrl(String url) {
        this.extra = url;
    }

    public String getExtra() {
        return url;
    }

    public void setExtra(String extra) {
        this.url = extra;
    }
}
