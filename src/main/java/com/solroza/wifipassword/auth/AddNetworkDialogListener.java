/*
 * Builds a network from the add dialog's fields when its button is pressed. The network is added
 * to the presenter's set only if it is not already present, but it is saved either way.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.solroza.wifipassword.models.WifiInfo;

import java.util.Date;

class AddNetworkDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;
    final EditText ssidField;
    final EditText passwordField;
    final Spinner typeSpinner;
    final CheckBox hiddenCheckBox;
    final EditText commentField;

    AddNetworkDialogListener(MainPresenter owner, EditText ssidField, EditText passwordField, Spinner typeSpinner, CheckBox hiddenCheckBox, EditText commentField) {
        this.owner = owner;
        this.ssidField = ssidField;
        this.passwordField = passwordField;
        this.typeSpinner = typeSpinner;
        this.hiddenCheckBox = hiddenCheckBox;
        this.commentField = commentField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // SSID, password and type are trimmed but the comment is not. The date is now and the
        // state is always "active".
        WifiInfo network = new WifiInfo(ssidField.getText().toString().trim(), passwordField.getText().toString().trim(), typeSpinner.getSelectedItem().toString().trim(), hiddenCheckBox.isChecked(), new Date(), "active", commentField.getText().toString());
        // Uses WifiInfo equality. A duplicate skips the list reload and widget refresh.
        if (!this.owner.networks.contains(network)) {
            this.owner.networks.add(network);
            this.owner.reloadList();
            this.owner.refreshWidget();
        }
        // Runs even for a duplicate, so the stored copy is rewritten with the new field values.
        this.owner.saveNetwork(network);
    }
}
