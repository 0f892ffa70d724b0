/*
 * Callback that receives the clicked item's data and its index in the data list, not the padded
 * adapter position.
 */
package com.transsion.pay.paysdk.account.banner.listener;

public interface OnBannerItemClickListener<T> {
    void onItemClick(T data, int position);
}
