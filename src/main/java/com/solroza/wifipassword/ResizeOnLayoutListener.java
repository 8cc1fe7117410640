/*
 * Runs once after the next layout of a row whose details panel ToggleClickListener has just
 * hidden. It sets the action button back to the password row's new height.
 */
package com.solroza.wifipassword;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ToggleClickListener owner;

    ResizeOnLayoutListener(ToggleClickListener owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {

        // It unregisters itself first, because global layout listeners otherwise fire on every
        // later layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            owner.holder.passwordRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            owner.holder.passwordRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        owner.holder.actionButton.setLayoutParams(new FrameLayout.LayoutParams(owner.holder.actionButton.getWidth(), owner.holder.passwordRow.getHeight()));

    }
}
