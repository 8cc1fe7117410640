/*
 * Builds the tabbed login form and the reset and profile parts, wires every button either to a
 * listener class of its own or to this activity's onClick, and leaves all decisions to a
 * FirebaseAuthPresenter through the MainView methods it implements. The presenter is attached and
 * restores the session in onCreate, hears auth changes only between onStart and onStop, and is
 * detached in onDestroy. showPart keeps exactly one part visible, so the presenter switches parts
 * by calling showLogin, showResetPassword or showProfile.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solroza.wifipassword.auth.FirebaseAuthPresenter;
import com.solroza.wifipassword.view.MainView;

/**
 * The account screen: sign in and sign up tabs, the reset password form and, once signed in, the
 * profile with the counts of saved networks. FirebaseAuthPresenter decides which part shows.
 */
public class LoginActivity extends AppCompatActivity implements MainView, View.OnClickListener {
    /**
     * Package-visible so the separate click listeners of this package, such as
     * SignOutClickListener, can reach it.
     */
    FirebaseAuthPresenter presenter;
    EditText usernameField;
    EditText passwordField;
    EditText confirmField;
    TabHost tabHost;
    private EditText resetField;
    private View resetLayout;
    private View profileLayout;
    private View passwordControls;
    private View loadingView;
    private ImageView profileImage;
    private TextView emailText;
    private TextView countsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before any tab is added when the TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        // Each tab shows an existing child of this layout, login_tab or register_tab, rather than
        // a separate activity.
        tabHost.addTab(tabHost.newTabSpec("login").setIndicator(getString(R.string.sign_in))
                .setContent(R.id.login_tab));
        tabHost.addTab(tabHost.newTabSpec("register").setIndicator(getString(R.string.sign_up))
                .setContent(R.id.register_tab));
        usernameField = findViewById(R.id.username_field);
        passwordField = findViewById(R.id.password_field);
        confirmField = findViewById(R.id.confirm_field);
        resetField = findViewById(R.id.reset_field);
        resetLayout = findViewById(R.id.reset_layout);
        profileLayout = findViewById(R.id.profile_layout);
        passwordControls = findViewById(R.id.password_controls);
        loadingView = findViewById(R.id.profile_loading);
        profileImage = findViewById(R.id.profile_image);
        emailText = findViewById(R.id.profile_email);
        countsText = findViewById(R.id.profile_counts);

        // Sign-in, tab switching, the forgot-password link and sign-out have their own listener
        // classes; the other buttons share this activity's onClick.
        findViewById(R.id.sign_in_button).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.register_link).setOnClickListener(new TabSwitchClickListener(this));
        findViewById(R.id.forgot_password).setOnClickListener(new ResetPasswordClickListener(this));
        findViewById(R.id.sign_out_button).setOnClickListener(new SignOutClickListener(this));
        findViewById(R.id.sign_up_button).setOnClickListener(this);
        findViewById(R.id.reset_button).setOnClickListener(this);
        findViewById(R.id.change_password_button).setOnClickListener(this);
        findViewById(R.id.change_email_button).setOnClickListener(this);
        findViewById(R.id.reset_dialog_button).setOnClickListener(this);
        findViewById(R.id.verify_button).setOnClickListener(this);

        // attachView comes first so restoreSession already has this view to report to.
        presenter = new FirebaseAuthPresenter();
        presenter.attachView(this);
        presenter.restoreSession();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeAuthListener in onStop, so auth changes reach the screen only while it
        // is visible.
        presenter.addAuthListener();
    }

    @Override
    protected void onStop() {
        presenter.removeAuthListener();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * From the reset password form Back returns to the login tabs; elsewhere it leaves.
     */
    @Override
    public void onBackPressed() {
        // When isOnAuthScreen is false the press is swallowed here, so any return to the tabs is
        // up to the presenter.
        if (presenter.isOnAuthScreen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only buttons registered with this activity in onCreate arrive here; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.sign_up_button) {
            // The three fields go to the presenter as views, so it reads and checks their text
            // itself.
            presenter.signUp(usernameField, passwordField, confirmField);
        } else if (id == R.id.reset_button) {
            presenter.resetPassword(resetField);
        } else if (id == R.id.change_password_button) {
            presenter.showChangePasswordDialog();
        } else if (id == R.id.change_email_button) {
            presenter.showChangeEmailDialog();
        } else if (id == R.id.reset_dialog_button) {
            presenter.showResetPasswordDialog();
        } else if (id == R.id.verify_button) {
            presenter.sendEmailVerification();
        }
    }

    /** Shows only one of the three parts: tabs, reset form or profile. */
    private void showPart(View part) {
        // Each part is compared by identity, so a view that is none of the three hides all of
        // them.
        tabHost.setVisibility(part == tabHost ? View.VISIBLE : View.GONE);
        resetLayout.setVisibility(part == resetLayout ? View.VISIBLE : View.GONE);
        profileLayout.setVisibility(part == profileLayout ? View.VISIBLE : View.GONE);
    }

    /** The reset password form. */
    @Override
    public void showResetPassword() {
        showPart(resetLayout);
    }

    /** The profile's counts of active and archived networks. */
    @Override
    public void updateCounts(int active, int archived) {
        // Both numbers fill the profile_counts format string, e.g. 3 and 1 for three active and
        // one archived networks.
        countsText.setText(getString(R.string.profile_counts, active, archived));
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // A long Toast, which stays on screen even if the activity finishes meanwhile.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The login and register tabs. */
    @Override
    public void showLogin() {
        showPart(tabHost);
    }

    /** The profile's email. */
    @Override
    public void showEmail(String email) {
        emailText.setText(email);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ImageView getIconView() {
        // Handed out so the presenter can set the profile picture into it.
        return profileImage;
    }

    /** An email account: the typed fields are cleared and its password controls offered. */
    @Override
    public void clearFields() {
        // Empties all three input fields so no typed password stays in them, and brings back the
        // password controls that hidePasswordControls may have hidden.
        usernameField.setText("");
        passwordField.setText("");
        confirmField.setText("");
        passwordControls.setVisibility(View.VISIBLE);
    }

    @Override
    public String loadText(int res) {
        return getString(res);
    }

    /** Greets a user who has just signed in. */
    @Override
    public void showWelcome() {
        // Goes through showMessage, so the greeting appears as the same long Toast.
        showMessage(getString(R.string.welcome));
    }

    /** An account of another provider has no password here to change. */
    @Override
    public void hidePasswordControls() {
        passwordControls.setVisibility(View.GONE);
    }

    /** The profile. */
    @Override
    public void showProfile() {
        showPart(profileLayout);
    }

    @Override
    public Activity getHostActivity() {
        // Gives the presenter an Activity for calls that need one rather than a plain Context.
        return this;
    }
}
