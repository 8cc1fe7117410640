/*
 * On click, unchecks the given checkbox and then dismisses the presenter's current alertDialog,
 * which must not be null.
 */
package com.solroza.wifipassword.auth;

import android.view.View;
import android.widget.CompoundButton;

class UncheckDismissClickListener implements View.OnClickListener {
    final MainPresenter owner;
    final CompoundButton checkBox;

    UncheckDismissClickListener(MainPresenter owner, CompoundButton checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        this.checkBox.setChecked(false);
        this.owner.alertDialog.dismiss();
    }
}
