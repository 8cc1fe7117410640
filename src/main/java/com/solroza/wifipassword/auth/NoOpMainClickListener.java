/*
 * Dialog button handler tied to the main presenter that does nothing when clicked; its arguments
 * are ignored.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;

class NoOpMainClickListener implements DialogInterface.OnClickListener {

    private final MainPresenter owner;

    NoOpMainClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
