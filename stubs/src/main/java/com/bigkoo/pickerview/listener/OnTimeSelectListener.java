/*
 * Stand-in for the time picker library com.bigkoo.pickerview (Android-PickerView), which no
 * registry here serves: only the members this project calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the picked time when the picker hands back its data. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
