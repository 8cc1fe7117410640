/*
 * If the view is still attached, puts a banner ad into the adViewLayoutMain layout and starts
 * loading an interstitial for the host activity. Otherwise it does nothing.
 */
package com.solroza.wifipassword.auth;

import android.widget.LinearLayout;

import com.solroza.wifipassword.AdManager;
import com.solroza.wifipassword.R;

class BannerRunnable implements Runnable {
    final MainPresenter owner;

    BannerRunnable(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.view != null) {
            AdManager.getInstance().createBanner(owner.view.getContext(), (LinearLayout) this.owner.view.findView(R.id.adViewLayoutMain));
            AdManager.getInstance().loadInterstitial(this.owner.view.getHostActivity());
        }
    }
}
