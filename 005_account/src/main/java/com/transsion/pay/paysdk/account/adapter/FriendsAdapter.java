/*
 * Lists a user's friends page by page in a RecyclerView and, when a click listener is set, opens a
 * friend's detail screen on tap. updateData holds the list and paging state, and onBindViewHolder
 * fills each row with name, phone and head picture. On a tap, the friend is serialised to JSON and
 * passed to BannerUtils.startCheckFriendResultActivity with the activity of the FriendClickHost
 * given as listener, so the listener must be a FriendClickHost.
 */
package com.transsion.pay.paysdk.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.activity.FriendClickHost;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set directly by the owner; rows bound while it is null get no click handler.
     */
    public OnFriendClickListener listener;
    public Context context;
    public List<FriendsRsp.FriendsRspDto> friends;
    public boolean noMoreData;
    public int pageIndex = 1;

    public FriendsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Page 1 replaces the list and later pages append, so pages must arrive in order; a null or
     * empty list leaves the rows unchanged but still updates the paging state and redraws.
     */
    public void updateData(List<FriendsRsp.FriendsRspDto> list, boolean noMoreData, int pageIndex) {
        if (friends == null) {
            friends = new ArrayList<>();
        }
        if (pageIndex == 1) {
            friends.clear();
        }
        if (list != null && list.size() > 0) {
            friends.addAll(list);
        }
        this.noMoreData = noMoreData;
        this.pageIndex = pageIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is just the number of friends, with no extra row; null and empty both give 0.
        return friends == null || friends.size() == 0 ? 0 : friends.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_friends, parent, false);
            viewHolder = new FriendViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendViewHolder) {
            PaySDKLogUtil.logD("", "ItemViewHolder----" + noMoreData);
            if (this.listener != null) {
                // The handler reads the holder's layout position when tapped rather than capturing
                // the bound position, so it picks the friend shown at that moment.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        FriendsRsp.FriendsRspDto data = friends.get(pos);
                        // Sets the flag before serialising, so the JSON sent to the detail screen
                        // carries isFriend as true; the stored item is changed too.
                        data.isFriend = true;
                        String json = PayUtil.toJson(data);
                        FriendClickHost host = (FriendClickHost) listener;
                        if (host == null) {
                            throw new NullPointerException();
                        }
                        // Ignore rapid repeated taps
                        if (!CommonUtils.isFastDoubleClick()) {
                            BannerUtils.startCheckFriendResultActivity(host.activity, json);
                        }
                    }
                });
            }
            if (position < friends.size()) {
                FriendsRsp.FriendsRspDto friendInfo = friends.get(position);
                ((FriendViewHolder) holder).name.setText(context.getString(R.string.paynicorn_pay_name) + friendInfo.remarkName);
                ((FriendViewHolder) holder).phone.setText(context.getString(R.string.paynicorn_pay_phone) + friendInfo.phone);
                // Name and phone are prefixed with their label strings, and the picture is loaded
                // only when headPicture is a non-empty string.
                if (!TextUtils.isEmpty(friendInfo.headPicture)) {
                    CommonUtils.loadImage(((FriendViewHolder) holder).headPic, friendInfo.headPicture);
                }

            }
        } else if (holder instanceof LoadMoreViewHolder) {
            PaySDKLogUtil.logD("", "noMoreData----" + noMoreData + pageIndex);
            // Once all pages are loaded the row shows the end-of-data text; otherwise it is blank
            // on page 1 and shows the loading text and spinner on later pages.
            if (noMoreData) {
                ((LoadMoreViewHolder) holder).loadingText.setVisibility(View.VISIBLE);
                ((LoadMoreViewHolder) holder).loadingText.setText(R.string.paynicorn_pay_no_more_data);
                ((LoadMoreViewHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                if (pageIndex == 1) {
                    ((LoadMoreViewHolder) holder).loadingText.setVisibility(View.GONE);
                    ((LoadMoreViewHolder) holder).progressBar.setVisibility(View.GONE);
                } else {
                    ((LoadMoreViewHolder) holder).loadingText.setVisibility(View.VISIBLE);
                    ((LoadMoreViewHolder) holder).loadingText.setText(R.string.loading);
                    ((LoadMoreViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Finds the name, phone and head picture views once, when the row is created.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public TextView name, phone;
        public ImageView headPic;

        public FriendViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tv_name);
            this.phone = itemView.findViewById(R.id.tv_phone);
            this.headPic = itemView.findViewById(R.id.iv_head_pic);
        }
    }

    /**
     * Holds the spinner and status text of a load-more row.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadingText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progressBar);
            this.loadingText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnFriendClickListener {
    }
}
