/*
 * Reports fingerprint results to the pass-code screen: a match sets RESULT_OK and finishes it,
 * while a mismatch or an error sets its authFailed flag and shows a message there, leaving the
 * screen open.
 */
package com.solroza.wifipassword;

import android.app.Activity;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

final class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    final PassCodeActivity activity;

    FingerprintAuthCallback(PassCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match: the sensor keeps listening for another try.
        activity.authFailed = true;
        activity.showFingerprintError(activity.getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // An error ends the scan, unlike a mismatch; errString is the system's own text for it.
        activity.authFailed = true;
        activity.showFingerprintError(errString);
    }
}
