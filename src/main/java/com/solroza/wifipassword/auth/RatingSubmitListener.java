/*
 * Handles the submit click of a rating dialog according to the number of stars. Zero shows an
 * error toast and keeps the dialog open. One to three close the dialog and open feedback with that
 * rating. Four or more try the market link, then a direct link, and then close the dialog.
 */
package com.solroza.wifipassword.auth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;

class RatingSubmitListener implements View.OnClickListener {

    private final MainPresenter owner;
    private final RatingBar ratingBar;

    RatingSubmitListener(MainPresenter owner, RatingBar ratingBar) {
        this.owner = owner;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View view) {
        // The cast truncates, so 3.5 stars counts as 3 and leads to feedback.
        int rate = (int) ratingBar.getRating();
        if (rate == 0) {
            owner.view.showToast(R.string.rating_error);
        }
        if (rate > 0 && rate < 4) {
            owner.alertDialog.dismiss();
            owner.showFeedbackDialog(rate);
        }
        if (rate >= 4) {
            Intent goMarket = new Intent(Intent.ACTION_VIEW);
            goMarket.setData(Uri.parse(owner.view.getStringRes(R.string.rate_link_market_scheme)));
            if (!UiUtils.tryStartActivity(owner.view.getContext(), goMarket)) {
                goMarket.setData(Uri.parse(owner.view.getStringRes(R.string.rate_link_market_direct)));
                if (!UiUtils.tryStartActivity(owner.view.getContext(), goMarket)) {
                    owner.view.showToast(R.string.rating_app_error);
                }
            }
            owner.alertDialog.dismiss();
        }
    }
}
