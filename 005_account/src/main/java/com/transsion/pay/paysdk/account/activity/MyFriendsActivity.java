/*
 * Shows the signed-in user's friends as a paged, pull-to-refresh list. Pending friend invites
 * appear above it, and a row of invite tabs is added when the screen is opened from the main
 * entry. initData finds the views and builds the adapters and listeners; initView then paints
 * cached JSON from SPUtils at once, picks the layout from the key_to_friends extra and starts both
 * network loads. loadFriends and loadNewFriends post requests whose callbacks fill the lists and
 * rewrite the caches. The shared page field carries paging state between refresh, load-more and
 * those callbacks.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.FriendsAdapter;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.account.bean.NewFriendsRsp;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.view.LoadmoreView;
import com.transsion.pay.paysdk.account.viewmodel.MyFriendsViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 好友列表
 */
public class MyFriendsActivity extends BaseVMActivity {

    /**
     * Assigned in createViewModel. Besides making the network calls, it holds banners, the tab
     * list that initView builds once and reuses.
     */
    public MyFriendsViewModel viewModel;

    public SimpleListAdapter<AccountRequest.Banner> tabsAdapter;

    public RecyclerView tabsRecyclerView;

    public SwipeRecyclerView friendsRecyclerView;


    /**
     * Next friends page to request, counted from 1. A successful non-empty response increments it,
     * so after two loads of 10 rows it is 3. Refresh and the activity result reset it to 1, and
     * the callbacks compare it with 1 to tell a first load from load-more. Because page only moves
     * after a success, a failed load-more asks for the same page again.
     */
    public int page = 1;
    public int pageSize = 10;

    public LinearLayout noDataLayout;

    public FriendsAdapter friendsAdapter;

    public TextView searchView;

    public String entryType;

    public ImageView scanView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Read by the tab binder: when true, the tab at position 2 shows its red dot.
     */
    public boolean showRedRound = false;

    /**
     * First-page friends JSON, read from SPUtils in initView only. Later cache writes do not
     * update it, so onFailure shows the network error only if there was no cache when the screen
     * opened.
     */
    public String cachedFriendsJson;

    public RecyclerView newFriendsRecyclerView;

    public TextView newFriendsTitle;

    public SimpleListAdapter<NewFriendsRsp.FriendsRspDto> newFriendsAdapter;


    /**
     * These helpers forward to the instance load methods. Load-more passes false, so its callback
     * leaves the refresh spinner alone.
     */
    public static void loadMore(MyFriendsActivity activity) {
        activity.loadFriends(false);
    }

    public static void reloadNewFriends(MyFriendsActivity activity) {
        activity.loadNewFriends();
    }

