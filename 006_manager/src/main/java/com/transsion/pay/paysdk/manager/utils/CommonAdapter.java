/*
 * A generic RecyclerView adapter for a single row layout. It inflates layoutId for every row and
 * hands each position, holder and item to the Bind callback, which does all view setup. Items live
 * in a list the adapter owns and exposes directly.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerAdapter封装便利类
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    public List<T> items;
    public Bind<T> binder;
    public int layoutId;

    public interface Bind<T> {
        void onBind(int i, CommonViewHolder cHolder, T item);
    }

    public CommonAdapter(int layoutId, final Bind<T> binder) {
        this.layoutId = layoutId;
        this.binder = binder;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = createItemView(parent);
        return new CommonViewHolder(itemView);
    }

    public View createItemView(ViewGroup parent) {
        @SuppressLint("ResourceType") View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return v;
    }

    public T getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Returns the live list; changes made through it are not announced to the RecyclerView.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        binder.onBind(position, holder, items.get(position));
    }

    /**
     * false replaces the contents and true appends at the end; a null list changes nothing, not
     * even a refresh.
     */
    public void addItems(List<T> items, boolean isAddHead) {
        if (items != null) {
            if (!isAddHead) this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Updates the list the same way as addItems, but when appending it reports only an insert at
     * pos instead of a full refresh. The caller supplies pos as the position to report.
     */
    public void addPosItems(List<T> items, boolean isAddHead, int pos) {
        if (items != null) {
            if (!isAddHead) this.items.clear();
            this.items.addAll(items);
            if (!isAddHead) notifyDataSetChanged();
            else notifyItemInserted(pos);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
