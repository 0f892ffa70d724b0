/*
 * RecyclerView adapter for an image carousel that can wrap around. With more than one item it
 * reports loopType extra positions, and onBindViewHolder maps each adapter position back to a data
 * index through BannerUtils.wrapIndex. onCreateViewHolder builds a full-size ImageView holder
 * whose click handler reads the data and index that binding stores as view tags, so those tags are
 * the state the two methods share. Binding also loads each item's picUrl into the image and
 * reports clicks to the optional listener.
 */
package com.transsion.pay.paysdk.account.banner.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.holder.BannerViewHolder;
import com.transsion.pay.paysdk.account.banner.listener.OnBannerItemClickListener;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    public List items = new ArrayList();
    public OnBannerItemClickListener listener;
    // 2 means infinite looping; it is also the number of extra items added around the data
    public int loopType = 2;

    public BannerAdapter(List dataList) {
        setItems(dataList);
    }

    public void setItems(List items) {
        // A null list becomes an empty one, so getDataSize and getItemCount return 0. A non-null
        // list is stored by reference.
        if (items == null) {
            items = new ArrayList();
        }

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With loopType 2 and 3 items there are 5 positions: position 0 binds item 2, positions 1
        // to 3 bind items 0 to 2, and position 4 binds item 0.
        int realPosition = BannerUtils.wrapIndex(loopType == 2, position, getDataSize());
        Object data = items.get(realPosition);
        holder.itemView.setTag(R.id.banner_data_key, data);
        holder.itemView.setTag(R.id.banner_pos_key, realPosition);

        int realPosition1 = BannerUtils.wrapIndex(loopType == 2, position, getDataSize());
        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        // Every item must be an ActivityBannerVO and every holder a BannerViewHolder, otherwise
        // these casts throw ClassCastException.
        CommonConfigResponse.DataDTO.ActivityBannerVO data1 = (CommonConfigResponse.DataDTO.ActivityBannerVO) items.get(realPosition1);
        PaySDKLogUtil.logD("","data.picUrl:"+data1.picUrl);
        if (!TextUtils.isEmpty(data1.picUrl)){
            CommonUtils.loadImage(viewHolder.imageView, data1.picUrl);
        }
        if (listener != null) {
            // When a listener is set, this replaces the handler installed in onCreateViewHolder
            // with one that captures this binding's data and index directly.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(data, realPosition));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.ViewHolder holder = new BannerViewHolder(imageView);
        holder.itemView.setOnClickListener(
                v -> {
                    if (listener != null) {
                        Object data = holder.itemView.getTag(R.id.banner_data_key);
                        // Relies on the tags written in onBindViewHolder, which runs before the
                        // view is shown and can be clicked.
                        int data1 = (int) holder.itemView.getTag(R.id.banner_pos_key);
                        listener.onItemClick(data, data1);
                    }
                }
        );
        return holder;
    }

    @Override
    public int getItemCount() {
        // The padding is added only when there is something to loop: 3 items give 5, 1 item gives
        // 1, and an empty list gives 0.
        return (getDataSize() > 1) ? (getDataSize() + loopType) : getDataSize();
    }

    public int getDataSize() {
        return items == null ? 0 : items.size();
    }
}
