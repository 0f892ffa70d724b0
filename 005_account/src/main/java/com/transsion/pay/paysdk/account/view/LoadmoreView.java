/*
 * Keeps the load-more footer of a SwipeRecyclerView in step with the list. The list drives it
 * through onLoading, onLoadFinish, onWaitToLoadMore and onLoadError, and each call sets the
 * footer's visibility, spinner and text. The listener it calls on tap comes either from
 * setLoadMoreListener or from the first onWaitToLoadMore. The spinner's visibility is how a tap
 * tells whether a load is already running.
 */
package com.transsion.pay.paysdk.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Footer of a SwipeRecyclerView list (layout item_foot): a spinner while a page loads, "no more
 * data" at the end, the error otherwise. A tap while waiting or after an error loads the next
 * page through the load-more listener.
 */
public class LoadmoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {
    public ProgressBar progressBar;
    public TextView contentView;
    /**
     * The field stays null until a screen sets it or the list hands one over, and taps do nothing
     * until then.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public LoadmoreView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // The layout is inflated straight into this LinearLayout, which is why the views can be
        // found on it right after.
        LayoutInflater.from(context).inflate(R.layout.item_foot, this);
        progressBar = findViewById(R.id.pb_progressBar);
        contentView = findViewById(R.id.tv_content);
        // The footer starts hidden and first appears when the list reports a state.
        setVisibility(GONE);
        // The whole footer is the tap target, not only its text.
        setOnClickListener(this);
    }

    public void setLoadMoreListener(SwipeRecyclerView.LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        contentView.setVisibility(VISIBLE);
        contentView.setText(R.string.loading);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // When more pages remain, only the spinner is hidden; visibility and text stay as the last
        // state left them.
        progressBar.setVisibility(GONE);
        if (!hasMore) {
            // An empty list shows its own no-data view, so the footer stays hidden then.
            setVisibility(dataEmpty ? GONE : VISIBLE);
            contentView.setVisibility(VISIBLE);
            contentView.setText(R.string.paynicorn_pay_no_more_data);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener listener) {
        // A listener handed in by the screen wins over the list's own.
        if (loadMoreListener == null) {
            loadMoreListener = listener;
        }
        setVisibility(VISIBLE);
        // While waiting, the footer is visible but blank. A tap on it still starts the next page,
        // because the spinner is hidden.
        progressBar.setVisibility(GONE);
        contentView.setVisibility(GONE);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        // An empty or null message falls back to the network error string.
        contentView.setText(TextUtils.isEmpty(errorMessage)
                ? getContext().getString(R.string.unable_to_connect_to_the_network) : errorMessage);
    }

    @Override
    public void onClick(View v) {
        // A visible spinner means onLoading ran and no later state has hidden it. A tap in that
        // state is ignored, so a page is not requested twice.
        if (loadMoreListener != null && progressBar.getVisibility() != VISIBLE) {
            loadMoreListener.onLoadMore();
        }
    }
}
