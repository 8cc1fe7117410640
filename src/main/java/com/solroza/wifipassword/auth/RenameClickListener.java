package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.solroza.wifipassword.R;

class RenameClickListener implements View.OnClickListener {

    final FirebaseAuthPresenter owner;
    final EditText input;
    final AlertDialog dialog;

    RenameClickListener(FirebaseAuthPresenter owner, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newName = input.getText().toString();
        // A null owner.user with a non-blank name does nothing: no message, no request, and the
        // dialog stays open.
        if (owner.user == null || newName.trim().isEmpty()) {
            if (newName.trim().isEmpty()) {
                owner.view.showMessage(owner.view.loadText(R.string.enter_name_message));
            }
        } else {
            // Sends the trimmed name and closes the dialog before RenameTaskFailureListener gets
            // the result.
            owner.user.updateEmail(newName.trim()).addOnCompleteListener(owner.view.getHostActivity(), new RenameTaskFailureListener(this));
            dialog.dismiss();
        }
    }
}
