/*
 * Generic adapter that inflates one layout for every row and leaves filling each row to an
 * ItemBinder, which receives the position, a CachedViewHolder for view lookups and the item.
 */
package com.transsion.pay.paysdk.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter<T> extends RecyclerView.Adapter<CachedViewHolder> {

    public int layoutId;
    public List<T> items;
    public ItemBinder<T> binder;

    public SimpleListAdapter(int itemLayoutId, ItemBinder<T> binder) {
        this.layoutId = itemLayoutId;
        this.binder = binder;
        this.items = new ArrayList();
    }

    /**
     * A null list is ignored; otherwise append false replaces the items and true adds after them,
     * and every row is redrawn. The given elements are copied into this adapter's own list.
     */
    public void setItems(List<T> items, boolean append) {
        if (items != null) {
            if (!append) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CachedViewHolder holder, int position) {
        binder.bind(position, holder, items.get(position));
    }

    @NonNull
    @Override
    public CachedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new CachedViewHolder(itemView);
    }

    public interface ItemBinder<T> {

        void bind(int position, CachedViewHolder holder, T data);
    }
}
