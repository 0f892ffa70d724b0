/*
 * Row holder whose findView looks up a child view by id once and then returns it from a
 * SparseArray keyed by that id.
 */
package com.transsion.pay.paysdk.account.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CachedViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> viewCache = new SparseArray<>();

    public CachedViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        // A lookup that found nothing is stored as null, so it is repeated on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }
}
