/*
 * Holds only the main screen, whose showFab it calls each time the search closes.
 */
package com.solroza.wifipassword;

import androidx.appcompat.widget.SearchView;

/**
 * Closing the search brings back the FAB that SearchClickListener hid. Returning false lets the
 * search view clear and collapse itself.
 */
class SearchCloseListener implements SearchView.OnCloseListener {
    final MainActivity activity;

    SearchCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.showFab();
        return false;
    }
}
