/*
 * Handles the rating dialog's submit button according to the star count. With no stars, a toast
 * appears and the dialog stays open. With one to three stars, the dialog closes and the feedback
 * dialog opens. With four or five stars, it opens the play_packages link, or the play_web_packages
 * link if the first cannot start.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

final class RateClickListener implements View.OnClickListener {

    final RatingBar ratingBar;
    final Context context;
    final AlertDialog dialog;

    RateClickListener(RatingBar ratingBar, Context context, AlertDialog dialog) {
        this.ratingBar = ratingBar;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // The cast drops any fraction, so 3.5 stars counts as 3 and goes to feedback.
        int rating = (int) ratingBar.getRating();

        if (rating == 0) {
            Toast.makeText(context, com.solroza.wifipassword.R.string.rate_not_selected, Toast.LENGTH_SHORT).show();
        }

        if (rating > 0 && rating < 4) {
            dialog.dismiss();
            // AskRate is stored as false before the feedback dialog opens. The feedback dialog is
            // skipped if the activity is already finishing.
            PrefsHelper.putBoolean(context, "AskRate", false);
            if (!((Activity) context).isFinishing()) {
                Dialogs.showFeedbackDialog(context, rating);
            }
        }

        if (rating >= 4) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse(context.getString(com.solroza.wifipassword.R.string.play_packages)));
            if (!UiUtils.tryStartActivity(context, rateIntent)) {
                rateIntent.setData(Uri.parse(context.getString(com.solroza.wifipassword.R.string.play_web_packages)));
                if (!UiUtils.tryStartActivity(context, rateIntent)) {
                    Toast.makeText(context, com.solroza.wifipassword.R.string.rate_not_installed, Toast.LENGTH_SHORT).show();
                }
            } else {
                // AskRate is cleared only when a link actually opened. If neither link opened, a
                // toast says so. The dialog closes in both cases.
                PrefsHelper.putBoolean(context, "AskRate", false);
            }
            dialog.dismiss();
        }
    }
}
