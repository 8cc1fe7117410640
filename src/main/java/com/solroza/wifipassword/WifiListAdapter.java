/*
 * Feeds a RecyclerView of saved Wi-Fi networks, one card for each WifiInfo. It keeps two lists:
 * allItems holds every network added, and items holds the rows filter leaves visible. Each add and
 * remove updates both lists. onBindViewHolder fills a card and attaches one small listener class
 * per button. Each listener reaches back into this adapter for its context, its dbCallBack, or the
 * shared expanded flag. getItemCount also switches the empty-state view on or off, depending on
 * whether any row is visible.
 */
package com.solroza.wifipassword;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.solroza.wifipassword.models.WifiInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.PasswordViewHolder> {


    /**
     * Rows currently shown. filter clears this list and refills it from allItems.
     */
    private List<WifiInfo> items;
    /**
     * Every network added, whatever the filter. filter rebuilds items from it, and addItem checks
     * it for duplicates.
     */
    private List<WifiInfo> allItems;
    /**
     * A single flag for all cards, not one per row. When it is true, the next toggle click shows a
     * panel and sets it to false. onBindViewHolder sets it back to true whenever it finds it
     * false.
     */
    boolean expanded = true;
    private Drawable iconPrimary, iconSecondary, iconTertiary;
    Context context;
    private ScrollView emptyView;
    /**
     * Receives row actions. DeleteClickListener calls onDelete with the row's WifiInfo.
     */
    dbCallBack callback;

    /**
     * The three icons are loaded once here, and every bound card reuses the same drawable objects.
     */
    WifiListAdapter(Context context, dbCallBack callback, ScrollView emptyView) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.callback = callback;
        this.emptyView = emptyView;
        // Below API 21 the icons are loaded through VectorDrawableCompat.create with the theme. Both branches use
        // the same three resource ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconPrimary = ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_primary_network_24dp);
            iconSecondary = ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_password_24dp);
            iconTertiary = ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_delete);
        } else {
            iconPrimary = VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_primary_network_24dp, context.getTheme());
            iconSecondary = VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_password_24dp, context.getTheme());
            iconTertiary = VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_delete, context.getTheme());
        }


    }

    /**
     * Empties both lists, so a later filter has nothing to restore.
     */
    public void clearAll() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    public List<WifiInfo> getVisibleItems() {
        return items;
    }

    /**
     * Matches SSIDs case-insensitively as substrings against allItems, and an empty filter
     * restores every row. Example: filter "HO" keeps "Home" and "PhoneHotspot" but drops "Office".
     */
    void filter(String filter) {
        items.clear();
        if (filter.isEmpty()) {
            items.addAll(allItems);
        } else {
            String lowerFilter = filter.toLowerCase();
            for (WifiInfo item : allItems) {
                if (item.SSID.toLowerCase().contains(lowerFilter)) {
                    items.add(item);
                }
            }
        }
        // A full refresh is used because the kept rows can sit at any positions.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the adapter's owner. The row listeners pass the row's WifiInfo to it.
     */
    public interface dbCallBack {
        void onArchive(WifiInfo info);

        void onDelete(WifiInfo info);

        void onShare(WifiInfo info);

        void onConnect(WifiInfo info);
    }


    /**
     * Holds the card's child views, looked up by id once when the holder is created, so binding
     * does no lookups. A small password icon is set on the left of passwordText here, once for
     * each holder.
     */
    static class PasswordViewHolder extends RecyclerView.ViewHolder {
        TextView statusText, commentText, ssidText, passwordText, hiddenBadge, connectButton, dateText, hiddenLabel;
        ImageView deleteButton, statusIcon, secondaryIcon, primaryIcon, expandIcon;
        FrameLayout actionButton;
        LinearLayout menuButton, infoButton, passwordRow, detailsPanel;
        SwipeRevealLayout swipeLayout;


        PasswordViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(com.solroza.wifipassword.R.id.network_indicator);
            deleteButton = itemView.findViewById(com.solroza.wifipassword.R.id.right_delete_click_view);
            commentText = itemView.findViewById(com.solroza.wifipassword.R.id.comment_view);
            statusIcon = itemView.findViewById(com.solroza.wifipassword.R.id.network_indicator_connect);
            actionButton = itemView.findViewById(com.solroza.wifipassword.R.id.network_indicator_holder);
            swipeLayout = itemView.findViewById(com.solroza.wifipassword.R.id.swipe_layout);
            passwordRow = itemView.findViewById(com.solroza.wifipassword.R.id.online_update_box_head);
            detailsPanel = itemView.findViewById(com.solroza.wifipassword.R.id.onlineUpdateBox);
            ssidText = itemView.findViewById(com.solroza.wifipassword.R.id.head_line_view);
            passwordText = itemView.findViewById(com.solroza.wifipassword.R.id.date_time_view);
            hiddenBadge = itemView.findViewById(com.solroza.wifipassword.R.id.onlineUpdateImageView);
            infoButton = itemView.findViewById(com.solroza.wifipassword.R.id.qrCodeButton);
            connectButton = itemView.findViewById(com.solroza.wifipassword.R.id.ignoreUpdate);
            menuButton = itemView.findViewById(com.solroza.wifipassword.R.id.onlineUpdate);
            dateText = itemView.findViewById(com.solroza.wifipassword.R.id.backup_recover_view);
            expandIcon = itemView.findViewById(com.solroza.wifipassword.R.id.expand_hide_button);
            hiddenLabel = itemView.findViewById(com.solroza.wifipassword.R.id.password_type_view);
            primaryIcon = itemView.findViewById(com.solroza.wifipassword.R.id.network_indicator_left);
            secondaryIcon = itemView.findViewById(com.solroza.wifipassword.R.id.network_indicator_right);
            passwordText.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(passwordText.getContext(), com.solroza.wifipassword.R.drawable.ic_password_small), null, null, null);
        }
    }

    @Override
    public PasswordViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View cardView = inflater.inflate(R.layout.row_password, parent, false);
        return new PasswordViewHolder(cardView);
    }

    /**
     * The position is taken from items before removal, so notifyItemRemoved animates the correct
     * row. An entity that is not visible (index -1) is also left in allItems.
     */
    void removeItem(WifiInfo entity) {
        int deletePosition = items.indexOf(entity);
        if (deletePosition > -1 && deletePosition < items.size()) {
            items.remove(entity);
            allItems.remove(entity);
            notifyItemRemoved(deletePosition);

        }
    }

    @Override
    public int getItemCount() {
        // This runs on every count query. The empty view shows whenever no row is visible, for
        // example after a filter that matches nothing.
        if (items.size() > 0) emptyView.setVisibility(View.GONE);
        else emptyView.setVisibility(View.VISIBLE);
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PasswordViewHolder holder, int position) {
        WifiInfo i = items.get(position);
        holder.ssidText.setText(i.SSID);
        holder.passwordText.setText(i.password);
        // The default locale's medium date pattern is copied into a new formatter, which is
        // rebuilt on each bind.
        Locale themeLocales = Locale.getDefault();
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, themeLocales);
        SimpleDateFormat utcDataFormatter = new SimpleDateFormat(dateFormat.toPattern(), themeLocales);
        // A recycled holder may still be swiped open from its previous row, so it is closed
        // without animation.
        if (holder.swipeLayout.isOpened())
            holder.swipeLayout.close(false);

        // Every visibility is set explicitly in both branches, so a recycled card does not keep
        // the previous row's comment.
        if (i.comment == null || TextUtils.isEmpty(i.comment)) {
            holder.commentText.setVisibility(View.GONE);
        } else {
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.setText(i.comment);
        }

        // If a panel was opened, the flag is false. Then this card's panel is hidden, the flag
        // returns to true, and this card's arrow is switched to match.
        if (!expanded) {
            holder.detailsPanel.setVisibility(View.GONE);
            expanded = true;
            updateToggleIcon(holder.expandIcon);
        }

        // The shared drawables are set again on each bind, because the holder may come from any
        // earlier row.
        holder.secondaryIcon.setImageDrawable(iconSecondary);
        holder.primaryIcon.setImageDrawable(iconPrimary);
        holder.deleteButton.setImageDrawable(iconTertiary);

        // The date is formatted with the medium pattern built above. For example, in an English
        // locale it looks like "Jan 5, 2020".
        holder.dateText.setText(utcDataFormatter.format(i.date));

        if (i.hidden) {
            holder.hiddenBadge.setVisibility(View.VISIBLE);
            holder.hiddenLabel.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenBadge.setVisibility(View.GONE);
            holder.hiddenLabel.setVisibility(View.GONE);
        }
        // The state "active" gets the check icon, the success text and
        // ActiveIndicatorClickListener. Any other state gets the error icon, the failure text and
        // ArchivedIndicatorClickListener.
        if (i.state.equals("active")) {
            Drawable status_d;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                status_d = VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_check_circle, context.getTheme());
            } else {
                status_d = ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_check_circle);
            }
            holder.statusIcon.setImageDrawable(status_d);
            holder.statusText.setText(context.getString(com.solroza.wifipassword.R.string.connection_success));
            holder.actionButton.setOnClickListener(new ActiveIndicatorClickListener(this, i, holder));
        } else {

            Drawable status_d;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                status_d = VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_error_outline, context.getTheme());
            } else {
                status_d = ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_error_outline);
            }
            holder.statusIcon.setImageDrawable(status_d);
            holder.statusText.setText(context.getString(com.solroza.wifipassword.R.string.connection_fail));
            holder.actionButton.setOnClickListener(new ArchivedIndicatorClickListener(this, i, holder));

        }

        // New listeners are created on every bind, so each one refers to the row's current
        // WifiInfo and holder, not a recycled one.
        holder.infoButton.setOnClickListener(new InfoClickListener(this, i, holder));
        holder.connectButton.setOnClickListener(new ConnectWifiClickListener(this, i));
        holder.menuButton.setOnClickListener(new ShowPopupMenuListener(this, i));
        holder.passwordRow.setOnClickListener(new ToggleClickListener(this, holder));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, i));
        // A one-shot ImageLayoutListener makes the action button as tall as the password row once
        // this layout pass has measured it.
        holder.passwordRow.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this, holder));

    }

    /**
     * True shows the up arrow and false shows the down arrow. Callers change the flag first, so
     * the icon reflects the new value.
     */
    void updateToggleIcon(ImageView expandIcon) {

        if (expanded) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                expandIcon.setImageDrawable(VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_keyboard_arrow_up, context.getTheme()));
            } else {
                expandIcon.setImageDrawable(ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_keyboard_arrow_up));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                expandIcon.setImageDrawable(VectorDrawableCompat.create(context.getResources(), com.solroza.wifipassword.R.drawable.ic_keyboard_arrow_down, context.getTheme()));

            } else {
                expandIcon.setImageDrawable(ContextCompat.getDrawable(context, com.solroza.wifipassword.R.drawable.ic_keyboard_arrow_down));
            }
        }
    }

    /**
     * Appends to both lists as given, with no sorting or duplicate check, unlike addItem.
     */
    public void addItems(List<WifiInfo> items) {
        this.items.addAll(items);
        this.allItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * An item already in allItems, by equals, is ignored. Both lists are sorted after the add, and
     * the index is read from the sorted items. If sorting places the new row at index 1,
     * notifyItemInserted(1) animates it there.
     */
    void addItem(WifiInfo i) {
        if (!allItems.contains(i)) {
            items.add(i);
            allItems.add(i);
            UiUtils.sortWifiList(items);
            UiUtils.sortWifiList(allItems);
            notifyItemInserted(items.indexOf(i));
        }
    }


}
