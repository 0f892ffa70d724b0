/*
 * Shows a paged list of transactions for one month, filtered by transaction type. initView first
 * renders the last page-1 response saved through SPUtils, then asks MainViewModel for page 1. Each
 * code-200 response for page 1 replaces that saved copy. Pull-to-refresh, the filter panel's
 * confirm button and a result with request code 666 all restart at page 1, while scrolling to the
 * last row fetches the next page. The flags fromCache, loadingMore and noMoreData are shared
 * between the scroll listener and the request callbacks, and together they decide whether another
 * page may be requested.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.BillListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.TxnRsp;
import com.transsion.pay.paysdk.account.viewmodel.MainViewModel;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * Implements OnClickListener itself, so one onClick handles the filter panel, its type toggles and
 * the month picker trigger; the retry text and list scrolling use their own listeners.
 */
public class BIllActivity extends BaseVMActivity implements View.OnClickListener {

    /**
     * 1-based page sent to the server; set back to 1 for every fresh query and raised by one only
     * in the scroll listener.
     */
    public int pageIndex = 1;
    public int pageSize = 20;
    public RecyclerView recyclerView;
    public BillListAdapter adapter;
    public MainViewModel viewModel;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    /**
     * This list instance is handed to the BillListAdapter constructor in initData.
     */
    public List<TxnRsp.TxnQueryDto> txnList = new ArrayList<>();
    public TextView screenText;
    public TextView timeText;
    public ConstraintLayout screenLayout;
    public Button paymentButton;
    public Button passOnButton;
    public Button collectionButton;
    public Button refundButton;
    public Button okButton;
    /**
     * Query range strings built in initView by BannerUtils from the current month and passed to
     * every queryTxnList call.
     */
    public String startDate = "";//起始日期
    public String endDate = "";//结束日期
    public TextView refreshText;
    /**
     * 筛选的交易类型
     * TRANSFER－转账
     * PAYOUT－收款
     * PAYMENT－付款
     * REFUND-LOCAL REFUND-WALLET－退款
     */
    public ArrayList typeFilters = new ArrayList();
    /**
     * Each flag mirrors whether its button is highlighted; onClick reads it to choose between add
     * and remove, then flips it.
     */
    public boolean passOnSelected = false;
    public boolean refundSelected = false;
    public boolean collectionSelected = false;
    public boolean paymentSelected = false;
    public TimePickerView timePicker;//日期选择器
    public Button cancelButton;
    /**
     * Assigned in this class only in initView from the stored JSON; while non-null, a failed
     * request leaves the screen as it is instead of showing the network error.
     */
    public TxnRsp cachedRsp;
    /**
     * True while the rows on screen came from the stored copy; it blocks load-more until a request
     * returns code 200.
     */
    public boolean fromCache = false;
    /**
     * Set before a next-page request and cleared in both callbacks, so repeated onScrolled calls
     * at the bottom start only one request at a time.
     */
    private boolean loadingMore = false;
    /**
     * Set from each code-200 response: a null or empty page stops further paging until a later
     * response carries rows.
     */
    private boolean noMoreData = false;

