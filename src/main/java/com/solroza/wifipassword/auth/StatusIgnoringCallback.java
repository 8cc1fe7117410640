package com.solroza.wifipassword.auth;

import com.google.android.gms.common.api.Status;

/**
 * Callback for a Play services status result that discards every result, success or failure,
 * without informing the presenter.
 */
class StatusIgnoringCallback implements com.google.android.gms.common.api.ResultCallback<Status> {

    private final MainPresenter owner;

    StatusIgnoringCallback(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Status status) {
        // ignore
    }
}
