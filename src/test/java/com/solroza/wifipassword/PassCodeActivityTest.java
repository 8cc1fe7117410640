/*
 * Robolectric tests of PassCodeActivity, the lock screen that reads a stored code from PrefsHelper
 * and finishes with RESULT_OK once the code or a fingerprint matches. storeCode writes the three
 * settings the screen reads and must run before start, since setup decides which input to show and
 * whether there is a code at all. Typing works through setText alone, so the screen compares the
 * code on each text change. The fingerprint tests give the shadow manager hardware and an enrolled
 * print, then drive its callbacks.
 */
package com.solroza.wifipassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class PassCodeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores the code as the settings' SetPasswordClickListener does. */
    private void storeCode(String code, int type) {
        // The flag, the encrypted code and its type must all be present. The code is encrypted
        // under the package name, the same key the screen uses to read it back.
        PrefsHelper.putBoolean(context, "mPasswordIsInstalled", true);
        PrefsHelper.putString(context, "mPassCode", new CryptoUtils().encrypt(code, context.getPackageName()));
        // Type 0 gives a numeric PIN field and type 1 a text field, as the input-type assertions
        // below check.
        PrefsHelper.putInt(context, "mPassCodeType", type);
    }

    /** Starts the lock screen with the intent that MainPresenter.checkPassCode sends (request 400). */
    private PassCodeActivity start() {
        return Robolectric.buildActivity(PassCodeActivity.class,
                new Intent(context, PassCodeActivity.class)).setup().get();
    }

    /**
     * setText alone triggers the check, since the screen reacts to text changes without a submit.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.passcode)).setText(text);
    }

    /**
     * Gives the fingerprint path everything it checks: the system feature, detected hardware, one
     * enrolled print and the user's switch. With only the switch set, the screen falls back to the
     * code, as a later test shows.
     */
    private ShadowFingerprintManager enrolFingerprint() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        PrefsHelper.putBoolean(context, "mUseFingerPrint", true);
        return sensor;
    }

    @Test
    public void pinUnlocksAndAWrongOneDoesNot() {
        storeCode("1234", 0);
        PassCodeActivity activity = start();
        EditText input = activity.findViewById(R.id.passcode);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, input.getInputType());
        // A code one digit off leaves the screen open, with no result set.
        type(activity, "1235");
        assertFalse(activity.isFinishing());
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void textCodeUnlocksWithTextInput() {
        storeCode("Secret word", 1);
        PassCodeActivity activity = start();
        EditText input = activity.findViewById(R.id.passcode);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());
        // Only the case differs, and the screen stays open, so the comparison is case-sensitive.
        type(activity, "secret word");
        assertFalse(activity.isFinishing());
        type(activity, "Secret word");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backLeavesCanceled() {
        storeCode("1234", 0);
        PassCodeActivity activity = start();
        // Leaving without unlocking sets RESULT_CANCELED, which the caller receives as the result.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void fingerprintFailedReadShowsTheErrorAndAMatchUnlocks() {
        storeCode("1234", 0);
        ShadowFingerprintManager sensor = enrolFingerprint();
        // A pause on the way cancels the read, and the resume starts it again.
        PassCodeActivity activity = Robolectric.buildActivity(PassCodeActivity.class,
                new Intent(context, PassCodeActivity.class)).setup().pause().resume().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fingerprint_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.passcode_layout).getVisibility());
        // A failed read shows the not-recognised footer and a try-again label while the screen
        // stays open.
        sensor.authenticationFails();
        assertEquals(context.getString(R.string.fingerprint_not_recognized),
                ((TextView) activity.findViewById(R.id.footer_text)).getText().toString());
        assertEquals(context.getString(R.string.try_again),
                ((TextView) activity.findViewById(R.id.indicator_label)).getText().toString());
        assertFalse(activity.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void usePassCodeLinkSwitchesToTheCode() {
        storeCode("1234", 0);
        enrolFingerprint();
        PassCodeActivity activity = start();
        // The use_passcode link hides the fingerprint layout and shows the code field in its
        // place.
        activity.findViewById(R.id.use_passcode).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fingerprint_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passcode_layout).getVisibility());
        type(activity, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void fingerprintSwitchWithoutASensorAsksForTheCode() {
        storeCode("1234", 0);
        PrefsHelper.putBoolean(context, "mUseFingerPrint", true);
        PassCodeActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passcode_layout).getVisibility());
        type(activity, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withNoStoredOrAnUnreadableCodeTheScreenCloses() {
        // With nothing stored the screen finishes at once; a stored value that cannot be decrypted
        // also closes it.
        assertTrue(start().isFinishing());
        PrefsHelper.putString(context, "mPassCode", "not a stored code");
        assertTrue(start().isFinishing());
    }

    @Test
    public void codeIsStoredEncryptedAndOnlyItsKeyOpensIt() {
        CryptoUtils crypto = new CryptoUtils();
        String stored = crypto.encrypt("1234", "com.solroza.wifipassword");
        // The stored form never contains the plain code.
        assertNotEquals("1234", stored);
        assertFalse(stored.contains("1234"));
        assertEquals("1234", crypto.decrypt(stored, "com.solroza.wifipassword"));
        // Decrypting with another package name does not give the code back, so the value only
        // opens under the key it was made with.
        assertNotEquals("1234", crypto.decrypt(stored, "com.other.app"));
        // Input that is not an encrypted value decrypts to null instead of throwing, which is what
        // makes the screen close on an unreadable code.
        assertNull(crypto.decrypt("not a stored code", "com.solroza.wifipassword"));
    }
}
