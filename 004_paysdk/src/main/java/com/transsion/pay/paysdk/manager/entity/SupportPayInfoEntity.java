/*
 * Prices available for one SIM slot with its operator codes; the price list starts as an empty
 * list.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.util.ArrayList;
import java.util.List;

public class SupportPayInfoEntity {
    public List<PriceEntity> priceEntities = new ArrayList<>();
    public int simIndex;
    public String mcc;
    public String mnc;
}
