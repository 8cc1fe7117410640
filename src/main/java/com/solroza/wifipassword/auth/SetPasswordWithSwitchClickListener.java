/*
 * Same set-password flow as the plain listener, but on success it also shows a message view. On
 * Android M and above with fingerprint hardware, it shows the switch as well. Empty or mismatched
 * entries show a toast instead, and mismatches clear both fields.
 */
package com.solroza.wifipassword.auth;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.solroza.wifipassword.CryptoUtils;
import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;

class SetPasswordWithSwitchClickListener implements View.OnClickListener {
    final MainPresenter owner;
    final EditText passwordField;
    final EditText confirmField;
    final Spinner typeSpinner;
    final TextView messageView;
    final Switch switchView;

    SetPasswordWithSwitchClickListener(MainPresenter owner, EditText passwordField, EditText confirmField, Spinner typeSpinner, TextView messageView, Switch switchView) {
        this.owner = owner;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.typeSpinner = typeSpinner;
        this.messageView = messageView;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View view) {
        // Whitespace-only input counts as empty, so nothing is saved.
        if (this.passwordField.getText().toString().trim().length() == 0 || this.confirmField.getText().toString().trim().length() == 0) {
            this.owner.view.showToast(R.string.mButPassword_Message);
        } else if (!this.passwordField.getText().toString().equals(this.confirmField.getText().toString())) {
            this.owner.view.showToast(R.string.mSetPasswordFailMessage);
            this.passwordField.getText().clear();
            this.confirmField.getText().clear();
        } else {
            PrefsHelper.putBoolean(this.owner.view.getContext(), "mPasswordIsInstalled", true);
            CryptoUtils cu = new CryptoUtils();
            // Stores the password encrypted by CryptoUtils, with the app's package name passed as
            // the second argument.
            PrefsHelper.putString(this.owner.view.getContext(), "mPassCode", cu.encrypt(this.passwordField.getText().toString(), this.owner.view.getContext().getPackageName()));
            // Saves the spinner position as the passcode type, so reordering the spinner items
            // changes what stored values mean.
            PrefsHelper.putInt(this.owner.view.getContext(), "mPassCodeType", this.typeSpinner.getSelectedItemPosition());
            // The message view is shown on every success, whatever the device supports.
            this.owner.view.setViewVisibility(this.messageView, View.VISIBLE);
            // FingerprintManagerCompat is only consulted from API 23 up. On older versions the
            // switch visibility is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // show the fingerprint switch only where the hardware supports it
                if (FingerprintManagerCompat.from(this.owner.view.getContext()).isHardwareDetected()) {
                    this.owner.view.setViewVisibility(this.switchView, View.VISIBLE);
                }
            }
            // Dismisses only after a successful save. Validation failures keep the dialog open.
            this.owner.alertDialog.dismiss();
        }
    }
}
