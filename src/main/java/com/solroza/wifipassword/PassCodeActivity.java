/*
 * onCreate picks the entry mode from the "mUseFingerPrint" preference. startFingerprintAuth shows
 * the fingerprint layout and starts a sensor read tied to fingerprintCancel, with results going to
 * FingerprintAuthCallback; with no sensor or no enrolled finger it falls back to
 * setupPassCodeInput. That method decrypts the stored "mPassCode" and leaves checking the typed
 * text to PassCodeTextWatcher. onPause cancels a running read, and onResume starts a new one while
 * the fingerprint layout is shown. passCode, passCodeType, useFingerprint and authFailed are
 * package-visible for the helper classes that receive this activity.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Lock screen. It uses fingerprint when "mUseFingerPrint" is set and a finger is enrolled, and
 * the stored passcode otherwise.
 */
public class PassCodeActivity extends Activity {

    /**
     * Decrypted passcode after setupPassCodeInput; null before it runs or when the stored code is
     * missing or cannot be decrypted.
     */
    String passCode;
    /**
     * 0 gives a numeric password field and 1 a text one; any other value keeps the layout's input
     * type.
     */
    int passCodeType;
    boolean useFingerprint;
    /**
     * Reset to false each time a fingerprint read starts.
     */
    boolean authFailed;
    private float displayDensity;
    private LinearLayout passCodeLayout;
    private LinearLayout fingerprintLayout;
    private ImageView fingerprintIcon;
    private TextView statusText;
    private TextView hintText;
    /**
     * Null until a read starts and again after onPause cancels it; onResume takes null to mean no
     * read is pending.
     */
    private CancellationSignal fingerprintCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_activity);
        passCodeLayout = findViewById(R.id.passcode_layout);
        fingerprintLayout = findViewById(R.id.fingerprint_layout);
        useFingerprint = PrefsHelper.getBoolean(this, "mUseFingerPrint", false);
        if (useFingerprint) {
            startFingerprintAuth();
        } else {
            setupPassCodeInput();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
            try {
                // The signal is only created on Android M and above, so only there is there
                // anything to cancel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (fingerprintCancel != null) {
                        fingerprintCancel.cancel();
                        fingerprintCancel = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause cancelled the fingerprint read: it listens again while its layout shows.
        if (fingerprintCancel == null && fingerprintLayout.getVisibility() == View.VISIBLE) {
            startFingerprintAuth();
        }
    }

    final void setupPassCodeInput() {

        fingerprintLayout.setVisibility(View.GONE);
        passCodeLayout.setVisibility(View.VISIBLE);

        CryptoUtils cryptoUtils = new CryptoUtils();

        passCode = PrefsHelper.getString(this, "mPassCode", null);
        if (passCode == null) {
            finish();
        } else {
            // The app's package name is passed to decrypt along with the stored value.
            passCode = cryptoUtils.decrypt(passCode, getPackageName());
            // A code that cannot be decrypted is treated as missing.
            if (passCode == null) {
                finish();
            }
        }
        // Defaults to 0, the numeric type, when never stored.
        passCodeType = PrefsHelper.getInt(this, "mPassCodeType", 0);

        EditText editTextUserInput = findViewById(R.id.passcode);

        displayDensity = getResources().getDisplayMetrics().density;

        if (passCodeType == 0)
            editTextUserInput.setInputType(EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_NUMBER);
        if (passCodeType == 1)
            editTextUserInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        editTextUserInput.addTextChangedListener(new PassCodeTextWatcher(this, editTextUserInput));
        editTextUserInput.requestFocus();
        // Asks for the soft keyboard to show with the focused field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void startFingerprintAuth() {

        // Fingerprint APIs need Android M, and nothing starts when the preference is off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !useFingerprint) {
            return;
        }

        try {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
            if (fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintLayout.setVisibility(View.VISIBLE);
                    passCodeLayout.setVisibility(View.GONE);
                    fingerprintIcon = findViewById(R.id.fingerprint_image);
                    VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_fp_40px, getTheme());
                    fingerprintIcon.setImageDrawable(icon);
                    statusText = findViewById(R.id.footer_text);
                    hintText = findViewById(R.id.indicator_label);
                    final TextView usePasscode = findViewById(R.id.use_passcode);
                    usePasscode.setOnClickListener(new UsePassCodeClickListener(this));
                    // A fresh signal for each read, since a cancelled signal stays cancelled.
                    fingerprintCancel = new CancellationSignal();
                    authFailed = false;
                    // No crypto object, flag 0 and no handler; results go to
                    // FingerprintAuthCallback.
                    fingerprintManager.authenticate(null, 0, fingerprintCancel, new FingerprintAuthCallback(this), null);
                    // Returning here skips the passcode fallback below.
                    return;
                }
            }
            // No sensor, or no finger enrolled any more: the pass code opens the screen.
            setupPassCodeInput();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on startFingerprintAuth having set fingerprintIcon, statusText and hintText; before
     * that they are null.
     */
    final void showFingerprintError(CharSequence message) {
        VectorDrawableCompat errorIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_error_outline, getTheme());
        fingerprintIcon.setImageDrawable(errorIcon);
        statusText.setText(message);
        hintText.setText(R.string.try_again);
    }
}
