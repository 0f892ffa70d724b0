/*
 * Drives the wallet home screen: a three-shortcut grid on top and a vertical list of cards for
 * balances, recent transactions, friends and promotional banners. On start it runs the auth-code
 * login when no access token is stored. Otherwise it paints cached account data first and then
 * requests fresh account info. A successful account-info reply at level 3 or above requests
 * balances, which then requests this month's transactions. updateFriendsList rebuilds the card
 * list from the shared fields accounts, billItem and friendsList. Levels below 3 show a bind-phone
 * prompt and block the shortcuts, and account info and balances are cached in shared preferences
 * for the next start.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.CachedViewHolder;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.Banner;
import com.transsion.pay.paysdk.account.banner.adapter.BannerAdapter;
import com.transsion.pay.paysdk.account.banner.adapter.GenericBannerAdapter;
import com.transsion.pay.paysdk.account.banner.indicator.BannerIndicatorView;
import com.transsion.pay.paysdk.account.banner.indicator.DotIndicatorView;
import com.transsion.pay.paysdk.account.banner.listener.OnBannerItemClickListener;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.BalanceRsp;
import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.bean.TxnRsp;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.view.ShadowDrawable;
import com.transsion.pay.paysdk.account.viewmodel.MainViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.PayActivity;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Static helpers take the activity as a parameter so callback classes that hold it can reach its
 * members; the instance methods do the work.
 */
public class MainActivity extends BaseVMActivity {

    /**
     * Created in createViewModel and used for login, transaction queries, the network error view
     * and the cached shortcut and button lists.
     */
    public MainViewModel viewModel10;
    /**
     * Adapter of the three-column shortcut grid at the top; built in initMainList and filled in
     * initView.
     */
    public SimpleListAdapter<AccountRequest.Banner> bannerAdapter;
    public RecyclerView mainRecycler;
    public RecyclerView balanceRecycler;
    /**
     * Adapter of the card list; created once in initBalanceList and given balanceItems by
     * updateFriendsList.
     */
    public SimpleListAdapter<BalanceRsp.AccountsDTO> balanceAdapter;
    public LinearLayout bindPhoneLayout;
    public TextView settingText;
    public TextView refreshText;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Transactions shown in the bill card; replaced by the response list when one arrives,
     * otherwise the previous list is kept.
     */
    public List<TxnRsp.TxnQueryDto> txnList = new ArrayList<>();
    /**
     * Ordered cards of the home list, cleared and rebuilt on every updateFriendsList call; while
     * it holds cards, failures of requestAccountInfo do not show the network error view.
     */
    public List<BalanceRsp.AccountsDTO> balanceItems = new ArrayList<>();
    public List<FriendsRsp.FriendsRspDto> friendsList = new ArrayList<>();
    /**
     * Set in initView and cleared in onPause; while it is false onResume refreshes account info,
     * and while it is true applyLogin may show the bind prompt.
     */
    public boolean isPageVisible = false;
    /**
     * Account level from the latest login data; below 3 the bind prompt shows and the shortcuts
     * are blocked.
     */
    public int accountLevel;
    public String phone;
    public String currency;
    /**
     * Single bind-phone dialog; either dialog button sets this back to null so the next prompt
     * builds a new one.
     */
    public BindPhoneDialog bindDialog = null;
    /**
     * Bill card rebuilt by updateTxnList; it stays null until transactions have been applied, and
     * a null card in the list is skipped by bindAccountItem.
     */
    public BalanceRsp.AccountsDTO billItem;
    /**
     * Balances from the latest successful balance reply or from the cached balance JSON; split by
     * currency when a banner template is configured.
     */
    public List<BalanceRsp.AccountsDTO> accounts;

    // Entry points used by the request callbacks
    public static void applyTxnResult(MainActivity activity, TxnRsp txnRsp) {
        // Passes a transaction reply to updateTxnList; the reply itself must not be null.
        activity.updateTxnList(txnRsp);
    }

