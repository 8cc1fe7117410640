/*
 * Handles the press of the reset-mail dialog's positive button on the profile screen. A blank
 * entry shows a message. Otherwise the trimmed address goes to owner.auth.sendPasswordResetEmail,
 * and ResetPasswordDialogCompleteListener, bound to the host activity, reports the result later.
 * The listener keeps the dialog and its input so that it can close the dialog itself and so the
 * completion handler can reach the input.
 */
package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.solroza.wifipassword.R;

class ResetPasswordDialogClickListener implements View.OnClickListener {

    final FirebaseAuthPresenter owner;
    final EditText input;
    final AlertDialog dialog;

    ResetPasswordDialogClickListener(FirebaseAuthPresenter owner, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String email = input.getText().toString();
        // A null owner.auth gets the same enter-name message as a blank email, and the dialog stays
        // open.
        if (email.trim().isEmpty() || owner.auth == null) {
            owner.view.showMessage(owner.view.loadText(R.string.enter_name_message));
        } else {
            // Sends the trimmed email. The dialog closes without waiting for
            // ResetPasswordDialogCompleteListener.
            owner.auth.sendPasswordResetEmail(email.trim()).addOnCompleteListener(owner.view.getHostActivity(), new ResetPasswordDialogCompleteListener(this));
            dialog.dismiss();
        }
    }
}