    public static void reloadFriends(MyFriendsActivity activity, boolean showDialog) {
        activity.loadFriends(showDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_friends;
    }


    /**
     * initView uses the views and adapters assigned here, so these must exist before it runs.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        tabsRecyclerView = findViewById(R.id.rv_friends_tab);
        friendsRecyclerView = findViewById(R.id.rv_friends);
        noDataLayout = findViewById(R.id.ll_no_data);
        TextView tvContent = findViewById(R.id.tv_content);
        searchView = findViewById(R.id.tv_search);
        scanView = findViewById(R.id.iv_scan);
        newFriendsRecyclerView = findViewById(R.id.rv_new_friends);
        newFriendsTitle = findViewById(R.id.tv_new_friend);

        // Both list adapters are created here, before initView fills them from the cache.
        initTabsList();
        initNewFriendsList();

        refreshLayout = findViewById(R.id.swipe_layout);
        // Pull-to-refresh restarts paging at page 1. Passing true makes the callback stop the
        // spinner when the request ends.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            page = 1;
            loadFriends(true);
        });

        // The footer view doubles as the load-more indicator. Its own listener marks it as loading
        // before fetching the next page.
        LoadmoreView loadmoreView = new LoadmoreView(this);
        loadmoreView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadmoreView.onLoading();
                loadFriends(false);
            }
        });

        friendsRecyclerView.addFooterView(loadmoreView);
        friendsRecyclerView.setLoadMoreView(loadmoreView);
        friendsRecyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });

        friendsAdapter = new FriendsAdapter(this);
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        friendsRecyclerView.setAdapter(friendsAdapter);
        // The host hands this screen to the adapter, which opens the tapped friend's details.
        friendsAdapter.listener = new FriendClickHost(this);

        searchView.setOnClickListener(v -> {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(this, AddFriendActivity.class);
            String addFriendType;
            // Opened from main, the screen offers search; from any other entry it offers adding a
            // friend.
            if (entryType.equals("main")) {
                addFriendType = "search";
            } else {
                addFriendType = "add";
            }
            intent.putExtra("key_add_friends", addFriendType);
            startActivity(intent);
        });
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The scan result comes back through onActivityResult, where IntentIntegrator
                // parses it.
                new IntentIntegrator(MyFriendsActivity.this)
                        .setCaptureActivity(ScanQRCodeActivity.class)
                        .initiateScan();
            }
        });
    }

    @Override
    public void initView() {

        // Cached invites are shown at once, so the section appears before loadNewFriends answers.
        // The fetch replaces them only if it returns any invites.
        String newFriendsSp = SPUtils.getParam(this, "sp_newfriendsrsp_lsit", "");
        if (!TextUtils.isEmpty(newFriendsSp)) {
            NewFriendsRsp newFriendsRsp = PayUtil.fromJson(newFriendsSp, NewFriendsRsp.class);
            if (newFriendsRsp != null) {
                newFriendsTitle.setVisibility(View.VISIBLE);
                newFriendsRecyclerView.setVisibility(View.VISIBLE);
                newFriendsAdapter.setItems(newFriendsRsp.data, false);
            }
        }
        loadNewFriends();

        cachedFriendsJson = SPUtils.getParam(this, "sp_key_frends_data", "");
        if (!TextUtils.isEmpty(cachedFriendsJson)) {
            // Restores the cached first page while page is still 1, so the list shows before
            // loadFriends(true) at the end of this method answers.
            List friendsRspDtos = (List) PayUtil.fromJson(cachedFriendsJson, new FriendsListTypeToken(this).getType());
            friendsAdapter.updateData(friendsRspDtos, friendsRspDtos == null || friendsRspDtos.size() == 0, page);
        }

        // This extra drives the tab and scan layout here, the search target in initData's click
        // handler, and the page title and right view.
        entryType = getIntent().getStringExtra("key_to_friends");
        if (entryType.equals("main")) {
            tabsRecyclerView.setVisibility(View.VISIBLE);
            scanView.setVisibility(View.GONE);

            // The tab list is built only while banners is null. Later calls reuse it.
            if (viewModel.banners == null) {
                viewModel.banners = new ArrayList<>();
                for (int i = 0; i < viewModel.inviteIcons.length; i++) {
                    // 验证码登录时跳过第二个 tab
                    if (!GlobalCache.getInstance().isAuthCodeLogin || i != 1) {
                        AccountRequest.Banner banner = new AccountRequest.Banner();
                        banner.image = viewModel.inviteIcons[i];
                        banner.name = viewModel.inviteTitles[i];
                        viewModel.banners.add(banner);
                    }
                }
            }
            tabsAdapter.setItems(viewModel.banners, false);

            // The search box's end margin follows the scan icon: 12dp while the icon is hidden
            // here, 66dp in the branch that shows it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchView.getLayoutParams();
            layoutParams.setMarginEnd(CurrencyUtil.dip2px(this, 12.0F));
            searchView.setLayoutParams(layoutParams);
        } else {
            tabsRecyclerView.setVisibility(View.GONE);
            scanView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchView.getLayoutParams();
            layoutParams.setMarginEnd(CurrencyUtil.dip2px(this, 66.0F));
            searchView.setLayoutParams(layoutParams);
        }

        loadFriends(true);
    }

    @Override
    public String getPageTitle() {
        if (entryType.equals("send")) {
            return getString(R.string.paynicorn_pay_send);
        } else {
            return getString(R.string.paynicorn_pay_my_friends);
        }
    }

    @Override
    public boolean isRightViewHidden() {
        if (entryType.equals("send")) {
            return true;
        }
        return false;
    }

    @Override
    public void onRightViewClick() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, AddFriendActivity.class);
        intent.putExtra("key_add_friends", "add");
        startActivity(intent);
    }

    @Override
    public BaseViewModel createViewModel() {
        viewModel = new MyFriendsViewModel();
        return viewModel;
    }


    /**
     * Left empty, so calls to these two from the base class have no effect on this screen.
     */
    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean dialogVisible) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with this request code refreshes both lists from page 1. Every other result
        // goes to the scan parser, which returns null for results that are not from its scan.
        if (requestCode == 0x29A) {
            refreshLayout.setRefreshing(true);
            page = 1;
            loadFriends(true);
            loadNewFriends();
        } else {
            /*处理扫码结果*/
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                PaySDKLogUtil.logD("", "data 3----》" + result.getContents());
                if (!TextUtils.isEmpty(result.getContents())) {
                    Intent intent1 = new Intent(this, PassOnActivity.class);
                    // The scanned text goes to PassOnActivity as it is. A code made by
                    // MyQRCodeActivity holds the JSON of a PassonBean.
                    intent1.putExtra("sp_account_info", result.getContents());
                    startActivity(intent1);
                }
            }
        }
    }

    public final void initNewFriendsList() {
        newFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are recycled, so each bind first restores the defaults (state text shown, both
        // buttons hidden) before the state picks the final views.
        newFriendsAdapter = new SimpleListAdapter<>(R.layout.item_new_friends, (position, holder, item) -> {
            ((TextView) holder.findView(R.id.tv_name)).setText(item.nickName);

            ((TextView) holder.findView(R.id.tv_state)).setVisibility(View.VISIBLE);
            ((ImageView) holder.findView(R.id.iv_agree)).setVisibility(View.GONE);
            ((ImageView) holder.findView(R.id.iv_refuse)).setVisibility(View.GONE);
            // States 0, 1 and 2 show a rejected, agreed or expired label. Any other value counts
            // as still pending and shows the agree and refuse buttons instead.
            if (item.state == 0) {
                ((TextView) holder.findView(R.id.tv_state)).setText(R.string.paynicorn_pay_rejected);
            } else if (item.state == 1) {
                ((TextView) holder.findView(R.id.tv_state)).setText(R.string.paynicorn_pay_argeed);
            } else if (item.state == 2) {
                ((TextView) holder.findView(R.id.tv_state)).setText(R.string.expired);
            } else {
                ((TextView) holder.findView(R.id.tv_state)).setVisibility(View.GONE);
                ((ImageView) holder.findView(R.id.iv_agree)).setVisibility(View.VISIBLE);
                ((ImageView) holder.findView(R.id.iv_refuse)).setVisibility(View.VISIBLE);

            }
            CommonUtils.loadImage((ImageView) holder.findView(R.id.iv_head_pic), item.headPicture);
            ((ImageView) holder.findView(R.id.iv_agree)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Agree sends 1 and refuse sends 0, the same values the binder shows as agreed
                    // and rejected.
                    viewModel.passInvite(item.id, 1, MyFriendsActivity.this, new PassInviteCallBack(MyFriendsActivity.this));
                }
            });
            ((ImageView) holder.findView(R.id.iv_refuse)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    viewModel.passInvite(item.id, 0, MyFriendsActivity.this, new PassInviteCallBack(MyFriendsActivity.this));

                }
            });

        });
        newFriendsRecyclerView.setAdapter(newFriendsAdapter);
    }

    /**
     * Failures are ignored. A 200 reply with no invites leaves the current list and cache as they
     * are, so cached invites stay on screen.
     */
    public final void loadNewFriends() {
        viewModel.fetchInviteList(this, new ObjectCallBack<NewFriendsRsp>() {
            @Override
            public void onFailure(Call call, int errCode, String errMsg) {

            }

            @Override
            public void onResponse(Call call, NewFriendsRsp t) {
                NewFriendsRsp newFriendsRsp = t;
                if (newFriendsRsp != null && newFriendsRsp.code.equals(String.valueOf(200))) {
                    if (newFriendsRsp.data != null && newFriendsRsp.data.size() > 0) {
                        newFriendsTitle.setVisibility(View.VISIBLE);
                        newFriendsRecyclerView.setVisibility(View.VISIBLE);
                        newFriendsAdapter.setItems(newFriendsRsp.data, false);
                        // Only a non-empty reply is cached, under the key that initView reads
                        // back.
                        String json = PayUtil.toJson(newFriendsRsp);
                        SPUtils.setParam(MyFriendsActivity.this, "sp_newfriendsrsp_lsit", json);
                    }
                }
            }
        });
    }

    /**
     * 加载好友列表数据
     */
    public final void loadFriends(boolean showDialog) {
        // showDialog only decides whether the callback stops the refresh spinner. Whether a call
        // is a load-more is told from page instead.
        ObjectCallBack<FriendsRsp> callBack = new ObjectCallBack<FriendsRsp>() {
            @Override
            public void onFailure(Call call, int errCode, String errMsg) {
                // page > 1 means earlier pages already loaded, so the footer shows the error
                // rather than the screen.
                if (page > 1) {
                    //加载更多时失败
                    friendsRecyclerView.loadMoreError(errCode, null);
                }
                if (showDialog) {
                    refreshLayout.setRefreshing(false);
                }
                if (TextUtils.isEmpty(cachedFriendsJson)) {
                    viewModel.showNetworkError(MyFriendsActivity.this);
                }
            }

            @Override
            public void onResponse(Call call, FriendsRsp t) {
                FriendsRsp friendsRsp = t;
                if (friendsRsp != null) {
                    if (friendsRsp.code.equals(String.valueOf(200))) {

                        if (friendsRsp.data == null || friendsRsp.data.size() == 0) {
                            // An empty first page shows the no-data layout. An empty later page
                            // keeps the list and ends paging through loadMoreFinish(true, false).
                            if (page == 1) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                friendsRecyclerView.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                friendsRecyclerView.setVisibility(View.VISIBLE);
                                friendsRecyclerView.loadMoreFinish(true, false);
                            }
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            friendsRecyclerView.setVisibility(View.VISIBLE);
                            friendsAdapter.updateData(friendsRsp.data, friendsRsp.data == null || friendsRsp.data.size() == 0, page);
                            // Only page 1 is cached, which is exactly what initView restores on
                            // the next start.
                            if (page == 1 && friendsRsp.data != null) {
                                SPUtils.setParam(MyFriendsActivity.this, "sp_key_frends_data", PayUtil.toJson(friendsRsp.data));
                            }
                            friendsRecyclerView.loadMoreFinish(false, true);
                            // Advances only after a non-empty page: once page 1 has loaded, the
                            // next load-more asks for page 2.
                            page++;
                        }
                    } else if (friendsRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // A login-required code goes to the view model with a listener that holds
                        // this screen and the showDialog flag.
                        viewModel.handleAuthCodeLogin(MyFriendsActivity.this, new FriendsAuthResultListener(MyFriendsActivity.this, showDialog));
                    } else if (page > 1) {
                        //加载更多时失败
                        friendsRecyclerView.loadMoreError(0, null);
                    }
                } else if (page > 1) {
                    //加载更多时失败
                    friendsRecyclerView.loadMoreError(0, null);
                }
                if (showDialog) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        AccountRequest.TxnRequest request = new AccountRequest.TxnRequest();
        // The request reads page when it is built; the callbacks read page again when they run.
        request.page = page;
        request.size = pageSize;
        request.token = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_FRIENDS_LIST, callBack);
    }

    // tab 列表初始化以及点击事件
    public final void initTabsList() {
        tabsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tabsAdapter = new SimpleListAdapter<>(R.layout.item_friends_tab, (position, holder, item) -> {
            ((ImageView) holder.findView(R.id.iv_friends_tab)).setImageResource(item.image);
            ((TextView) holder.findView(R.id.tv_friends_tab_name)).setText(item.name);

            ImageView ivRedRound = (ImageView) holder.findView(R.id.iv_red_round);
            if (position == 2 && showRedRound) {
                ivRedRound.setVisibility(View.VISIBLE);
            }
            // The click passes the bound position; onTabClick maps each position to its action.
            holder.itemView.setOnClickListener(v -> onTabClick(position, v));
        });
        tabsRecyclerView.setAdapter(tabsAdapter);
    }

    /**
     * 点击 tabs
     */
    private void onTabClick(int position, View v) {

        // Each branch runs the double-click guard itself, so a tap on any other position does
        // nothing.
        if (position == 0) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            String sms = DeepLinkUtils.smsContent;
            // ACTION_SENDTO with a bare smsto: URI opens an SMS app with no recipient, using the
            // text from DeepLinkUtils as the message body.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", sms);
            startActivity(intent);
        } else if (position == 1) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // With auth-code login the second built entry was skipped, so position 1 is the tab
            // built from index 2.
            if (GlobalCache.getInstance().isAuthCodeLogin) {
                BannerUtils.startActivityForResult(this, NewFriendsActivity.class);
            } else {
                BannerUtils.startActivity(this, NearbyPeopleActivity.class);
            }
        } else if (position == 2) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            BannerUtils.startActivityForResult(this, NewFriendsActivity.class);
        }
    }
}
