/*
 * Applies the edit dialog's values to the network being edited. It finds the matching entry in the
 * presenter's set, overwrites its fields in place, rebuilds the set, refreshes the list and
 * widget, and saves the updated entry.
 */
package com.solroza.wifipassword.auth;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.solroza.wifipassword.models.WifiInfo;

import java.util.Date;
import java.util.HashSet;

class EditNetworkDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter owner;
    final EditText ssidField;
    final EditText passwordField;
    final Spinner typeSpinner;
    final CheckBox hiddenCheckBox;
    final WifiInfo network;
    final EditText commentField;

    EditNetworkDialogListener(MainPresenter owner, EditText ssidField, EditText passwordField, Spinner typeSpinner, CheckBox hiddenCheckBox, WifiInfo network, EditText commentField) {
        this.owner = owner;
        this.ssidField = ssidField;
        this.passwordField = passwordField;
        this.typeSpinner = typeSpinner;
        this.hiddenCheckBox = hiddenCheckBox;
        this.network = network;
        this.commentField = commentField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the password and type are trimmed, not the SSID. The state comes from the original
        // entry and the date is now.
        WifiInfo newNetwork = new WifiInfo(ssidField.getText().toString(), passwordField.getText().toString().trim(), typeSpinner.getSelectedItem().toString().trim(), hiddenCheckBox.isChecked(), new Date(), this.network.state, commentField.getText().toString());
        // Keeps the ID of the edited entry, so the stored record stays tied to the same identity.
        newNetwork.ID = this.network.ID;
        for (WifiInfo n : this.owner.networks) {
            // Matches against the original, unedited object. Entries that are not equal to it are
            // skipped.
            if (!n.equals(this.network)) {
                continue;
            }
            // Changes the entry already in the set rather than adding a new one, so other
            // references to it see the new values.
            n.hidden = newNetwork.hidden;
            n.password = newNetwork.password;
            n.SSID = newNetwork.SSID;
            n.state = newNetwork.state;
            n.date = newNetwork.date;
            n.comment = newNetwork.comment;
            n.type = newNetwork.type;
            // The changed fields move its hash: the set is rebuilt so that it finds it.
            this.owner.networks = new HashSet<>(this.owner.networks);
            this.owner.reloadList();
            this.owner.refreshWidget();
            // Saves the updated entry after the UI refresh.
            this.owner.saveNetwork(n);
        }
    }
}
