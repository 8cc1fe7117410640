package com.solroza.wifipassword.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * Operations the login and profile screen exposes, so callers reach widgets, resources and the
 * host Activity only through this interface.
 */
public interface MainView {
    void showResetPassword();

    void updateCounts(int active, int archived);

    void setLoading(boolean loading);

    void showMessage(String message);

    void showLogin();

    void showEmail(String email);

    Context getContext();

    ImageView getIconView();

    void clearFields();

    String loadText(int res);

    void showWelcome();

    void hidePasswordControls();

    void showProfile();

    Activity getHostActivity();
}
