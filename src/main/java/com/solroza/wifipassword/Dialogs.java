/*
 * Builds both dialogs from layouts and wires their buttons to listeners that receive the context
 * and the views they read, so the follow-up work happens in those listeners.
 */
package com.solroza.wifipassword;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

/**
 * The rating dialog the app asks with on its own, and the feedback dialog a low rating leads to.
 */
public class Dialogs {

    /**
     * OK goes to RateClickListener, which keeps the dialog open without stars; Later stops the
     * asking.
     */
    public static void showRatingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        RatingBar ratingBar = view.findViewById(R.id.rate_bar);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton(R.string.later, new RateLaterListener(context))
                .setPositiveButton(R.string.ok, null)
                .create();
        // getButton gives null before show, so the listener is set after it; setting it replaces
        // AlertDialog's own handler, so a tap no longer dismisses by default.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RateClickListener(ratingBar, context, dialog));
    }

    public static void showFeedbackDialog(Context context, int rating) {
        // A plain Dialog with the MyDialog style; the send listener gets the message field, the
        // dialog and the rating to act on.
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_feedback_input);
        EditText messageEdit = dialog.findViewById(R.id.editMessage);
        dialog.findViewById(R.id.sendButton).setOnClickListener(new FeedbackClickListener(messageEdit, dialog, context, rating));
        dialog.show();
    }
}
