/*
 * Runs after the next layout pass of a bound row. It sets the row's action button to the password
 * row's measured height and keeps the button's current width.
 */
package com.solroza.wifipassword;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WifiListAdapter adapter;
    final WifiListAdapter.PasswordViewHolder holder;

    ImageLayoutListener(WifiListAdapter adapter, WifiListAdapter.PasswordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so each registration resizes the button only once.
        // API 16 and later use the newer removal method, and older versions use the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.passwordRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            holder.passwordRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        holder.actionButton.setLayoutParams(new FrameLayout.LayoutParams(holder.actionButton.getWidth(), holder.passwordRow.getHeight()));
    }
}
