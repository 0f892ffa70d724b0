/*
 * Holder whose item view must itself be an ImageView. The constructor casts it and keeps it in
 * imageView for the adapter to load pictures into.
 */
package com.transsion.pay.paysdk.account.banner.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public BannerViewHolder(@NonNull View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView;
    }
}
