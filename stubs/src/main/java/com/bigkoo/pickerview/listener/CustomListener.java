/*
 * Stand-in for the time picker library com.bigkoo.pickerview (Android-PickerView), which no
 * registry here serves: only the members this project calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the inflated custom layout, so the caller can wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