    @Override
    public void initView() {
        Calendar currCalendar = Calendar.getInstance();
        int year = currCalendar.get(Calendar.YEAR);
        int month = currCalendar.get(Calendar.MONTH);
        //默认查询今天所在的月份
        Calendar selectedCalendar = Calendar.getInstance();
        // Sets the calendar to today's own year, month and day, so the range below covers the
        // current month.
        selectedCalendar.set(year, month, selectedCalendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, hence the +1: month index 2 is shown as /3.
        timeText.setText(year + "/" + (month + 1));
        startDate = BannerUtils.getFirstDayOfMonth(selectedCalendar.getTime());
        endDate = BannerUtils.getLastDayOfMonth(selectedCalendar.getTime());
        PaySDKLogUtil.logE("", "startTime:" + startDate);
        PaySDKLogUtil.logE("", "endTime:" + endDate);
        //读取本地缓存
        String billListStr = SPUtils.getParam(this, "sp_bill_list", "");
        if (!TextUtils.isEmpty(billListStr)) {
            TxnRsp txnRsp = PayUtil.fromJson(billListStr, TxnRsp.class);
            cachedRsp = txnRsp;
            if (txnRsp != null) {
                fromCache = true;
                renderBills(txnRsp);
            }
        }
        // Page 1 is requested so that a successful answer also overwrites the stored copy in
        // loadBills.
        pageIndex = 1;
        loadBills();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_bill);
        refreshLayout = findViewById(R.id.srl);
        emptyLayout = findViewById(R.id.ll_no_data);
        screenText = findViewById(R.id.tv_screen);
        timeText = findViewById(R.id.tv_time);
        LinearLayout errorLayout = findViewById(R.id.ll_no_net);
        refreshText = findViewById(R.id.tv_refresh);
        screenLayout = findViewById(R.id.cl_bill_screen);
        //筛选布局
        TextView titleText = findViewById(R.id.tv_title);
        paymentButton = findViewById(R.id.btn_payment);
        passOnButton = findViewById(R.id.btn_passon);
        collectionButton = findViewById(R.id.btn_collection);
        refundButton = findViewById(R.id.btn_refund);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancle);
        //recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BillListAdapter(this, txnList);
        recyclerView.setAdapter(adapter);
        // Posted to the view's message queue so the spinner starts once the layout is set up; the
        // first loadBills callback turns it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from the first page with the current range and filters.
                pageIndex = 1;
                loadBills();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//recyclerview滑动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("test", "StateChanged = " + newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 rows, the last row has position 19, so 19 + 1 == 20 marks the bottom of
                // the list.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True when the last adapter item is visible. onScrolled fires for every scroll
                // step, so a page advances only when no request is pending and more data remains.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    //RecyclerView滑动到底了
                    if (refreshLayout.isRefreshing()) {
                        //第一页刷新
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else if (!fromCache && !loadingMore && !noMoreData) {
                        //上拉加载更多
                        loadingMore = true;
                        // pageIndex is raised before the call, so loadBills asks for the page
                        // after the last one shown; loadingMore stays true until a callback clears
                        // it.
                        pageIndex++;
                        loadBills();
                    }

                }
            }
        });
        screenText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        passOnButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current pageIndex rather than page 1, so after a failed
                // next-page request the same page is asked for again.
                loadBills();
            }
        });
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // These locals shadow the startDate and endDate fields; they only bound the picker and
        // never change the query range.
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based and lenient, so month 1 here is February, and month 12
        // below rolls over into January of the following year.
        startDate.set(2000, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 12, 30);
        // Only the first two columns are enabled, which in this picker library are year and month,
        // matching the month-wide query range built in initView.
        timePicker = new TimePickerBuilder(this, new BillDateSelectListener(this))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pay_pickerview_custom_layout, new TimePickerLayoutListener(this))
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.color_3e55b5_aha))
                .isDialog(true)
                .setContentTextSize(22)
                .isCyclic(true)
                .build();

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_transaction);
    }

    @Override
    public BaseViewModel createViewModel() {
        // Kept in a field because loadBills calls queryTxnList, the network-error view and the
        // login handling on it.
        viewModel = new MainViewModel();
        return viewModel;
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySDKLogUtil.logD("", "requestCode:" + requestCode);
        // Request code 666 restarts the list at page 1 with the current range and filters; any
        // other code is ignored here.
        if (requestCode == 666) {
            pageIndex = 1;
            loadBills();
        }
    }

    @Override
    public void onClick(View v) {//设置监听器
        // Type buttons change only typeFilters and their own look, and the query reruns only on
        // btn_ok. Cancel just hides the panel, so toggles already applied to typeFilters stay and
        // take effect on the next query.
        int i = v.getId();
        if (i == R.id.tv_screen) {
            //筛选
            screenLayout.setVisibility(View.VISIBLE);
        } else if (i == R.id.tv_time) {
            //选择时间
            timePicker.show();
            // Opening the picker also closes the filter panel.
            screenLayout.setVisibility(View.GONE);
        } else if (i == R.id.btn_ok) {
            //筛选确定
            screenLayout.setVisibility(View.GONE);
            //请求新页面数据
            pageIndex = 1;
            // Starts from page 1 because the filter set may have changed; the response for that
            // page also overwrites the stored copy.
            loadBills();
        } else if (i == R.id.btn_cancle) {
            //筛选取消
            screenLayout.setVisibility(View.GONE);
        } else if (i == R.id.btn_passon) {
            //转账
            if (!passOnSelected) {
                //选中
                if (!typeFilters.contains("TRANSFER")) {
                    // The contains guards keep each code in typeFilters at most once, since
                    // ArrayList allows duplicates.
                    typeFilters.add("TRANSFER");
                }
                passOnButton.setBackgroundResource(R.drawable.shape_bg_3e55b5_radius_12);
                passOnButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                //未选中
                if (typeFilters.contains("TRANSFER")) {
                    typeFilters.remove("TRANSFER");
                }
                passOnButton.setBackgroundResource(R.drawable.shape_bg_f6f8ff_radius_12_border_1);
                passOnButton.setTextColor(getResources().getColor(R.color.color_434A63));
            }
            // Flipped after the branch, so the branch tested the old state: the first tap selects
            // and the second deselects.
            passOnSelected = !passOnSelected;
        } else if (i == R.id.btn_collection) {
            //收款
            if (!collectionSelected) {
                //选中
                if (!typeFilters.contains("PAYOUT")) {
                    typeFilters.add("PAYOUT");
                }
                collectionButton.setBackgroundResource(R.drawable.shape_bg_3e55b5_radius_12);
                collectionButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                //未选中
                if (typeFilters.contains("PAYOUT")) {
                    typeFilters.remove("PAYOUT");
                }
                collectionButton.setBackgroundResource(R.drawable.shape_bg_f6f8ff_radius_12_border_1);
                collectionButton.setTextColor(getResources().getColor(R.color.color_434A63));
            }
            collectionSelected = !collectionSelected;

        } else if (i == R.id.btn_payment) {
            //付款
            if (!paymentSelected) {
                //选中
                if (!typeFilters.contains("PAYMENT")) {
                    typeFilters.add("PAYMENT");
                }
                paymentButton.setBackgroundResource(R.drawable.shape_bg_3e55b5_radius_12);
                paymentButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                //未选中
                if (typeFilters.contains("PAYMENT")) {
                    typeFilters.remove("PAYMENT");
                }
                paymentButton.setBackgroundResource(R.drawable.shape_bg_f6f8ff_radius_12_border_1);
                paymentButton.setTextColor(getResources().getColor(R.color.color_434A63));
            }
            paymentSelected = !paymentSelected;
        } else if (i == R.id.btn_refund) {
            //退款
            if (!refundSelected) {
                //选中
                if (!typeFilters.contains("REFUND-LOCAL")) {
                    // Refund maps to two server type codes, which are added and removed together.
                    typeFilters.add("REFUND-LOCAL");
                }
                if (!typeFilters.contains("REFUND-WALLET")) {
                    typeFilters.add("REFUND-WALLET");
                }
                refundButton.setBackgroundResource(R.drawable.shape_bg_3e55b5_radius_12);
                refundButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                //未选中
                if (typeFilters.contains("REFUND-LOCAL")) {
                    typeFilters.remove("REFUND-LOCAL");
                }
                if (typeFilters.contains("REFUND-WALLET")) {
                    typeFilters.remove("REFUND-WALLET");
                }
                refundButton.setBackgroundResource(R.drawable.shape_bg_f6f8ff_radius_12_border_1);
                refundButton.setTextColor(getResources().getColor(R.color.color_434A63));
            }
            refundSelected = !refundSelected;
        }
    }

    /**
     * Reloads with the activity's current pageIndex, dates and filters; unlike a pull-to-refresh,
     * it does not reset to page 1.
     */
    public static void reloadBills(BIllActivity activity) {
        activity.loadBills();
    }

    public final void loadBills() {
        // Each call sends the current range, filters and page. Both callbacks end by stopping the
        // spinner and clearing loadingMore, so the scroll listener can request another page.
        viewModel.queryTxnList(startDate, endDate, typeFilters, pageIndex, pageSize, this, new ObjectCallBack<TxnRsp>() {
            @Override
            public void onFailure(Call call, int code, final String error) {
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                // If a cached response was loaded at start-up, the error view is skipped and the
                // cached rows stay. Later responses never replace cachedRsp, so this depends only
                // on what existed at launch.
                if (cachedRsp != null) {
                    return;
                }
                viewModel.showNetworkError(BIllActivity.this);
            }

            @Override
            public void onResponse(Call call, TxnRsp response) {
                if (response != null) {
                    if (response.code.equals(String.valueOf(200))) {
                        // A live response ends cache mode, which lets the scroll listener load
                        // further pages again.
                        fromCache = false;
                        // An empty page means the server has no more rows for this range and these
                        // filters.
                        noMoreData = response.data == null || response.data.size() == 0;
                        renderBills(response);
                        if (pageIndex == 1) {
                            // Only page 1 is stored, whichever filters produced it, so the next
                            // launch starts from that first page.
                            SPUtils.setParam(BIllActivity.this, "sp_bill_list", PayUtil.toJson(response));
                        }
                    } else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        //未登录
                        viewModel.handleAuthCodeLogin(BIllActivity.this, new BillAuthResultListener(BIllActivity.this));
                    }
                }
                // Reached for every response, including null ones and codes other than 200 and the
                // login code, which change nothing else.
                refreshLayout.setRefreshing(false);
                loadingMore = false;
            }
        });
    }

    public final void renderBills(TxnRsp txnRsp) {
        // An empty page 1 swaps the list for the empty view; an empty later page keeps the list
        // visible rather than showing the empty view.
        if (txnRsp.data == null || txnRsp.data.size() == 0) {
            if (pageIndex == 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The adapter receives the page data, an emptiness flag that is true on this path, and
            // the current pageIndex.
            adapter.updateData(txnRsp.data, txnRsp.data == null || txnRsp.data.size() == 0, pageIndex);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            //第二个参数：数据是否为空
            adapter.updateData(txnRsp.data, txnRsp.data == null || txnRsp.data.size() == 0, pageIndex);


        }
    }
}
