/*
 * Stand-in for the Athena custom-event API (com.transsion.athenacust), which no registry here
 * serves: only the members this project calls. submit() logs the event and its values instead of
 * sending them.
 */
package com.transsion.athenacust;

import android.os.Bundle;
import android.util.Log;

public class AthenaCust {

    private final String event;
    private final long id;
    private Bundle values;

    public AthenaCust(String event, long id) {
        this.event = event;
        this.id = id;
    }

    public AthenaCust trackCommon(Bundle bundle, Bundle extra) {
        values = bundle;
        return this;
    }

    public void submit() {
        Log.i("AthenaCust", event + " (" + id + "): " + values);
    }
}
