/*
 * Stand-in for the time picker library com.bigkoo.pickerview (Android-PickerView), which no
 * registry here serves: only the members this project calls. A dialog holding the caller's
 * custom layout above one NumberPicker per shown field.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        dialog = new Dialog(options.context);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(options.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(options.context);
            int min = date.getActualMinimum(FIELDS[i]);
            int max = date.getActualMaximum(FIELDS[i]);
            if (FIELDS[i] == Calendar.YEAR) {
                // With no range set, the year wheel here runs from 100 years before to 100 years
                // after the shown date, while Android-PickerView defaults to 1900 through 2100.
                min = options.startDate != null ? options.startDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) - 100;
                max = options.endDate != null ? options.endDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) + 100;
            } else if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                // Only the year follows setRangDate in this stub, and the day wheel always ends at
                // 31. Android-PickerView also limits months and days at the ends of the range, and
                // limits days to the chosen month's length.
                max = 31;
            }
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(Math.max(min, Math.min(max, date.get(FIELDS[i]))));
            if (FIELDS[i] == Calendar.MONTH) {
                // Calendar months are zero-based; the wheel shows 1..12.
                String[] names = new String[12];
                for (int m = 0; m < 12; m++) {
                    names[m] = String.valueOf(m + 1);
                }
                wheel.setDisplayedValues(names);
            }
            wheel.setWrapSelectorWheel(options.cyclic);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the time shown on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(options.date != null ? options.date.getTimeInMillis() : System.currentTimeMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            if (FIELDS[i] == Calendar.MONTH) {
                // Day 1 first, so a 31st does not roll the new month over.
                picked.set(Calendar.DAY_OF_MONTH, 1);
            }
            picked.set(FIELDS[i], wheels[i].getValue());
        }
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(picked.getTime(), null);
        }
    }
}
