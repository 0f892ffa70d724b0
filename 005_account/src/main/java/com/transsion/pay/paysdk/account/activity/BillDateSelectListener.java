/*
 * Reacts to a month picked in the bill date picker: shows it as year/month, sets startDate and
 * endDate to that month's first and last day, resets pageIndex to 1 and reloads bills.
 */
package com.transsion.pay.paysdk.account.activity;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;

import java.util.Calendar;
import java.util.Date;

public class BillDateSelectListener implements OnTimeSelectListener {
    public final BIllActivity billActivity;

    public BillDateSelectListener(BIllActivity activity) {
        this.billActivity = activity;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so +1; month index 2 displays as 3, without zero padding.
        billActivity.timeText.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1));
        billActivity.startDate = BannerUtils.getFirstDayOfMonth(date);
        billActivity.endDate = BannerUtils.getLastDayOfMonth(date);
        billActivity.pageIndex = 1;
        billActivity.loadBills();
    }
}
