/*
 * Recomputes whether the add dialog's positive button is enabled after each edit, reading both
 * fields' current text each time rather than the text passed in.
 */
package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the add dialog's password field. Save is enabled only while both the SSID and the
 * password hold text.
 */
class PasswordTextWatcher implements TextWatcher {
    final MainPresenter owner;
    final EditText ssidField;
    final EditText passwordField;

    PasswordTextWatcher(MainPresenter owner, EditText ssidField, EditText passwordField) {
        this.owner = owner;
        this.ssidField = ssidField;
        this.passwordField = passwordField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // AlertDialog.getButton returns null until the dialog has been shown, so owner.alertDialog
        // must be showing before an edit reaches this. For example, SSID "Home" with an empty
        // password disables Save, and typing one character enables it.
        owner.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                ssidField.getText().length() > 0 && passwordField.getText().length() > 0);
    }
}
