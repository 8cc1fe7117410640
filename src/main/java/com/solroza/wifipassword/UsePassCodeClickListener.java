package com.solroza.wifipassword;

import android.view.View;

final class UsePassCodeClickListener implements View.OnClickListener {

    final PassCodeActivity activity;

    UsePassCodeClickListener(PassCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Leaves the fingerprint layout for the pass code input.
        activity.setupPassCodeInput();
    }
}
