/*
 * Closes the QRActivity it holds by calling finish when the view is clicked.
 */
package com.solroza.wifipassword;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final QRActivity activity;

    CloseClickListener(QRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
