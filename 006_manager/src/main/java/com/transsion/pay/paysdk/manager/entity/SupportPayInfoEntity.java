/*
 * Describes one payment option for a SIM, given by mcc, mnc and slot index, along with its prices.
 * payType is compared against StartPayEntity's pay-mode constants, so 0 means online and 1 means
 * SMS.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SupportPayInfoEntity implements Serializable {

    public String mnc;

    public String mcc;

    public int simIndex;

    public int payType;

    public List<PriceEntity> priceEntities = new ArrayList<>();


    /**
     * 是否是线上支付
     */
    public boolean isOnlineMode() {

        return payType == StartPayEntity.PAY_MODE_ONLINE;

    }

    /**
     * 是否是短代支付
     */
    public boolean isSmsMode() {
        return payType == StartPayEntity.PAY_MODE_SMS;

    }
}
