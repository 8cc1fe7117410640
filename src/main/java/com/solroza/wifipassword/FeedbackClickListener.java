/*
 * Sends the text typed in the feedback dialog by email. A blank entry only dismisses the dialog.
 * Any other entry opens an app chooser with a message to the support address, and the device info
 * is appended to the text.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ShareCompat;

final class FeedbackClickListener implements View.OnClickListener {

    final EditText editText;
    final Dialog dialog;
    final Context context;
    final int rating;

    FeedbackClickListener(EditText editText, Dialog dialog, Context context, int rating) {
        this.editText = editText;
        this.dialog = dialog;
        this.context = context;
        this.rating = rating;
    }

    @Override
    public void onClick(View view) {

        if (editText.getText().toString().trim().isEmpty())
            dialog.dismiss();
        else {
            // The context must be an Activity, because it is cast to Activity to create the
            // ShareCompat builder.
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) context);
            builder.setType("message/rfc822");
            builder.addEmailTo(context.getString(com.solroza.wifipassword.R.string.team_support_mail));
            // The subject ends with the star count and no space before the digit. For example,
            // rating 2 gives the feedback subject followed by " Rating2".
            builder.setSubject(context.getString(com.solroza.wifipassword.R.string.feedback_subject) + " Rating" + rating);
            builder.setText(UiUtils.fromHtmlText(editText.getText() + " " + UiUtils.buildDeviceInfo(context)));
            builder.setChooserTitle(com.solroza.wifipassword.R.string.choose_email_app);
            builder.startChooser();
        }
    }
}
