/*
 * A dialog button listener with an empty body, for buttons that need no action of their own.
 */
package com.solroza.wifipassword;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // NoOp
    }
}
