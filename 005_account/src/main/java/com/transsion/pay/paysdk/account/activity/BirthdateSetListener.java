/*
 * Turns a date picked in the dialog into millis and sends them as the birthday field of a profile
 * update.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.AccountRequest;

import java.util.Calendar;

/**
 * Sends the picked date as the birthday; BirthdateUpdateCallback handles the reply. The millis are
 * made the same way as the bill month bounds (local midnight written as UTC text, read back as
 * local), which is what the personal data screen undoes when it shows the birthday.
 */
public class BirthdateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PersonDataActivity activity;

    public BirthdateSetListener(PersonDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the hour, minute, second and millisecond, so the time is local midnight of
        // the picked day rather than the current time of day.
        calendar.clear();
        // month is 0-based, as DatePicker passes it and as Calendar expects, so it needs no
        // adjustment.
        calendar.set(year, month, dayOfMonth);
        String millis = BannerUtils.parseToMillis(BannerUtils.formatUtcDate(calendar.getTime()));
        AccountRequest.UpdateInfoRequest request = new AccountRequest.UpdateInfoRequest();
        // parseToMillis returns a string, which is parsed to a long here; a non-numeric result
        // would throw NumberFormatException before anything is sent.
        request.birthday = Long.parseLong(millis);
        // BirthdateUpdateCallback receives this listener, and through it the activity.
        activity.viewModel.updateInfo(activity, request, new BirthdateUpdateCallback(this));
    }
}
