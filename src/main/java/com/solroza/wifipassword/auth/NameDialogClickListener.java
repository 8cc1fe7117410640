package com.solroza.wifipassword.auth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.solroza.wifipassword.R;

class NameDialogClickListener implements View.OnClickListener {

    final FirebaseAuthPresenter owner;
    final EditText input;
    final AlertDialog dialog;

    NameDialogClickListener(FirebaseAuthPresenter owner, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newName = input.getText().toString();
        // A null owner.auth gets the same enter-name message as a blank name, and the dialog stays
        // open.
        if (newName.trim().isEmpty() || owner.auth == null) {
            owner.view.showMessage(owner.view.loadText(R.string.enter_name_message));
        } else {
            // Sends the trimmed name. The dialog closes without waiting for
            // RenameTaskCompleteListener.
            owner.auth.sendPasswordResetEmail(newName.trim()).addOnCompleteListener(owner.view.getHostActivity(), new RenameTaskCompleteListener(this));
            dialog.dismiss();
        }
    }
}
