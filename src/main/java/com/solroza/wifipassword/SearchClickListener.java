/*
 * Hides the main screen's floating button when the search view is opened; onCreateOptionsMenu
 * registers it.
 */
package com.solroza.wifipassword;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final MainActivity activity;


    SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideFab();
    }
}
