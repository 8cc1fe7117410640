/*
 * On click, dismisses the presenter's current alertDialog. That dialog must be non-null when the
 * click arrives.
 */
package com.solroza.wifipassword.auth;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainPresenter owner;

    DismissClickListener(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.alertDialog.dismiss();
    }
}
