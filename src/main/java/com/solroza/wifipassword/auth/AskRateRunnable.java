/*
 * Shows the rating dialog only if all of these hold: the view is still attached, the host activity
 * is not finishing, at least one network exists, neither presenter dialog is showing, the drawer
 * is closed, and the "AskRate" preference is true. The preference counts as true when it is unset.
 */
package com.solroza.wifipassword.auth;

import com.solroza.wifipassword.Dialogs;
import com.solroza.wifipassword.PrefsHelper;

class AskRateRunnable implements Runnable {
    final MainPresenter owner;

    AskRateRunnable(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.view != null
                && !this.owner.view.getHostActivity().isFinishing()
                && this.owner.networks.size() > 0
                && (this.owner.dialog == null || !this.owner.dialog.isShowing())
                && (this.owner.alertDialog == null || !this.owner.alertDialog.isShowing())
                && !this.owner.view.isDrawerOpen()
                && PrefsHelper.getBoolean(this.owner.view.getContext(), "AskRate", true)) {
            Dialogs.showRatingDialog(this.owner.view.getContext());
        }
    }
}
