/*
 * Fixes the holder type of BannerAdapter to BannerViewHolder and leaves the item type open, adding
 * no behavior of its own.
 */
package com.transsion.pay.paysdk.account.banner.adapter;

import com.transsion.pay.paysdk.account.banner.holder.BannerViewHolder;

import java.util.List;

public abstract class GenericBannerAdapter<T> extends BannerAdapter<T, BannerViewHolder> {
    public GenericBannerAdapter(List<T> list) {
        super(list);
    }

}