    public static void requestFriends(MainActivity activity) {
        // The friends list is queried with a paged TxnRequest body
        AccountRequest.TxnRequest request = new AccountRequest.TxnRequest();
        // A size of 3 matches the card: three friends plus the trailing "more" entry added by
        // updateFriendsList make four cells, one row of the four-column grid.
        request.page = 1;
        request.size = 3;
        // Reads the stored access token; an empty string is sent when none is stored.
        request.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_FRIENDS_LIST, new FriendsCallBack(activity));
    }

    public static void requireLogin(MainActivity activity) {
        // Runs the auth-code login again, with the result routed to AuthcodeLoginCallBack.
        activity.viewModel10.handleAuthCodeLogin(activity, new AuthcodeLoginCallBack(activity));
    }

    /**
     * The refresh flag is not read; the result always goes through updateFriendsList, which
     * rebuilds all cards.
     */
    public static void applyFriendsResult(MainActivity activity, FriendsRsp friendsRsp, boolean refresh) {
        activity.updateFriendsList(friendsRsp);
    }

    public static void requestTxnHistory(MainActivity activity) {
        Calendar calendar = Calendar.getInstance();
        // Setting year, month and date to today's values leaves the time-of-day fields as they
        // are; the date only serves to derive the month's first and last day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        Date date = calendar.getTime();
        String startTime = BannerUtils.getFirstDayOfMonth(date);
        String endTime = BannerUtils.getLastDayOfMonth(date);
        // Queries the current month, with the range formatted by BannerUtils; the reply goes to
        // TxnCallBack.
        activity.viewModel10.queryTxnList(startTime, endTime, null, 1, 2, activity, new TxnCallBack(activity));
    }

    public static void refreshAccountInfo(MainActivity activity, boolean needRequestBalance) {
        activity.requestAccountInfo(needRequestBalance);
    }

    public static void refreshBalance(MainActivity activity) {
        activity.requestBalance();
    }

    /**
     * Shows the bind prompt directly, whatever the account level; used by the settings text click.
     */
    public static void showBindDialog(MainActivity activity) {
        activity.showBindPrompt();
    }

    public static void applyLoginResult(MainActivity activity, LoginRsp response, boolean needRequestBalance, boolean isCache) {
        activity.applyLogin(response, needRequestBalance, isCache);
    }

    @Override
    public void initView() {
        // While this flag is set, onResume skips its refresh and a login below level 3 shows the
        // bind prompt at once.
        isPageVisible = true;
        MainViewModel model = viewModel10;
        // The default shortcuts are built once and kept in the view model from the first three
        // icons and titles; whatever their titles, bindBannerItem makes position 0 scan, 1 open
        // friends and 2 open bills.
        if (model.bannerList == null) {
            model.bannerList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                AccountRequest.Banner banner = new AccountRequest.Banner();
                banner.image = model.quickMenuIcons[i];
                banner.name = model.quickMenuTitles[i];
                model.bannerList.add(banner);
            }
        }
        bannerAdapter.setItems(model.bannerList, false);
        // Without a stored token the auth-code login runs; with one, the cached account paints the
        // screen first and the network request then refreshes it.
        String accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        if (TextUtils.isEmpty(accessToken)) {
            viewModel10.handleAuthCodeLogin(this, new AuthcodeLoginCallBack(this));
        } else {
            loadCachedAccount(true);
            requestAccountInfo(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PaySDKLogUtil.logD("", "onResume");
        // isPageVisible is false after any onPause, so each return to the page fetches account
        // info and, at level 3 or above, balances again.
        if (!isPageVisible) {
            requestAccountInfo(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageVisible = false;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_account;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are looked up before the lists are set up because initMainList and initBalanceList
        // use the recycler fields.
        mainRecycler = findViewById(R.id.rv_main);
        balanceRecycler = findViewById(R.id.rv_balance);
        LinearLayout noNetworkLayout = findViewById(R.id.ll_no_net);
        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        settingText = findViewById(R.id.tv_set);
        refreshText = findViewById(R.id.tv_refresh);
        initMainList();
        initBalanceList();
        ImageView myImg = findViewById(R.id.iv_my);
        swipeLayout = findViewById(R.id.main_swipe_layout);
        // Pull-to-refresh reloads balances; the balance callback stops the spinner on both success
        // and failure.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);
                requestBalance();
            }
        });
        myImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same double-click guard is used on the other navigation clicks below.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                BannerUtils.startActivity(MainActivity.this, MyActivity.class);
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Does the same balance reload as pull-to-refresh, without showing the spinner.
                requestBalance();
            }
        });
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                showBindDialog(MainActivity.this);
            }
        });
        TextView titleTxt = findViewById(R.id.tv_app);
        // Loads the title font from the app assets; createFromAsset throws if the file is not
        // there.
        Typeface typeFace = Typeface.createFromAsset(titleTxt.getContext().getAssets(), "MontserratAlternates-BlackItalic.ttf");
        titleTxt.setTypeface(typeFace);
        // In night mode the top area loses its background drawable.
        if (CommonUtils.getNightMode(this)) {
            ConstraintLayout claout = findViewById(R.id.cl_top);
            claout.setBackground(null);
        }
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public BaseViewModel createViewModel() {
        // Keeps its own typed reference so the static helpers and callbacks can reach
        // MainViewModel members.
        viewModel10 = new MainViewModel();
        return viewModel10;
    }

    @Override
    public void setLoading(boolean show) {

    }

    @Override
    public void setDialogVisible(boolean show) {

    }

    /**
     * Stores the latest transactions in the bill card, adding a placeholder when there are none.
     */
    public final void updateTxnList(TxnRsp txnRsp) {
        // txnRsp must not be null. When data is null the previous transactions stay; otherwise the
        // old list is cleared and the response list is used as is, so the placeholder below is
        // added to that same list.
        if (txnRsp.data != null) {
            txnList.clear();
            txnList = txnRsp.data;
        }
        // A new card object is made on each call, and the next updateFriendsList places it among
        // the cards.
        billItem = new BalanceRsp.AccountsDTO();
        // An empty list gets one noData entry, which the bill card binds as its no-data text
        // instead of a row.
        if (txnList.size() == 0) {
            TxnRsp.TxnQueryDto txn = new TxnRsp.TxnQueryDto();
            txn.noData = true;
            txnList.add(txn);
        }
        billItem.data = txnList;
        billItem.isBill = true;
    }

    /**
     * Stores the friends list and rebuilds the home cards, following the banner template when one is configured.
     */
    public final void updateFriendsList(FriendsRsp friendsRsp) {
        // A null response or null data empties the list. Example: two friends become three
        // entries, the third a blank one drawn as the "more" icon; no friends become one noData
        // entry shown as the empty text in a single-column list.
        if (friendsRsp != null && friendsRsp.data != null) {
            friendsList.clear();
            friendsList = friendsRsp.data;
        } else {
            friendsList.clear();
        }
        BalanceRsp.AccountsDTO friends = new BalanceRsp.AccountsDTO();
        if (friendsList.size() == 0) {
            FriendsRsp.FriendsRspDto data = new FriendsRsp.FriendsRspDto();
            data.noData = true;
            friendsList.add(data);
        } else {
            // trailing entry shown as the "more" item
            FriendsRsp.FriendsRspDto data = new FriendsRsp.FriendsRspDto();
            friendsList.add(data);
        }
        friends.friendData = friendsList;
        friends.isFriend = true;
        // The card list is rebuilt from scratch using the latest accounts and billItem, so those
        // must be set before this call to appear.
        balanceItems.clear();
        List<CommonConfigResponse.DataDTO.TemplateBannerVO> templateBannerList = DeepLinkUtils.templateBannerList;
        // With a template, its order decides the cards. Type 1 adds a banner block with the
        // template height when it has banners. Type 0 adds a card by id: 4 the bill card, 5
        // friends, 3 every balance not in the virtual currency, 2 the virtual-currency balance.
        // Other types and ids add nothing.
        if (templateBannerList != null && templateBannerList.size() > 0) {
            for (int i = 0; i < DeepLinkUtils.templateBannerList.size(); i++) {
                CommonConfigResponse.DataDTO.TemplateBannerVO templateBannerVO = DeepLinkUtils.templateBannerList.get(i);
                if (templateBannerVO.type == 1) {
                    if (templateBannerVO.activityBanners != null && templateBannerVO.activityBanners.size() > 0) {
                        BalanceRsp.AccountsDTO banner = new BalanceRsp.AccountsDTO();
                        banner.isBanner = true;
                        banner.bannerData = templateBannerVO.activityBanners;
                        banner.bannerHight = templateBannerVO.height;
                        balanceItems.add(banner);
                    }
                } else if (templateBannerVO.type == 0) {
                    if (templateBannerVO.id == 4) {
                        balanceItems.add(billItem);
                    } else if (templateBannerVO.id == 5) {
                        balanceItems.add(friends);
                    } else if (templateBannerVO.id == 3) {
                        if (accounts != null && accounts.size() > 0) {
                            for (int j = 0; j < accounts.size(); j++) {
                                // currencyCode must not be null; id 3 keeps the accounts whose
                                // code differs from GlobalCache's virtual currency, and id 2 below
                                // keeps the ones that match it.
                                if (!accounts.get(j).currencyCode.equals(GlobalCache.getInstance().virtualCurrency)) {
                                    balanceItems.add(accounts.get(j));
                                }
                            }
                        }
                    } else if (templateBannerVO.id == 2) {
                        if (accounts != null && accounts.size() > 0) {
                            for (int j = 0; j < accounts.size(); j++) {
                                if (accounts.get(j).currencyCode.equals(GlobalCache.getInstance().virtualCurrency)) {
                                    balanceItems.add(accounts.get(j));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a template the order is fixed: a banner block if any banners are configured,
            // all balances, the bill card, then friends.
            List<CommonConfigResponse.DataDTO.ActivityBannerVO> activityBannerVOS = DeepLinkUtils.bannerList;
            if (activityBannerVOS != null && activityBannerVOS.size() > 0) {
                BalanceRsp.AccountsDTO banner = new BalanceRsp.AccountsDTO();
                banner.bannerData = activityBannerVOS;
                banner.isBanner = true;
                balanceItems.add(banner);
            }
            if (accounts != null && accounts.size() > 0) {
                balanceItems.addAll(accounts);
            }
            balanceItems.add(billItem);
            balanceItems.add(friends);
        }
        balanceAdapter.setItems(balanceItems, false);

    }

    public final void requestBalance() {
        // Both results of the balance request stop the pull-to-refresh spinner.
        ObjectCallBack<BalanceRsp> callBack = new ObjectCallBack<BalanceRsp>() {
            @Override
            public void onFailure(Call call, int code, String message) {
                swipeLayout.setRefreshing(false);
                // A failed balance request still moves on to the transaction query, with the
                // previous accounts left in place.
                requestTxnHistory(MainActivity.this);
            }

            @Override
            public void onResponse(Call call, BalanceRsp response) {
                swipeLayout.setRefreshing(false);
                if (response != null) {
                    // Only code "200" continues the chain. Code ObjectCallBack.RESULT_LOGIN_CODE goes back through the
                    // auth-code login. Any other code leaves the cards unchanged. response.code
                    // must not be null.
                    if (response.code.equals(String.valueOf(200))) {
                        if (response.accounts != null) {
                            // The whole reply is cached under sp_main_balance, the key that the
                            // cache path of applyLogin reads back.
                            String balanceJson = PayUtil.toJson(response);
                            SPUtils.setParam(MainActivity.this, "sp_main_balance", balanceJson);
                            // Replaces the accounts used by the next card rebuild; a reply without
                            // accounts keeps the old ones.
                            accounts = response.accounts;
                        }
                        requestTxnHistory(MainActivity.this);
                    } else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        requireLogin(MainActivity.this);
                    }
                }
            }
        };
        // The request carries this app's package name and the stored access token.
        AccountRequest.BalanceRequest request = new AccountRequest.BalanceRequest();
        request.packageId = getPackageName();
        request.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_BALANCE, callBack);
    }

    public final void setupBanner(Banner banner, List<CommonConfigResponse.DataDTO.ActivityBannerVO> bannerDataDTOS) {
        // Does nothing for null or empty data. The adapter is attached and registered before the
        // pager jumps to its start position, and refreshBanner runs once after that and again
        // after the indicator is replaced.
        if (bannerDataDTOS != null && bannerDataDTOS.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            GenericBannerAdapter<CommonConfigResponse.DataDTO.ActivityBannerVO> bannerAdapter = new GenericBannerAdapter<CommonConfigResponse.DataDTO.ActivityBannerVO>(bannerDataDTOS) {
            };
            banner.adapter = bannerAdapter;
            if (!banner.isInfinite) {
                ((BannerAdapter) banner.getAdapter()).loopType = 0;
            }
            banner.getAdapter().registerAdapterDataObserver(banner.adapterDataObserver);
            banner.viewPager.setAdapter(bannerAdapter);
            int startIndex = banner.startPosition;
            // Jumps to the banner's start position without a scroll animation.
            banner.getViewPager2().setCurrentItem(startIndex, false);
            banner.refreshBanner();
            // A new dot indicator replaces any previous one; the old indicator view is removed
            // from the banner first, so rebinding a recycled card does not stack indicators.
            BannerIndicatorView indicatorView = new DotIndicatorView(MainActivity.this, null, 0);
            boolean showIndicator = true;
            if (banner.getIndicator() != null) {
                banner.removeView(banner.getIndicator().getIndicatorView());
            }
            indicatorView.getIndicatorConfig().visible = showIndicator;
            banner.indicator = indicatorView;
            banner.refreshBanner();
            OnBannerItemClickListener listener = new OnBannerItemClickListener<CommonConfigResponse.DataDTO.ActivityBannerVO>() {
                @Override
                public void onItemClick(CommonConfigResponse.DataDTO.ActivityBannerVO data, int position) {
                    // Banners without a skip URL do nothing on click; others open PayActivity with
                    // the URL and the PHONECHARGE type.
                    if (!TextUtils.isEmpty(data.skipUrl)) {
                        Intent intent = new Intent(MainActivity.this, PayActivity.class);
                        intent.putExtra("QUICK_PAY_URL_KEY", data.skipUrl);
                        intent.putExtra("QUICK_PAY_URL_TYPE", "PHONECHARGE");
                        startActivity(intent);
                    }
                }

            };
            if (banner.getAdapter() != null) {
                ((BannerAdapter) banner.getAdapter()).listener = listener;
            }

        }
    }

    public final void initBalanceList() {
        balanceRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created only once and reused if this runs again; each row uses
        // item_banlance and is bound by bindAccountItem.
        if (balanceAdapter == null) {
            balanceAdapter = new SimpleListAdapter<>(R.layout.item_banlance, (position, holder, item) -> bindAccountItem(position, holder, item));
        }
        balanceRecycler.setAdapter(balanceAdapter);
    }

    /**
     * Binds one home card: recent transactions, friends, a banner, or a currency balance.
     */
    private void bindAccountItem(int position, CachedViewHolder holder, BalanceRsp.AccountsDTO item) {
        // Every card uses the same row layout, so each branch sets the visibility of ll_nobill,
        // banner and ll_bill itself; a recycled row would otherwise keep sections from its last
        // card.
        if (item == null) {
            return;
        }
        if (item.isBill) {
            holder.findView(R.id.ll_nobill).setVisibility(View.GONE);
            holder.findView(R.id.banner).setVisibility(View.GONE);
            LinearLayout ll_bill = holder.findView(R.id.ll_bill);
            ll_bill.setVisibility(View.VISIBLE);
            applyCardShadow(ll_bill);
            ((TextView) holder.findView(R.id.tv_title)).setText(R.string.paynicorn_pay_recent_transactions);
            ((TextView) holder.findView(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_434A63_2));
            RecyclerView rv = holder.findView(R.id.rv_bill1);
            rv.setLayoutManager(new LinearLayoutManager(this));
            // A new inner adapter is made on every bind; item.data is the txnList set by
            // updateTxnList.
            SimpleListAdapter adapter = new SimpleListAdapter<>(R.layout.item_bill, (position1, holder1, item1) -> {
                TxnRsp.TxnQueryDto txnQueryDto = item.data.get(position1);
                // A noData row hides the data and the divider and shows the empty text.
                if (txnQueryDto.noData) {
                    ((LinearLayout) holder1.findView(R.id.rl_data)).setVisibility(View.GONE);
                    holder1.findView(R.id.view_line).setVisibility(View.GONE);
                    ((TextView) holder1.findView(R.id.tv_nodata)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) holder1.findView(R.id.rl_data)).setVisibility(View.VISIBLE);
                    ((TextView) holder1.findView(R.id.tv_nodata)).setVisibility(View.GONE);
                    // Only the first row shows its divider; the others keep its space as
                    // INVISIBLE.
                    if (position1 == 0) {
                        holder1.findView(R.id.view_line).setVisibility(View.VISIBLE);
                    }else {
                        holder1.findView(R.id.view_line).setVisibility(View.INVISIBLE);
                    }
                    // txnType must not be null. Transfers are labelled with the phone number,
                    // other types with the app name.
                    if (txnQueryDto.txnType.equals("TRANSFER")) {
                        ((TextView) holder1.findView(R.id.tv_name)).setText(txnQueryDto.txnType + "-" + txnQueryDto.phone);
                    } else {
                        ((TextView) holder1.findView(R.id.tv_name)).setText(txnQueryDto.txnType + "-" + txnQueryDto.appName);
                    }
                    ((TextView) holder1.findView(R.id.tv_time)).setText(BannerUtils.convertUtcToLocal(txnQueryDto.orderTime));
                    ((TextView) holder1.findView(R.id.tv_amount)).setText(txnQueryDto.amount + txnQueryDto.currency);
                    ((TextView) holder1.findView(R.id.tv_state)).setText(txnQueryDto.statusDesc);
                    String no = getString(R.string.paynicorn_pay_order_number) + txnQueryDto.txnId;
                    ((TextView) holder1.findView(R.id.tv_order_num)).setText(no);
                    TextView moneyText = holder1.findView(R.id.tv_amount);
                    // The gradient is applied after the amount is set because its width depends on
                    // the text length.
                    applyGradientText(moneyText);
                    holder1.itemView.setOnClickListener(v -> {
                        BannerUtils.startActivity(MainActivity.this, BIllActivity.class);
                    });
                }
            });
            rv.setAdapter(adapter);
            adapter.setItems(item.data, false);
            // Tapping the card itself opens the bill list behind the double-click guard; data rows
            // open it too, without the guard.
            holder.itemView.setOnClickListener(v -> {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                BannerUtils.startActivity(MainActivity.this, BIllActivity.class);
            });
        }

        if (item.isFriend) {
            holder.findView(R.id.ll_nobill).setVisibility(View.GONE);
            holder.findView(R.id.banner).setVisibility(View.GONE);
            holder.findView(R.id.ll_bill).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_title)).setText(R.string.paynicorn_pay_my_friends);
            ((TextView) holder.findView(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_434A63_2));
            LinearLayout ll_bill = holder.findView(R.id.ll_bill);
            applyCardShadow(ll_bill);
            // The inner list is only filled when friendData has entries; updateFriendsList always
            // leaves at least one.
            if (item.friendData != null && item.friendData.size() > 0) {
                RecyclerView rv = holder.findView(R.id.rv_bill1);
                // A lone noData entry uses a single-column list for the empty text; real friends
                // use a four-column grid.
                if (item.friendData.get(0).noData) {
                    rv.setLayoutManager(new LinearLayoutManager(this));
                } else {
                    rv.setLayoutManager(new GridLayoutManager(MainActivity.this, 4));
                }
                SimpleListAdapter adapter = new SimpleListAdapter<>(R.layout.item_main_friends, (position1, holder1, item1) -> {
                    FriendsRsp.FriendsRspDto friendsRspDto = item.friendData.get(position1);
                    if (friendsRspDto.noData) {
                        ((ImageView) holder1.findView(R.id.iv_head_pic)).setVisibility(View.GONE);
                        ((TextView) holder1.findView(R.id.tv_nodata)).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) holder1.findView(R.id.iv_head_pic)).setVisibility(View.VISIBLE);
                        ((ImageView) holder1.findView(R.id.iv_diandain)).setVisibility(View.GONE);
                        ((TextView) holder1.findView(R.id.tv_nodata)).setVisibility(View.GONE);
                        // The last entry is the blank "more" item added by updateFriendsList, so
                        // it shows the dots icon instead of a picture and name. Example: with
                        // three friends, positions 0 to 2 show friends and position 3 shows the
                        // dots.
                        if (position1 < item.friendData.size() - 1) {
                            if (!TextUtils.isEmpty(friendsRspDto.headPicture)) {
                                CommonUtils.loadImage(((ImageView) holder1.findView(R.id.iv_head_pic)), friendsRspDto.headPicture);
                            }
                            ((TextView) holder1.findView(R.id.tv_nick_name)).setText(friendsRspDto.remarkName);
                        } else {
                            ((ImageView) holder1.findView(R.id.iv_head_pic)).setVisibility(View.GONE);
                            ((ImageView) holder1.findView(R.id.iv_diandain)).setVisibility(View.VISIBLE);
                        }
                    }
                    holder1.itemView.setOnClickListener(v -> {
                        if (!friendsRspDto.noData) {
                            // The "more" item opens the friends list; a friend entry is marked
                            // isFriend and passed as JSON to the friend result page. The noData
                            // entry ignores taps.
                            if (position1 == item.friendData.size() - 1) {
                                BannerUtils.startMyFriendsActivity(MainActivity.this, "main");
                            } else {
                                friendsRspDto.isFriend = true;
                                BannerUtils.startCheckFriendResultActivity(MainActivity.this, PayUtil.toJson(friendsRspDto));
                            }
                        }
                    });
                });
                rv.setAdapter(adapter);
                adapter.setItems(item.friendData, false);
                holder.itemView.setOnClickListener(v -> {
                    BannerUtils.startMyFriendsActivity(MainActivity.this, "main");
                });
            }
        }
        if (item.isBanner) {
            holder.findView(R.id.ll_nobill).setVisibility(View.GONE);
            holder.findView(R.id.ll_bill).setVisibility(View.GONE);
            Banner banner = holder.findView(R.id.banner);
            banner.setVisibility(View.VISIBLE);
            // A positive template height, in dp, overrides the layout height; zero keeps the
            // layout's own.
            if (item.bannerHight > 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.height = CurrencyUtil.dip2px(this, item.bannerHight);
                banner.setLayoutParams(layoutParams);
            }
            setupBanner(banner, item.bannerData);
            // The banner at position 0 gets 16dp above it and none below; at other positions the
            // layout margins stay.
            if (position == 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.bottomMargin = CurrencyUtil.dip2px(this, 0);
                layoutParams.topMargin = CurrencyUtil.dip2px(this, 16);
                banner.setLayoutParams(layoutParams);
            }
        }

        // Any card that is not a bill, friend or banner card is a currency balance.
        if (!item.isBill && !item.isFriend && !item.isBanner) {
            LinearLayout llNoBill = holder.findView(R.id.ll_nobill);
            ((Banner) holder.findView(R.id.banner)).setVisibility(View.GONE);
            llNoBill.setVisibility(View.VISIBLE);
            ((LinearLayout) holder.findView(R.id.ll_bill)).setVisibility(View.GONE);
            ((TextView) holder.findView(R.id.tv_currency_num)).setText(item.balance);
            ((TextView) holder.findView(R.id.tv_currency)).setText(item.currencyCode);
            ((TextView) holder.findView(R.id.tv_currency_name)).setText(item.currencyCode + " " + getString(R.string.paynicorn_pay_balance));
            RecyclerView rv = holder.findView(R.id.rv_balance_btn);
            rv.setLayoutManager(new GridLayoutManager(this, 3));
            // Buttons act by position: 2 loads the cached account without a balance request, 0
            // opens the send flow only when its title is the send string, and 1 opens the QR code
            // page.
            SimpleListAdapter<AccountRequest.Banner> adapter = new SimpleListAdapter<>(R.layout.item_banlance_btn, (position1, holder1, item1) -> {
                ((ImageView) holder1.findView(R.id.iv_btn)).setImageResource(item1.image);
                ((TextView) holder1.findView(R.id.tv_btn_name)).setText(item1.name);
                holder1.itemView.setOnClickListener(v -> {
                    if (position1 == 2) {//Get Aha
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // With needRequestBalance false, applyLogin at level 3 or above opens
                        // RechargeActivity with request code 555 when no password is needed, else
                        // SMS verification; below level 3 it shows the bind prompt. Nothing
                        // happens when no account is cached.
                        loadCachedAccount(false);

                    } else if (position1 == 0) {
                        if (item1.name == R.string.paynicorn_pay_send) {
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            BannerUtils.startMyFriendsActivity(MainActivity.this, "send");
                        }

                    } else if (position1 == 1) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        BannerUtils.startActivity(MainActivity.this, MyQRCodeActivity.class);
                    }
                });
            });
            // currencyCode must not be null. The virtual-currency card gets the action buttons and
            // its own sizing; other currencies hide the buttons.
            if (item.currencyCode.equals(GlobalCache.getInstance().virtualCurrency)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llNoBill.getLayoutParams();
                // Height is 170dp in night mode; in day mode it becomes 140dp, aligned to the end
                // with 16dp margins on every side, over the bg_aha_balance image.
                layoutParams.height = CurrencyUtil.dip2px(this, 170);
                if (!CommonUtils.getNightMode(this)) {
                    layoutParams.height = CurrencyUtil.dip2px(this, 140);
                    layoutParams.gravity = Gravity.END;
                    layoutParams.setMargins(CurrencyUtil.dip2px(this, 16), CurrencyUtil.dip2px(this, 16), CurrencyUtil.dip2px(this, 16), CurrencyUtil.dip2px(this, 16));
                }
                llNoBill.setLayoutParams(layoutParams);
                if (!CommonUtils.getNightMode(this)) {
                    llNoBill.setBackgroundResource(R.mipmap.bg_aha_balance);
                    TextView tvName = holder.findView(R.id.tv_currency_name);
                    LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) tvName.getLayoutParams();
                    nameParams.topMargin = CurrencyUtil.dip2px(this, 16);
                    tvName.setLayoutParams(nameParams);
                    LinearLayout llCurrency = holder.findView(R.id.ll_currency);
                    LinearLayout.LayoutParams currencyParams = (LinearLayout.LayoutParams) llCurrency.getLayoutParams();
                    currencyParams.bottomMargin = CurrencyUtil.dip2px(this, 11);
                    llCurrency.setLayoutParams(currencyParams);
                } else {
                    applyCardShadow(llNoBill);
                    TextView tvName = holder.findView(R.id.tv_currency_name);
                    LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) tvName.getLayoutParams();
                    nameParams.topMargin = CurrencyUtil.dip2px(this, 26);
                    tvName.setLayoutParams(nameParams);
                    RecyclerView rvButton = holder.findView(R.id.rv_balance_btn);
                    LinearLayout.LayoutParams nameParams1 = (LinearLayout.LayoutParams) rvButton.getLayoutParams();
                    nameParams1.bottomMargin = CurrencyUtil.dip2px(this, 26);
                    nameParams1.leftMargin = CurrencyUtil.dip2px(this, 22);
                    nameParams1.rightMargin = CurrencyUtil.dip2px(this, 30);
                    rvButton.setLayoutParams(nameParams1);
                }
                rv.setAdapter(adapter);
                rv.setVisibility(View.VISIBLE);
                MainViewModel model = viewModel10;
                // The button list is built once and kept in the view model, so its size is fixed
                // by the first virtual-currency card bound: 3 buttons when topUpCurrency is set,
                // else 2, taken in order from actionIcons and actionTitles.
                if (model.secondaryBannerList == null) {
                    model.secondaryBannerList = new ArrayList<>();
                    int count;
                    if (item.topUpCurrency) {
                        count = 3;
                    } else {
                        count = 2;
                    }
                    for (int i = 0; i < count; i++) {
                        AccountRequest.Banner button = new AccountRequest.Banner();
                        button.image = model.actionIcons[i];
                        button.name = model.actionTitles[i];
                        model.secondaryBannerList.add(button);
                    }
                }
                adapter.setItems(model.secondaryBannerList, false);
                ((TextView) holder.findView(R.id.tv_currency_num)).setTextColor(getResources().getColor(R.color.color_434A63_1));
                holder.findView(R.id.view_line_3).setBackgroundColor(getResources().getColor(R.color.color_e2e2ee));
                ((TextView) holder.findView(R.id.tv_currency_name)).setTextColor(getResources().getColor(R.color.color_434A63_1));
                ((TextView) holder.findView(R.id.tv_currency)).setTextColor(getResources().getColor(R.color.color_434A63_1));
            } else {
                rv.setVisibility(View.GONE);
                applyCardShadow(llNoBill);
                ((TextView) holder.findView(R.id.tv_currency_name)).setTextColor(getResources().getColor(R.color.color_434A63_2));
                ((TextView) holder.findView(R.id.tv_currency)).setTextColor(getResources().getColor(R.color.color_434A63_2));
                ((TextView) holder.findView(R.id.tv_currency_num)).setTextColor(getResources().getColor(R.color.color_434A63_3));
                holder.findView(R.id.view_line_3).setBackgroundColor(getResources().getColor(R.color.color_e2e2ee_3));
                TextView moneyText = holder.findView(R.id.tv_currency_num);
                applyGradientText(moneyText);
                TextView tvName = holder.findView(R.id.tv_currency_name);
                LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) tvName.getLayoutParams();
                nameParams.topMargin = CurrencyUtil.dip2px(this, 26);
                tvName.setLayoutParams(nameParams);
                LinearLayout llCurrency = holder.findView(R.id.ll_currency);
                LinearLayout.LayoutParams currencyParams = (LinearLayout.LayoutParams) llCurrency.getLayoutParams();
                currencyParams.bottomMargin = CurrencyUtil.dip2px(this, 26);
                llCurrency.setLayoutParams(currencyParams);
            }
            // A no-op listener replaces any tap handler that a recycled row kept from a bill or
            // friend binding.
            holder.itemView.setOnClickListener(v -> {
            });
        }
    }

    /**
     * Paints the text with a horizontal orange gradient.
     */
    public final void applyGradientText(TextView textView) {
        // The gradient runs from x 0 to the text size times the character count. Example: 40px
        // text showing "12.5USD" (7 characters) spans 280px, and anything drawn past that keeps
        // the end colour because of CLAMP.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, textView.getPaint().getTextSize() * textView.getText().length(), 0,
                getResources().getColor(R.color.color_ffa537),
                getResources().getColor(R.color.color_ff6422),
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        // The shader is set on the view's own paint, so invalidate makes the view redraw with it
        // now.
        textView.invalidate();
    }

    /**
     * Gives the view a white rounded card background with a shadow.
     */
    public final void applyCardShadow(View view) {
        // The sizes are given in dp and converted to pixels for ShadowDrawable; the bill, friends
        // and balance cards all share this look.
        ShadowDrawable.setShadowDrawable(view, getResources().getColor(R.color.white),
                CurrencyUtil.dip2px(this, 12),
                getResources().getColor(R.color.color_26cdcdcd),
                CurrencyUtil.dip2px(this, 13),
                CurrencyUtil.dip2px(this, 4),
                CurrencyUtil.dip2px(this, 2.7f));
    }

    public final void initMainList() {
        // Three columns match the three default shortcuts; bindBannerItem also sizes each cell to
        // a third of the display width.
        mainRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        bannerAdapter = new SimpleListAdapter<AccountRequest.Banner>(R.layout.item_main_banner, (position, holder, item) -> {
            bindBannerItem(position, holder, item);
        });
        mainRecycler.setAdapter(bannerAdapter);
    }

    /**
     * Requests the account info and caches it.
     */
    public final void requestAccountInfo(boolean needRequestBalance) {
        // needRequestBalance is captured by the callback and passed on to applyLogin.
        ObjectCallBack<LoginRsp> callBack = new ObjectCallBack<LoginRsp>() {
            @Override
            public void onFailure(Call call, int code, String message) {
                // If cards are already on screen, for example from the cache, a failure is
                // ignored; otherwise the view model shows its network error.
                if (balanceItems != null && balanceItems.size() > 0) {
                    return;
                }
                viewModel10.showNetworkError(MainActivity.this);
            }

            @Override
            public void onResponse(Call call, LoginRsp response) {
                if (response != null) {
                    // response.code must not be null. A 200 reply without accountInfo changes
                    // nothing and is not cached.
                    if (response.code.equals(String.valueOf(200))) {
                        if (response.accountInfo != null) {
                            // The reply is applied first and then stored under sp_account_info,
                            // the key that loadCachedAccount reads.
                            applyLogin(response, needRequestBalance, false);
                            String loginJson = PayUtil.toJson(response);
                            SPUtils.setParam(MainActivity.this, "sp_account_info", loginJson);
                        }
                    } else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // Code ObjectCallBack.RESULT_LOGIN_CODE sends the user through the auth-code login again.
                        requireLogin(MainActivity.this);
                    }
                }
            }
        };
        AccountRequest.AccountInfoRequest request = new AccountRequest.AccountInfoRequest();
        request.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_ACCOUNT_INFO, callBack);
    }

    /**
     * Applies the cached account info, if any.
     */
    public final void loadCachedAccount(boolean needRequestBalance) {
        // Only a cache that parses and has accountInfo is applied, marked isCache so balances come
        // from the cache rather than the network.
        String cachedAccount = SPUtils.getParam(this, "sp_account_info", "");
        if (!TextUtils.isEmpty(cachedAccount)) {
            LoginRsp loginRsp = PayUtil.fromJson(cachedAccount, LoginRsp.class);
            if (loginRsp != null && loginRsp.accountInfo != null) {
                applyLogin(loginRsp, needRequestBalance, true);
            }
        }
    }

    /**
     * Shows the bind prompt for low account levels; otherwise loads balances (from the network or the cache)
     * or opens the recharge or SMS verification page.
     */
    public final void applyLogin(LoginRsp response, boolean needRequestBalance, boolean isCache) {
        // response.accountInfo must not be null; both callers check it before calling.
        phone = response.accountInfo.phone;
        accountLevel = response.accountInfo.level;
        PaySDKLogUtil.logD("", "level:" + accountLevel);
        // havePwd is the inverse of needPwd and only matters when needRequestBalance is false.
        boolean havePwd = !response.accountInfo.needPwd;
        // Below level 3 only the bind layout and, on a visible page, the prompt are shown;
        // balances are not loaded.
        if (accountLevel < 3) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            if (isPageVisible) {
                showBindPrompt();
            }
        } else {
            bindPhoneLayout.setVisibility(View.GONE);
            if (needRequestBalance) {
                // A fresh login requests balances from the network; a cached one restores the
                // cards from stored JSON instead.
                if (!isCache) {
                    requestBalance();
                } else {
                    // Order matters: accounts and the bill card are restored before
                    // updateFriendsList rebuilds the cards, so when no friends reply is stored, no
                    // cards are rebuilt from the cache.
                    String balanceJson = SPUtils.getParam(MainActivity.this, "sp_main_balance", "");
                    if (!TextUtils.isEmpty(balanceJson)) {
                        BalanceRsp balanceRsp = PayUtil.fromJson(balanceJson, BalanceRsp.class);
                        // The stored balance JSON must parse to an object, since its accounts are
                        // read without a check.
                        accounts = balanceRsp.accounts;
                    }
                    String txnJson = SPUtils.getParam(MainActivity.this, "sp_main_txn", "");
                    if (!TextUtils.isEmpty(txnJson)) {
                        TxnRsp txnRsp = PayUtil.fromJson(txnJson, TxnRsp.class);
                        updateTxnList(txnRsp);
                    }
                    String friendJson = SPUtils.getParam(MainActivity.this, "sp_main_friend", "");
                    if (!TextUtils.isEmpty(friendJson)) {
                        FriendsRsp friendsRsp = PayUtil.fromJson(friendJson, FriendsRsp.class);
                        updateFriendsList(friendsRsp);
                    }
                }
            } else {
                // When no password is needed, RechargeActivity opens for the virtual currency with
                // request code 555. Otherwise SMS verification opens for the stored phone, with
                // the currency from GlobalCache when it is set and the last kept value if it is
                // not.
                if (havePwd) {
                    Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
                    intent.putExtra("rechargeWalletCurrency", GlobalCache.getInstance().virtualCurrency);
                    startActivityForResult(intent, 555);
                } else {
                    if (GlobalCache.getInstance().countryCurrencyData != null) {
                        currency = GlobalCache.getInstance().countryCurrencyData.currency;
                    }
                    BannerUtils.startBindAccountSmsCodeActivity(MainActivity.this, phone, 0, currency, "from_safe_account", true, 0, 0, "", false);
                }
            }
        }
    }

    /**
     * Binds one shortcut of the top grid: scan, friends or bills.
     */
    private void bindBannerItem(int position, CachedViewHolder holder, AccountRequest.Banner item) {
        // Night mode shrinks the icon to a 40dp square and sets a 4dp gap above the name.
        if (CommonUtils.getNightMode(this)) {
            ImageView bannerImg = holder.findView(R.id.iv_banner);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImg.getLayoutParams();
            layoutParams.width = CurrencyUtil.dip2px(this, 40);
            layoutParams.height = CurrencyUtil.dip2px(this, 40);
            bannerImg.setLayoutParams(layoutParams);
            TextView bannerNameTxt = holder.findView(R.id.tv_banner_name);
            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) bannerNameTxt.getLayoutParams();
            nameParams.topMargin = CurrencyUtil.dip2px(this, 4);
            bannerNameTxt.setLayoutParams(nameParams);
        }
        LinearLayout llBanner = holder.findView(R.id.ll_banner);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llBanner.getLayoutParams();
        // Each cell is a third of the display width, for example 360px on a 1080px display, to
        // fill the three-column grid.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() / 3;
        llBanner.setLayoutParams(layoutParams);
        ((ImageView) holder.findView(R.id.iv_banner)).setImageResource(item.image);
        ((TextView) holder.findView(R.id.tv_banner_name)).setText(item.name);
        holder.itemView.setOnClickListener(v -> {
            // The action is chosen by position, not by item: 0 scans a QR code, 1 opens friends, 2
            // opens bills; each is guarded against double clicks and blocked below level 3.
            if (position == 0) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (checkBindRequired()) {
                    return;
                }
                // The scan uses ScanQRCodeActivity as its capture screen; the result arrives in
                // onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setCaptureActivity(ScanQRCodeActivity.class).initiateScan();
            } else if (position == 2) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (checkBindRequired()) {
                    return;
                }
                BannerUtils.startActivity(MainActivity.this, BIllActivity.class);
            } else if (position == 1) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (checkBindRequired()) {
                    return;
                }
                BannerUtils.startMyFriendsActivity(MainActivity.this, "main");
            }
        });
    }

    /**
     * Shows the bind prompt when the account level is below 3.
     *
     * @return true if the prompt was shown
     */
    public final boolean checkBindRequired() {
        // Uses the same level-3 threshold as applyLogin.
        if (accountLevel < 3) {
            showBindPrompt();
            return true;
        }
        return false;
    }

    public final void showBindPrompt() {
        // Reuses the pending dialog so repeated calls do not stack prompts.
        if (bindDialog == null) {
            bindDialog = new BindPhoneDialog(MainActivity.this, new CommonDialogCallBack() {
                @Override
                public void close() {
                    bindDialog = null;
                }

                @Override
                public void ok() {
                    bindDialog = null;
                    BannerUtils.startBindAccountActivity(MainActivity.this, "from_safe_account");
                }
            });
        }
        // Skipped while the activity is finishing or when the dialog is already showing.
        if (!isFinishing() && !bindDialog.isShowing()) {
            bindDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySDKLogUtil.logD("", "requestCode:" + requestCode);
        // IntentIntegrator returns null for request codes other than its scan code, so other
        // results, such as recharge code 555, skip this branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            PaySDKLogUtil.logD("", "data----\u300b" + scanResult.getContents());
            // An empty result, for example a cancelled scan, opens nothing; otherwise the raw text
            // goes to PassOnActivity under the sp_account_info extra key.
            if (!TextUtils.isEmpty(scanResult.getContents())) {
                Intent intent = new Intent(MainActivity.this, PassOnActivity.class);
                intent.putExtra("sp_account_info", scanResult.getContents());
                startActivity(intent);
            }
        }
    }
}
