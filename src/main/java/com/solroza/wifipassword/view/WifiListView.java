package com.solroza.wifipassword.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.solroza.wifipassword.models.WifiInfo;

import java.util.List;

/**
 * Operations the Wi-Fi list screen exposes: list contents, refresh state, dialogs, launching
 * intents, and access to item views by adapter position.
 */
public interface WifiListView {

    void onActionViewCollapsed();

    Activity getHostActivity();

    Context getContext();

    PackageManager obtainPackageManager();

    String getStringRes(int id);

    void setTitleText(String title);

    void setStatusText(String text);

    void showEmptyState();

    void hideEmptyState();

    boolean isListEmpty();

    void clearList();

    void setRefreshing(boolean loading);

    void setWifiList(List<WifiInfo> wifiInfoList);

    /**
     * Removes by adapter position, whereas removeWifi removes by the item itself.
     */
    void removeItemAt(int index);

    void removeWifi(WifiInfo wifiInfo);

    void bindUser(FirebaseUser user);

    void showPasswordDialog();

    void setupList();

    void filter(String query);

    void launchIntent(Intent intent);

    void launchIntentForResult(Intent intent, int requestCode);

    void scrollToTop();

    View findItemView(int position);

    View getItemView(int position);

    void showViewAt(View view, int position);

    void refreshList();

    void showSnackbar(String message);

    RecyclerView getRecyclerView();
}
