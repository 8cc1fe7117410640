/*
 * Declares the calls a caller makes on the Wi-Fi list screen. Nothing here sets threading, call
 * order, or the result for an unknown view id; each implementing screen decides those.
 */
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
 * Operations the Wi-Fi list screen exposes: list contents, overlays, messages, launching intents,
 * and views found by id.
 */
public interface WifiListView {

    void collapseSearch();

    Activity getHostActivity();

    Context getContext();

    PackageManager obtainPackageManager();

    String getStringRes(int id);

    void setTitleText(String title);

    void showToast(String text);

    void finishScreen();

    void showNetworkList();

    boolean isDrawerOpen();

    void removeOverlay();

    void setFabVisible(boolean visible);

    void setWifiList(List<WifiInfo> wifiInfoList);

    /**
     * Overload of showToast that takes a string resource id instead of the text itself.
     */
    void showToast(int resId);

    void removeWifi(WifiInfo wifiInfo);

    void bindUser(FirebaseUser user);

    void showAboutOverlay();

    void setupList();

    void filter(String query);

    void launchIntent(Intent intent);

    void launchIntentForResult(Intent intent, int requestCode);

    void showSettingsOverlay();

    View findView(int id);

    View findHeaderView(int id);

    void setViewVisibility(View view, int visibility);

    void showTutorialOverlay();

    void showSnackbar(String message);

    RecyclerView getRecyclerView();
}
