/*
 * Dialog button listener that stores AskRate as false, the same preference that RateClickListener
 * clears after a rating.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

    final Context context;

    RateLaterListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PrefsHelper.putBoolean(context, "AskRate", false);
    }
}
