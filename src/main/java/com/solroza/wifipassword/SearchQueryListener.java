/*
 * Calls the main screen's filter on every change and on submit too, so the list follows the text
 * as it is typed; returning true tells the SearchView the event is handled.
 */
package com.solroza.wifipassword;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the list by SSID as the search text changes.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.filter(newText);
        return true;
    }
}
