package com.solroza.wifipassword;

import android.view.View;

/**
 * Third tutorial phase link, which forwards to the presenter.
 */
class TutorialThirdPhaseClickListener implements View.OnClickListener {
    final MainActivity activity;


    TutorialThirdPhaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onTutorialThirdPhaseClick();
    }
}
