/*
 * Starts the import by asking the main screen's presenter for storage permission; the picker opens
 * on the presenter's side, not from here.
 */
package com.solroza.wifipassword;

import android.view.View;

/**
 * Import link in the settings overlay: asks for storage access, then opens the file picker.
 */
class ImportFileClickListener implements View.OnClickListener {
    final MainActivity activity;

    ImportFileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.requestStoragePermission();
    }
}
