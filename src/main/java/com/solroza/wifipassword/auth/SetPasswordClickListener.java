/*
 * Handles the set-password button. Both fields must be filled in and identical. On success it
 * stores a flag, the encrypted password and the chosen passcode type in preferences, then closes
 * the dialog. On failure it shows a toast and keeps the dialog open.
 */
package com.solroza.wifipassword.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.solroza.wifipassword.CryptoUtils;
import com.solroza.wifipassword.PrefsHelper;
import com.solroza.wifipassword.R;

class SetPasswordClickListener implements View.OnClickListener {
    final MainPresenter owner;
    final EditText passwordField;
    final EditText confirmField;
    final Spinner typeSpinner;

    SetPasswordClickListener(MainPresenter owner, EditText passwordField, EditText confirmField, Spinner typeSpinner) {
        this.owner = owner;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.typeSpinner = typeSpinner;
    }

    @Override
    public void onClick(View view) {
        // Whitespace-only input counts as empty here, so nothing is stored.
        if (this.passwordField.getText().toString().trim().length() == 0 || this.confirmField.getText().toString().trim().length() == 0) {
            this.owner.view.showToast(R.string.mButPassword_Message);
        } else if (!this.passwordField.getText().toString().equals(this.confirmField.getText().toString())) {
            this.owner.view.showToast(R.string.mSetPasswordFailMessage);
            this.passwordField.getText().clear();
            this.confirmField.getText().clear();
        } else {
            // The flag is written before the passcode itself.
            PrefsHelper.putBoolean(this.owner.view.getContext(), "mPasswordIsInstalled", true);
            CryptoUtils cu = new CryptoUtils();
            // The password is stored only after CryptoUtils.encrypt, which is given the app's
            // package name as its second argument.
            PrefsHelper.putString(this.owner.view.getContext(), "mPassCode", cu.encrypt(this.passwordField.getText().toString(), this.owner.view.getContext().getPackageName()));
            // Stores the spinner's position index, not its label, so the order of the spinner
            // items decides what each value means.
            PrefsHelper.putInt(this.owner.view.getContext(), "mPassCodeType", this.typeSpinner.getSelectedItemPosition());
            // Only reached on success. Error paths leave the dialog open.
            this.owner.alertDialog.dismiss();
        }
    }
}
