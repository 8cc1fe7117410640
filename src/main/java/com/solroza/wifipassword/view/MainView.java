package com.solroza.wifipassword.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * Operations the main screen exposes, so callers reach widgets, resources and the host Activity
 * only through this interface.
 */
public interface MainView {
    void showProgress();

    void showMessage(int id, int str);

    void setLoading(boolean mLoading);

    void showError(String desc);

    void finishScreen();

    void showToast(String msg);

    Context getContext();

    ImageView getIconView();

    void clearFields();

    String loadText(int res);

    void refreshView();

    void hideProgress();

    void openSettings();

    Activity getHostActivity();
}
