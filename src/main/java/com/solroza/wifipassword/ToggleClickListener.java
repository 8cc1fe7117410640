/*
 * Shows or hides one row's details panel when its password row is clicked. It reads and flips the
 * expanded flag, which the adapter shares across all rows, then updates the row's arrow icon.
 */
package com.solroza.wifipassword;

import android.view.View;
import android.widget.FrameLayout;

class ToggleClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;
    final WifiListAdapter.PasswordViewHolder holder;

    ToggleClickListener(WifiListAdapter adapter, WifiListAdapter.PasswordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // The flag reads inverted: true means the panel is about to be shown, and showing it sets
        // the flag to false.
        if (adapter.expanded) {
            holder.detailsPanel.setVisibility(View.VISIBLE);
            // The button stretches to the card's height while the panel is shown.
            holder.actionButton.setLayoutParams(new FrameLayout.LayoutParams(holder.actionButton.getWidth(), FrameLayout.LayoutParams.MATCH_PARENT));
            adapter.expanded = false;
        } else {
            holder.detailsPanel.setVisibility(View.GONE);
            // The row's new height is known only after layout, so a one-shot
            // ResizeOnLayoutListener sets the button height at that point.
            holder.passwordRow.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeOnLayoutListener(this));
            adapter.expanded = true;
        }
        adapter.updateToggleIcon(holder.expandIcon);
    }
}
