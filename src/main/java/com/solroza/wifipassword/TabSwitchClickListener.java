/*
 * On click, switches the login activity's tab host to the tab at index 1, which is the second tab.
 */
package com.solroza.wifipassword;

import android.view.View;

class TabSwitchClickListener implements View.OnClickListener {
    final LoginActivity activity;

    TabSwitchClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabHost.setCurrentTab(1);
    }
}
