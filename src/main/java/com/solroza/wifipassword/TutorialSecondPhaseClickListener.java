package com.solroza.wifipassword;

import android.view.View;

/**
 * Second tutorial phase link, which forwards to the presenter.
 */
class TutorialSecondPhaseClickListener implements View.OnClickListener {
    final MainActivity activity;


    TutorialSecondPhaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onTutorialSecondPhaseClick();
    }
}
