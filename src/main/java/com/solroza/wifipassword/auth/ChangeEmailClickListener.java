package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.solroza.wifipassword.R;

class ChangeEmailClickListener implements View.OnClickListener {

    final FirebaseAuthPresenter owner;
    final EditText input;
    final AlertDialog dialog;

    ChangeEmailClickListener(FirebaseAuthPresenter owner, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newEmail = input.getText().toString();
        // A null owner.user with a non-blank email does nothing: no message, no request, and the
        // dialog stays open.
        if (owner.user == null || newEmail.trim().isEmpty()) {
            if (newEmail.trim().isEmpty()) {
                owner.view.showMessage(owner.view.loadText(R.string.enter_name_message));
            }
        } else {
            // Sends the trimmed email and closes the dialog before ChangeEmailCompleteListener gets
            // the result.
            owner.user.updateEmail(newEmail.trim()).addOnCompleteListener(owner.view.getHostActivity(), new ChangeEmailCompleteListener(this));
            dialog.dismiss();
        }
    }
}
