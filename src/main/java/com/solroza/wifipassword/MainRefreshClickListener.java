package com.solroza.wifipassword;

import android.view.View;

/**
 * Third tutorial phase link, which forwards to the presenter.
 */
class MainRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;


    MainRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onTutorialThirdPhaseClick();
    }
}
