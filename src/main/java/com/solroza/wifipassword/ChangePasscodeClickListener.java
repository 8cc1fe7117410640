/*
 * Forwards the tap to the main screen's presenter without the view; the presenter, not this
 * listener, builds and shows the dialog.
 */
package com.solroza.wifipassword;

import android.view.View;

/**
 * The change link under the pass-code switch: opens the dialog for a new pass code.
 */
class ChangePasscodeClickListener implements View.OnClickListener {
    final MainActivity activity;

    ChangePasscodeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onChangePasscodeClicked();
    }
}
