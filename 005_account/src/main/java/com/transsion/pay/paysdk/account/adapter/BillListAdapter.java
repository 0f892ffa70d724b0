/*
 * Shows a paged list of transaction records in a RecyclerView, with one footer row after them that
 * reports loading or the end of the data. Pages arrive through updateData, which replaces the list
 * on page 1 and appends on later pages, then stores the paging state that the footer reads when it
 * is bound. getItemCount and getItemViewType together place the footer after the last record.
 * onCreateViewHolder and onBindViewHolder choose the row layout and holder from that view type.
 */
package com.transsion.pay.paysdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.TxnRsp;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.ArrayList;
import java.util.List;

public class BillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<TxnRsp.TxnQueryDto> items;
    public boolean noMoreData;
    /**
     * 1 means the first page; the footer uses this to tell a first load from a later one.
     */
    public int pageIndex = 1;

    public BillListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Page 1 replaces the current records and any later page appends, so callers must pass pages
     * in order; a null or empty list changes only the paging state.
     */
    public void updateData(List list, boolean noMoreData, int pageIndex) {
        if(items==null) {
            items = new ArrayList<>();
        }
        PaySDKLogUtil.logD("", "-----pageIndex:" + pageIndex);
        if (pageIndex == 1) {
            items.clear();
        }
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        this. noMoreData = noMoreData;
        this.pageIndex = pageIndex;
        // Redraws every row, which also rebinds the footer with the new paging state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A footer row is added only when there is at least one record: 3 records give a count of
        // 4, and no records give 0, so an empty list shows no footer either.
        return items == null || items.size() == 0 ? 0 : items.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is the footer (type 1) and every other position is a record (type 0);
        // with 3 records, positions 0 to 2 are records and position 3 is the footer.
        if (position+1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
            viewHolder = new BillViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BillViewHolder) {
            PaySDKLogUtil.logD("", "ItemViewHolder----" + noMoreData);
            TxnRsp.TxnQueryDto txnQueryDto = items.get(position);
            // A "TRANSFER" record shows its phone after the type, and every other record shows its
            // app name; the equals call needs a non-null txnType.
            if(txnQueryDto.txnType.equals("TRANSFER")){
                ((BillViewHolder) holder).name.setText(txnQueryDto.txnType + "-" + txnQueryDto.phone);
            }else{
                ((BillViewHolder) holder).name.setText(txnQueryDto.txnType + "-" + txnQueryDto.appName);
            }
            ((BillViewHolder) holder).time.setText(BannerUtils.convertUtcToLocal(txnQueryDto.orderTime));
            ((BillViewHolder) holder). amount.setText(txnQueryDto.amount+txnQueryDto.currency);
            ((BillViewHolder) holder). state.setText(txnQueryDto.statusDesc);
            ((BillViewHolder) holder). orderNumber.setText(context.getString(R.string.paynicorn_pay_order_number)+txnQueryDto.txnId);
        } else if (holder instanceof FooterViewHolder) {
            PaySDKLogUtil.logD("", "noMoreData----" + noMoreData + pageIndex);
            // The footer has three states: once all pages are loaded it shows the end-of-data
            // text; on a first page that is not the last it hides its contents; on a later page it
            // shows the loading text and spinner.
            if (noMoreData) {
                ((FooterViewHolder) holder).loadingText.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder). loadingText.setText(R.string.paynicorn_pay_no_more_data);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                if (pageIndex == 1) {
                    ((FooterViewHolder) holder).loadingText.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                } else {
                    ((FooterViewHolder) holder).loadingText.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder). loadingText.setText(R.string.loading);
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Looks up the row's text views once, when the row is created, so binding only has to set
     * text.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        public TextView name,time,amount,state,orderNumber;
        public BillViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tv_name);
            this.time = itemView.findViewById(R.id.tv_time);
            this.amount = itemView.findViewById(R.id.tv_amount);
            View line = itemView.findViewById(R.id.view_line);
            TextView tv_nodata = itemView.findViewById(R.id.tv_nodata);
            this.state = itemView.findViewById(R.id.tv_state);
            this.orderNumber = itemView.findViewById(R.id.tv_order_num);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadingText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progressBar);
            this.loadingText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
