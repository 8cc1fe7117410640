package com.solroza.wifipassword.auth;

import com.google.android.gms.common.api.Status;

/**
 * Result callback that drops the Status; nothing reacts to the outcome.
 */
class StatusIgnoringCallback implements com.google.android.gms.common.api.l<Status> {

    private final MainPresenter owner;

    StatusIgnoringCallback(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(Status status) {
        // ignore
    }
}
