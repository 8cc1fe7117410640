/*
 * Handles the confirm click of a change-password dialog. It validates the typed text, then starts
 * a password update on the signed-in user and closes the dialog. The dialog stays open whenever
 * validation fails.
 */
package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.solroza.wifipassword.R;

class ChangePasswordClickListener implements View.OnClickListener {

    final FirebaseAuthPresenter owner;
    final EditText input;
    final AlertDialog dialog;

    ChangePasswordClickListener(FirebaseAuthPresenter owner, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newPassword = input.getText().toString();
        // With no user but a non-blank entry, the click does nothing at all; a blank entry shows
        // the prompt either way.
        if (owner.user == null || newPassword.trim().isEmpty()) {
            if (newPassword.trim().isEmpty()) {
                owner.view.showMessage(owner.view.loadText(R.string.enter_new_password_message));
            }
        } else if (newPassword.trim().length() < 6) {
            owner.view.showMessage(owner.view.loadText(R.string.weak_password));
        } else {
            // The trimmed text is what gets sent, and the completion callback is bound to the host
            // activity.
            owner.user.updatePassword(newPassword.trim()).addOnCompleteListener(owner.view.getHostActivity(), new ChangePasswordCompleteListener(this));
            dialog.dismiss();
        }
    }
}
