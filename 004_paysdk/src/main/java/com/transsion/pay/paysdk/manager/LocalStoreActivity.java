/*
 * Shows a checkout window that lists the payment channels usable for the order held in the
 * GlobalCache singleton, and starts the payment the user picks. onCreate and
 * onConfigurationChanged inflate the layout and size the window, then call loadSupportedChannels,
 * bindClickListeners and showOrderInfo in that order. Channels are filtered into spInfos first, so
 * showOrderInfo can build one ShopItemView per entry or report that none apply. A tap on an online
 * channel goes to startPayment, which shows a loading dialog and calls
 * PaySDKManager.startOnlinePay; an SMS entry goes to payDirectly, which calls startSmsPay and
 * closes. Closing, going back and errors report to GlobalCache.paymentCallback, and statistics
 * events are sent when the cashier is shown, when a channel is selected and when it is closed.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.PayResultListener;
import com.transsion.pay.paysdk.manager.statistics.PaySdkStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaymentStatistics;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles;
import com.transsion.pay.paysdk.manager.utils.AppIconUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.NetworkTypeUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.view.ShopItemView;
import com.transsion.pay.paysdk.pay.PaySdkHelper;
import com.transsion.pay.paysdk.paynicorn.entity.PayNicorn;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornSpEntity;
import com.transsion.pay.paysdk.proxy.channel.paynicornh5.PaynicornWebviewH5;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalStoreActivity extends Activity {

	private Button closeButton;
	private View closeView;
	private TextView priceText;
	private LinearLayout shopList;
	private TextView hintText;
	private ImageView appIcon;
	private TextView appNameText;

	/** 通道支持信息列表 */
	private ArrayList<PaynicornSpEntity> spInfos = new ArrayList<>();

	/** 过滤后的最终通道数量 */
	private int finalSize = 0;

	/** 启动模式：为1时不添加短信通道 */
	private int mode;

	/**
	 * Created lazily by showLoading and reused until dismissLoading sets it back to null, so the
	 * next showLoading builds a fresh dialog.
	 */
	private Dialog loadingDialog = null;

	/**
	 * Sends no mode extra, so onCreate reads mode as 0 and the SMS channel stays eligible.
	 */
	public static void start(Activity context) {
		context.startActivity(new Intent(context, LocalStoreActivity.class));
	}

	/**
	 * onCreate reads the mode extra back; passing 1 keeps the SMS channel out of the list built by
	 * addSmsChannelIfMatch.
	 */
	public static void startWithMode(Activity context, int mode) {
		Intent intent = new Intent(context, LocalStoreActivity.class);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		Intent intent = getIntent();
		// Everything below reads the order from GlobalCache.startPayEntity, so without it the
		// activity closes before any view is inflated.
		if (GlobalCache.getInstance().startPayEntity == null) {
			finish();
			return;
		}

		// Defaults to 0 when the extra is absent; only the value 1 changes behaviour, in
		// addSmsChannelIfMatch.
		if (intent != null) {
			mode = intent.getIntExtra("mode", 0);
		}

		// Replaces an existing H5 channel activity reference with this instance; when none is set,
		// it stays unset.
		if (PaynicornWebviewH5.getActivityRef() != null) {
			PaynicornWebviewH5.setActivityRef(this);
		}
		setContentView(R.layout.paysdk_layout_local_store);
		closeButton = (Button) findViewById(R.id.paysdkClose);
		closeView = findViewById(R.id.close);

		priceText = (TextView) findViewById(R.id.paysdkPrice);

		shopList = (LinearLayout) findViewById(R.id.paysdkShopList);

		hintText = (TextView) findViewById(R.id.paymenthints);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		appNameText = (TextView) findViewById(R.id.app_name);

		// 根据屏幕尺寸设定弹框宽高
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Landscape (width greater than height) uses 80% of the width, otherwise 90%; height is
		// always 90% of the screen. For example, a 1080x2340 portrait screen gives a 972x2106
		// window.
		double rate = metrics.widthPixels > metrics.heightPixels ? 0.8 : 0.9;
		params.width = (int) (metrics.widthPixels * rate);
		params.height = (int) (metrics.heightPixels * 0.9);
		getWindow().setAttributes(params);

		// Touches outside the window do not close it, so the user leaves through the close views
		// or back, both of which report to the callback.
		this.setFinishOnTouchOutside(false);

		// 恢复保存的状态
		restoreState(savedInstanceState);

		// Must run after restoreState: when the restored list is non-empty and its size matches
		// the saved finalSize, filtering is skipped and the restored channels are shown as they
		// are.
		loadSupportedChannels();

		bindClickListeners();

		// Needs spInfos already filled; with an empty list it reports PAY_ERROR_NO_PAYMETHOD and
		// shows a dialog whose OK closes the activity.
		showOrderInfo();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reports a cashier-display event with the number of listed channels; this runs on every
		// resume, so coming back from another screen sends it again.
		reportResultStat(spInfos != null ? spInfos.size() : 0);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating replaces every view, so each field below is looked up again, the window is
		// resized from the new metrics, and the listeners and shop items are rebuilt.
		setContentView(R.layout.paysdk_layout_local_store);
		closeButton = (Button) findViewById(R.id.paysdkClose);
		closeView = findViewById(R.id.close);
		priceText = (TextView) findViewById(R.id.paysdkPrice);
		shopList = (LinearLayout) findViewById(R.id.paysdkShopList);
		hintText = (TextView) findViewById(R.id.paymenthints);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		appNameText = (TextView) findViewById(R.id.app_name);

		// 根据屏幕尺寸设定弹框宽高
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		double rate = metrics.widthPixels > metrics.heightPixels ? 0.8 : 0.9;
		params.width = (int) (metrics.widthPixels * rate);
		params.height = (int) (metrics.heightPixels * 0.9);
		getWindow().setAttributes(params);
		this.setFinishOnTouchOutside(false);
		// Usually returns early because spInfos still matches finalSize, so the same filtered
		// channels back the new item views.
		loadSupportedChannels();
		bindClickListeners();
		showOrderInfo();
	}

	/**
	 * 从保存的状态中恢复通道列表和通道数量
	 */
	private void restoreState(Bundle savedInstanceState) {
		// With no saved state, the fields keep their initial values, an empty list and 0; a
		// missing finalSize key also reads as 0.
		if (savedInstanceState != null) {
			spInfos = savedInstanceState.getParcelableArrayList("paynicornSpInfos");
			finalSize = savedInstanceState.getInt("finalSize");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved together so that, after recreation, loadSupportedChannels can tell whether the
		// restored list is already the filtered result.
		outState.putInt("finalSize",finalSize);
		outState.putParcelableArrayList("paynicornSpInfos", spInfos);
	}

	/**
	 * Both close targets behave the same way: they send a close event with status 0, send
	 * PAY_CANCEL with an order built from cached data, then finish.
	 */
	private void bindClickListeners() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalCache.getInstance().startPayEntity != null) {
					reportStartStat(0);
				}
				if (GlobalCache.getInstance().paymentCallback != null) {
					// buildOrderEntity tolerates null cache fields, so the cancel result is still
					// sent when the order or stats are missing.
					GlobalCache.getInstance().paymentCallback.onPayResult(Consts.PAY_CANCEL, buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo));
				}
				finish();
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalCache.getInstance().startPayEntity != null) {
					reportStartStat(0);
				}
				if (GlobalCache.getInstance().paymentCallback != null) {
					GlobalCache.getInstance().paymentCallback.onPayResult(Consts.PAY_CANCEL, buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo));
				}
				finish();
			}
		});
	}

	/**
	 * 展示订单的具体信息
	 */
	private void showOrderInfo() {
		if (GlobalCache.getInstance().startPayEntity == null) {
			return;
		}

		// Formats the amount with the default locale's number rules for display, while
		// amountString below keeps the plain string form for statistics.
		NumberFormat numberFormat = NumberFormat.getInstance();
		String amount = numberFormat.format(GlobalCache.getInstance().startPayEntity.amount);
		String amountStr = amount + " " + GlobalCache.getInstance().startPayEntity.currency;
		priceText.setText(amountStr);
		// Both values are final so the item click handlers can capture them; they hold the raw
		// amount, not the formatted text.
		final String amountString = GlobalCache.getInstance().startPayEntity.amount + "";
		final String currency = GlobalCache.getInstance().startPayEntity.currency;
		appNameText.setText(getString(R.string.app_name));
		hintText.setText(getString(R.string.paysdk_pay_hint, amountStr, getString(R.string.app_name)));
		Drawable appIconDrawable = AppIconUtils.getAppIcon(this);
		if (appIconDrawable != null) {
			appIcon.setImageDrawable(appIconDrawable);
		}

		// With no channel, the caller receives PAY_ERROR_NO_PAYMETHOD at once, no item views are
		// added, and the dialog's OK finishes the activity.
		if (spInfos == null || spInfos.isEmpty()) {
			if (GlobalCache.getInstance().paymentCallback != null) {
				GlobalCache.getInstance().paymentCallback.onPayResult(Consts.PAY_ERROR_NO_PAYMETHOD, buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo));
			}
			showMessageDialog(getResources().getString(R.string.paysdk_no_payment_method), this, true);
			return;
		}

		// Adds one item view per channel, in list order, so the SMS entry appended by
		// addSmsChannelIfMatch appears last.
		for (final PaynicornSpEntity spInfo : spInfos) {
			ShopItemView itemView = new ShopItemView(LocalStoreActivity.this);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// request id
					int nonce = GlobalCache.nextRequestId();
					if (spInfo.isSmsChannel) {
						// Overwrites the entry's netPaySp with SMS before reporting, so the
						// statistics record SMS as the pay method for this click.
						spInfo.netPaySp = "SMS";
						// 上报点击支付方式的统计逻辑
						reportSelectPayMethod(amountString, currency, spInfo, 1, nonce);
						// 上报订单序号统计
						reportOrderNumSeq(amountString, currency, spInfo, 1, nonce);
						// 直接支付
						payDirectly(spInfo);
					} else {
						// Online channels are reported with mode 0 and open the online flow, which
						// keeps this activity open behind the loading dialog.
						reportSelectPayMethod(amountString, currency, spInfo, 0, nonce);
						reportOrderNumSeq(amountString, currency, spInfo, 0, nonce);
						startPayment(spInfo);
					}
				}
			});
			itemView.bind(spInfo);
			shopList.addView(itemView);
		}
	}

	/**
	 * 上报点击支付方式的统计逻辑
	 */
	private void reportSelectPayMethod(String amountString, String currency, PaynicornSpEntity spInfo, int mode, int nonce) {
		// Any exception, such as a null statsInfo or startPayEntity in the cache, is swallowed so
		// that a statistics failure never blocks the payment click.
		try {
			StatisticsBundles.BaseEvent event = new StatisticsBundles.BaseEvent();
			event.orderNum = GlobalCache.getInstance().statsInfo.nonce;
			event.cpOrderNum = GlobalCache.getInstance().startPayEntity.orderNum;
			// This is the parameter (1 for SMS, 0 online), not the launch-mode field it shadows.
			event.payMode = String.valueOf(mode);
			// cpId is filled from the cached currency field and appKey from sourceTag, the same
			// mapping the other report methods use.
			event.cpId = GlobalCache.getInstance().currency;
			event.appKey = GlobalCache.getInstance().sourceTag;
			// A channel without netPaySp is reported with an empty pay method.
			event.payMethod = spInfo.netPaySp == null ? "" : spInfo.netPaySp;
			event.amount = amountString;
			event.currency = currency;
			event.apId = GlobalCache.getInstance().statsInfo.apId;
			event.cusId = GlobalCache.getInstance().statsInfo.extraInfo;
			event.country = GlobalCache.getInstance().startPayEntity.countryCode;
			event.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
			event.ordernumSeq = nonce;
			PaySdkStatistics.getInstance().trackSelectPayMethod(event);
		} catch (Exception ignore) {
		}
	}

	/**
	 * 上报订单序号统计
	 */
	private void reportOrderNumSeq(String amountString, String currency, PaynicornSpEntity spInfo, int mode, int nonce) {
		// Builds the same fields as reportSelectPayMethod and differs only in the tracker call;
		// both are sent for each click, with the same nonce.
		try {
			StatisticsBundles.BaseEvent event = new StatisticsBundles.BaseEvent();
			event.orderNum = GlobalCache.getInstance().statsInfo.nonce;
			event.cpOrderNum = GlobalCache.getInstance().startPayEntity.orderNum;
			event.payMode = String.valueOf(mode);
			event.cpId = GlobalCache.getInstance().currency;
			event.appKey = GlobalCache.getInstance().sourceTag;
			event.payMethod = spInfo.netPaySp == null ? "" : spInfo.netPaySp;
			event.amount = amountString;
			event.currency = currency;
			event.apId = GlobalCache.getInstance().statsInfo.apId;
			event.cusId = GlobalCache.getInstance().statsInfo.extraInfo;
			event.country = GlobalCache.getInstance().startPayEntity.countryCode;
			event.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
			event.ordernumSeq = nonce;
			PaySdkStatistics.getInstance().trackOrderNumSeq(event);
		} catch (Exception ignore) {
		}
	}


	/**
	 * 上报关闭收银台的统计逻辑
	 */
	private void reportStartStat(int status) {
		// status tells how the cashier closed: 0 from the close views, 1 from back, 2 when the
		// cached order is missing in startPayment or payDirectly.
		try {
			StatisticsBundles.StatusOnlyEvent event = new StatisticsBundles.StatusOnlyEvent();
			event.orderNum = GlobalCache.getInstance().statsInfo.nonce;
			event.cpOrderNum = GlobalCache.getInstance().startPayEntity.orderNum;
			event.cpId = GlobalCache.getInstance().currency;
			event.appKey = GlobalCache.getInstance().sourceTag;
			// 拉起支付入参的实际值
			event.amount = String.valueOf(GlobalCache.getInstance().startPayEntity.amount);
			event.currency = GlobalCache.getInstance().startPayEntity.currency;
			event.apId = GlobalCache.getInstance().statsInfo.apId;
			event.cusId = GlobalCache.getInstance().statsInfo.extraInfo;
			event.country = GlobalCache.getInstance().startPayEntity.countryCode;
			event.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
			event.status = status;
			PaySdkStatistics.getInstance().trackStatusEvent(event);
		} catch (Exception ignore) {
		}
	}

	/**
	 * 上报展示页面的统计逻辑
	 */
	private void reportResultStat(int number) {
		// number is the count of channels shown; payMode comes from the cached order rather than
		// from a click, unlike in the selection events.
		try {
			StatisticsBundles.NumberEvent event = new StatisticsBundles.NumberEvent();
			event.orderNum = GlobalCache.getInstance().statsInfo.nonce;
			event.cpOrderNum = GlobalCache.getInstance().startPayEntity.orderNum;
			event.cpId = GlobalCache.getInstance().currency;
			event.appKey = GlobalCache.getInstance().sourceTag;
			// 拉起支付入参的实际值
			event.amount = String.valueOf(GlobalCache.getInstance().startPayEntity.amount);
			event.currency = GlobalCache.getInstance().startPayEntity.currency;
			event.apId = GlobalCache.getInstance().statsInfo.apId;
			event.cusId = GlobalCache.getInstance().statsInfo.extraInfo;
			event.country = GlobalCache.getInstance().startPayEntity.countryCode;
			event.payMode = String.valueOf(GlobalCache.getInstance().startPayEntity.payMode);
			event.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
			event.number = number;
			PaySdkStatistics.getInstance().trackDisplayCashier(event);
		} catch (Exception ignore) {
		}
	}


	/**
	 * 拉起WebView支付页面
	 */
	private void startPayment(final PaynicornSpEntity spInfo) {
		if (spInfo == null) {
			return;
		}
		// If the cached order is gone, the caller gets PAY_CANCEL, a close event with status 2 is
		// attempted, and the activity finishes.
		if (GlobalCache.getInstance().startPayEntity == null) {
			if (GlobalCache.getInstance().paymentCallback != null) {
				GlobalCache.getInstance().paymentCallback.onPayResult(Consts.PAY_CANCEL, buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo));
			}
			reportStartStat(2);
			finish();
			return;
		}
		// Stores the chosen channel on the shared order so startOnlinePay and later
		// buildOrderEntity calls carry it.
		GlobalCache.getInstance().startPayEntity.netPaySp = spInfo.netPaySp;

		// Without a network, only an OK dialog is shown and a PAY_ERROR_NONET payment is reported
		// with payMode forced to 0; the activity stays open so another channel can be tried.
		if (!NetworkTypeUtil.isNetworkAvailable(this)) {
			showMessageDialog(getResources().getString(R.string.paysdk_pay_check_network), this);
			OrderEntity orderEntity = buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo);
			orderEntity.payMode = 0;
			GlobalCache.reportPayment(Consts.PAY_ERROR_NONET, "no net",
					GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo, orderEntity, 0L, GlobalCache.counter);
			return;
		}
		// The loading dialog swallows the back key, so it stays up until a listener callback below
		// calls dismissLoading.
		showLoading(this);
		// Passes the cached activity, not this one, and a local listener, so results come back
		// here before anything reaches paymentCallback.
		PaySDKManager.getsInstance().startOnlinePay(
                GlobalCache.getInstance().activity,
                GlobalCache.getInstance().merchantId,
                GlobalCache.getInstance().currency,
                GlobalCache.getInstance().sourceTag,
                GlobalCache.getInstance().startPayEntity.amount,
                GlobalCache.getInstance().startPayEntity,
                GlobalCache.getInstance().statsInfo,
                new PayResultListener() {
                    @Override
                    public void onPayResult(int resultCode, OrderEntity orderEntity) {
                        // Dismissed before the destroyed check, so the dialog field is cleared
                        // even when this activity is gone.
                        dismissLoading();
                        if (isDestroyed()) {
                            return;
                        }
                        // Codes above 10000 show the no-payment-method text and all others show
                        // the network hint; for example, 10001 gives the first and 5 gives the
                        // second.
                        String msg = resultCode > 10000 ?
								getResources().getString(R.string.paysdk_no_payment_method) :
								getResources().getString(R.string.paysdk_pay_check_network);
						showMessageDialog(msg, LocalStoreActivity.this);
                    }

                    // The success and paying states leave the loading dialog and this screen
                    // unchanged.
                    @Override
                    public void onSuccess(OrderEntity orderEntity) {
                    }

                    @Override
                    public void onPaying(OrderEntity orderEntity) {

                    }

                    @Override
                    public void onFail(OrderEntity orderEntity) {
                        dismissLoading();
                        // Forwards the failure to the caller before retrying.
                        if (GlobalCache.getInstance().paymentCallback != null) {
                            GlobalCache.getInstance().paymentCallback.onFail(orderEntity);
                        }
                        // Points the H5 channel at this activity and starts the online payment
                        // again, this time with paymentCallback as the listener, so later results
                        // bypass this activity's handling.
                        PaynicornWebviewH5.setActivityRef(LocalStoreActivity.this);
                        PaySDKManager.getsInstance().startOnlinePay(
                                GlobalCache.getInstance().activity,
                                GlobalCache.getInstance().merchantId,
                                GlobalCache.getInstance().currency,
                                GlobalCache.getInstance().sourceTag,
                                GlobalCache.getInstance().startPayEntity.amount,
                                GlobalCache.getInstance().startPayEntity,
                                GlobalCache.getInstance().statsInfo,
                                GlobalCache.getInstance().paymentCallback);
					}
				});
	}

	/**
	 * 弹窗中点击后直接支付处理
	 */
	private void payDirectly(PaynicornSpEntity spInfo) {
		// Returns silently when there is no stats info: no callback is sent and the activity stays
		// open.
		if (GlobalCache.getInstance().statsInfo == null) {
			return;
		}
		if (GlobalCache.getInstance().startPayEntity == null) {
			if (GlobalCache.getInstance().paymentCallback != null) {
				GlobalCache.getInstance().paymentCallback.onPayResult(Consts.PAY_CANCEL, buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo));
			}
			reportStartStat(2);
			finish();
			return;
		}
		// SMS results go straight to paymentCallback; the activity finishes right after the
		// request starts instead of waiting for a result.
		PaySDKManager.getsInstance().startSmsPay(
				GlobalCache.getInstance().activity,
				GlobalCache.getInstance().merchantId,
				GlobalCache.getInstance().currency,
				GlobalCache.getInstance().sourceTag,
				GlobalCache.getInstance().startPayEntity.amount,
				GlobalCache.getInstance().startPayEntity,
				GlobalCache.getInstance().statsInfo,
				GlobalCache.getInstance().paymentCallback);
		finish();
	}

	/**
	 * 从缓存加载支持的通道信息，并根据实际价格进行二次过滤
	 */
	private void loadSupportedChannels() {
		if (GlobalCache.getInstance().startPayEntity == null) {
			return;
		}

		// A non-empty list whose size equals finalSize is taken as already filtered, after a
		// restore or a configuration change, and kept; otherwise the list is rebuilt from scratch.
		if (spInfos.size() > 0 && spInfos.size() == finalSize) {
			return;
		}
		spInfos.clear();

		double price = GlobalCache.getInstance().startPayEntity.amount;
		PayNicorn payNicorn = GlobalCache.getInstance().payNicornInfo;

		// With no cached channels, only the SMS entry can end up in the list.
		if (payNicorn != null && payNicorn.channels != null && payNicorn.channels.size() > 0) {
			for (PaynicornSpEntity spInfo : payNicorn.channels) {
				PaySDKLogUtil.logI("MainActivity", "min:" + spInfo.minAmount + ",max:" + spInfo.maxAmount);
				// Both bounds are inclusive: with price 50, a channel with min 50 and max 100 is
				// kept, and one with min 60 is dropped.
				if (spInfo.maxAmount >= price && spInfo.minAmount <= price) {
					spInfos.add(spInfo);
				}
			}
		}
		// 尝试添加短信通道
		addSmsChannelIfMatch();

		// Records the size after SMS is added, which is the size the early-return check compares
		// against.
		finalSize = spInfos.size();
	}

	/**
	 * 检测并根据定价配置添加短信通道
	 */
	private void addSmsChannelIfMatch() {
		// SMS is left out when PaySDKManager reports the paying-order limit, or when the activity
		// was started with mode 1.
		boolean allowSms = !PaySDKManager.isPayingOrderLimit() && mode != 1;
		if (!allowSms) {
			return;
		}

		List<SupportPayInfoEntity> smsList = PaySDKManager.getsInstance().getSupporySmSPayEntities();
		// The first price entry that matches both the order currency and the exact amount adds one
		// synthetic SMS channel, and the labeled break ends both loops, so at most one is added.
		outer:
		for (SupportPayInfoEntity temp : smsList) {
			for (PriceEntity price : temp.priceEntities) {
				if (price.currency.equals(GlobalCache.getInstance().startPayEntity.currency) && price.price == GlobalCache.getInstance().startPayEntity.amount) {
					PaynicornSpEntity entity = new PaynicornSpEntity();
					entity.channel = "SMS";
					entity.isSmsChannel = true;
					entity.netPaySp = "MOBILE";
					spInfos.add(entity);
					break outer;
				}
			}
		}
	}

	/**
	 * This variant leaves the activity open when OK is pressed.
	 */
	private void showMessageDialog(String message, final Activity activity) {
		showMessageDialog(message, activity, false);
	}

	private void showMessageDialog(String message, final Activity activity, final boolean finishOnOk) {
		// Skips the dialog for a destroyed activity; any failure while showing it is swallowed.
		if (activity.isDestroyed()) {
			return;
		}
		try {
			// Not cancelable, so only OK closes it; with finishOnOk, OK also finishes the
			// activity.
			new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (finishOnOk) {
								activity.finish();
							}
						}
					})
					.show();
		} catch (Throwable ignore) {
		}
	}

	private void showLoading(Activity activity) {
		try {
			// Reuses the dialog that is already showing or kept, so repeated calls do not stack
			// dialogs.
			if (loadingDialog == null) {
				loadingDialog = DialogUtil.createDialog(activity);
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consumes the back key so the user cannot leave while the payment starts;
						// other keys pass through.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
			}
			loadingDialog.show();
		} catch (Exception ignore) {
		}
	}

	private void dismissLoading() {
		try {
			if (loadingDialog == null) {
				return;
			}
			loadingDialog.dismiss();
			// The field is nulled even when dismiss throws, so the next showLoading creates a new
			// dialog.
			loadingDialog = null;
		} catch (Exception ignore) {
			loadingDialog = null;
		}
	}

	/**
	 * Any null argument leaves the matching fields at the OrderEntity defaults, so callers can
	 * pass cache values that may be missing.
	 */
	private OrderEntity buildOrderEntity(StartPayEntity startPayEntity, PaymentStatistics statsInfo) {
		OrderEntity orderEntity = new OrderEntity();
		if (statsInfo != null) {
			orderEntity.orderNum = statsInfo.nonce;
		}
		if (startPayEntity != null) {
			orderEntity.cpOrderNum = startPayEntity.orderNum;
			orderEntity.payMode = startPayEntity.payMode;
			orderEntity.netPaySp = startPayEntity.netPaySp;
		}
		return orderEntity;
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes the activity first; the close event with status 1 and the
		// PAY_CANCEL result are sent after it.
		super.onBackPressed();
		// 点击了返回按钮
		reportStartStat(1);
		// 取消支付逻辑
		if (GlobalCache.getInstance().paymentCallback != null) {
			GlobalCache.getInstance().paymentCallback.onPayResult(Consts.PAY_CANCEL, buildOrderEntity(GlobalCache.getInstance().startPayEntity, GlobalCache.getInstance().statsInfo));
		}
	}
}
