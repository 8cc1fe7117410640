/*
 * Robolectric tests of LoginActivity's sign-up, sign-in, password reset, profile and account
 * changes, run against FirebaseAuth and FirebaseDatabase instances in the test process. Each test
 * starts signed out, creates or signs in accounts directly, then launches the activity with an
 * explicit intent and idles the main looper so auth results reach the screen. Small helpers type
 * into fields, press views, and read toasts, field errors and dialog inputs.
 */
package com.solroza.wifipassword;

import static com.solroza.wifipassword.MainActivityTest.network;
import static com.solroza.wifipassword.MainActivityTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solroza.wifipassword.models.WifiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/** The login screen's jobs, started as the app starts it: an intent to LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private LoginActivity activity;

    @Before
    public void signedOut() {
        // Signing out before each test makes a launch land on the login form unless the test signs
        // someone in first.
        auth.signOut();
    }

    private LoginActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account made and left signed in, as the service keeps it. */
    private void account(String email, String password) {
        // The new account stays signed in, so tests that need the login form call signOut
        // afterwards.
        auth.createUserWithEmailAndPassword(email, password);
        idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the press lets auth callbacks posted to the main looper update the screen
        // before the asserts.
        idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialogWith(String input) {
        // Always takes the newest dialog, so calling this again reuses a dialog that is still
        // open. The dialog is returned so a test can check whether it closed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input1)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpOpensTheNewProfileWithItsEmailAndCounts() {
        // One active network and one in history, so the profile shows counts 1 and 1.
        save(network("Home", "pass1", "active"), network("Cafe", "pass3", "history"));
        start();
        click(R.id.register_link);
        assertTrue(shown(R.id.confirm_field));
        // Register mode shows the confirm field and hides the sign-in button.
        assertFalse(shown(R.id.sign_in_button));
        type(R.id.username_field, "new@example.com");
        type(R.id.password_field, "secret1");
        type(R.id.confirm_field, "secret1");
        click(R.id.sign_up_button);
        assertTrue(shown(R.id.profile_layout));
        assertEquals("new@example.com", auth.getCurrentUser().getEmail());
        assertEquals("new@example.com", text(R.id.profile_email));
        assertEquals(activity.getString(R.string.profile_counts, 1, 1), text(R.id.profile_counts));
    }

    @Test
    public void signInShowsTheProfileWithItsEmail() {
        account("known@example.com", "secret1");
        auth.signOut();
        start();
        type(R.id.username_field, "known@example.com");
        type(R.id.password_field, "secret1");
        click(R.id.sign_in_button);
        assertTrue(shown(R.id.profile_layout));
        assertFalse(shown(R.id.username_field));
        assertEquals("known@example.com", text(R.id.profile_email));
        assertEquals(activity.getString(R.string.welcome), toast());
        // An email-and-password account gets the password controls. The Google test below expects
        // them hidden.
        assertTrue(shown(R.id.password_controls));
    }

    @Test
    public void resetPasswordSendsTheMailAndBackReturnsToLogin() {
        account("forgot@example.com", "secret1");
        auth.signOut();
        start();
        click(R.id.forgot_password);
        assertTrue(shown(R.id.reset_field));
        assertFalse(shown(R.id.username_field));
        type(R.id.reset_field, "forgot@example.com");
        click(R.id.reset_button);
        assertEquals(activity.getString(R.string.reset_email_sent), toast());
        activity.onBackPressed();
        assertTrue(shown(R.id.username_field));
        // The first back press returns from reset to the login form without finishing. The second
        // back press finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileCountsActiveAndArchivedNetworksOnlineAndOffline() {
        // Two active networks and one in history give counts 2 and 1. None of them has an ID,
        // since the last argument is empty.
        PrefsHelper.saveWifiList(RuntimeEnvironment.getApplication(), new HashSet<>(Arrays.asList(
                new WifiInfo("Home", "pass1", "WPA", false, new Date(), "active", ""),
                new WifiInfo("Office", "pass2", "WPA", false, new Date(), "active", ""),
                new WifiInfo("Cafe", "pass3", "WEP", false, new Date(), "history", ""))));
        account("counts@example.com", "secret1");
        String counts = RuntimeEnvironment.getApplication().getString(R.string.profile_counts, 2, 1);
        start();
        assertTrue(shown(R.id.profile_layout));
        assertEquals("counts@example.com", text(R.id.profile_email));
        assertEquals(counts, text(R.id.profile_counts));
        assertFalse(shown(R.id.profile_loading));
        // Online, the saved networks without an ID are written to the account's history.
        int[] stored = new int[1];
        FirebaseDatabase.getInstance().getReference("history").child(auth.getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            stored[0]++;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        // All three saved networks, archived included, were written under the user's history node.
        assertEquals(3, stored[0]);

        activity.finish();
        ConnectivityManager connectivity = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next launch see no connection. The counts still
        // come out 2 and 1 from local data.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertEquals(counts, text(R.id.profile_counts));
    }

    @Test
    public void changePasswordSignsOutAndTheNewOneSignsIn() {
        account("change@example.com", "secret1");
        start();
        click(R.id.change_password_button);
        AlertDialog dialog = dialogWith(" ");
        // A blank new password shows enter_new_password_message. "abc12", at five characters,
        // shows weak_password and keeps the dialog open.
        assertEquals(activity.getString(R.string.enter_new_password_message), toast());
        dialogWith("abc12");
        assertEquals(activity.getString(R.string.weak_password), toast());
        assertTrue(dialog.isShowing());
        dialogWith("newpass1");
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.password_changed), toast());
        // A successful change signs the user out and brings back the login form.
        assertNull(auth.getCurrentUser());
        assertTrue(shown(R.id.username_field));
        assertTrue(auth.signInWithEmailAndPassword("change@example.com", "newpass1").isSuccessful());
    }

    @Test
    public void changeEmailSignsOutAndATakenOneIsRefused() {
        account("taken@example.com", "secret1");
        account("old@example.com", "secret1");
        start();
        click(R.id.change_email_button);
        dialogWith("taken@example.com");
        // A taken address leaves the current email unchanged.
        assertEquals("old@example.com", auth.getCurrentUser().getEmail());
        click(R.id.change_email_button);
        dialogWith("moved@example.com");
        assertEquals(activity.getString(R.string.name_change_complete), toast());
        assertNull(auth.getCurrentUser());
        assertTrue(auth.signInWithEmailAndPassword("moved@example.com", "secret1").isSuccessful());
    }

    @Test
    public void verificationMailIsSentAndTheLoginShows() {
        account("verify@example.com", "secret1");
        start();
        click(R.id.verify_button);
        // This is the success path of VerificationMailCompleteListener: the signed_out message,
        // then the login form.
        assertEquals(activity.getString(R.string.signed_out), toast());
        assertTrue(shown(R.id.username_field));
    }

    @Test
    public void resetMailFromTheProfileDialog() {
        account("dialog@example.com", "secret1");
        start();
        click(R.id.reset_dialog_button);
        dialogWith("");
        // Blank input keeps the reset dialog open with enter_name_message. A real address then
        // gives name_complete.
        assertEquals(activity.getString(R.string.enter_name_message), toast());
        dialogWith("dialog@example.com");
        assertEquals(activity.getString(R.string.name_complete), toast());
    }

    @Test
    public void signOutReturnsToLogin() {
        account("out@example.com", "secret1");
        start();
        click(R.id.sign_out_button);
        // Signing out replaces the profile with the login form.
        assertNull(auth.getCurrentUser());
        assertTrue(shown(R.id.username_field));
        assertFalse(shown(R.id.profile_layout));
    }

    @Test
    public void signUpMessagesForEmptyShortMismatchedTakenAndBadEmail() {
        account("exists@example.com", "secret1");
        auth.signOut();
        start();
        click(R.id.register_link);
        click(R.id.sign_up_button);
        // Each press fails at the first unmet rule. Empty email, then a missing confirm, then
        // "abc12" being too short, then "abc123" against "abc12" mismatched, then a taken email,
        // then a malformed one.
        assertEquals(activity.getString(R.string.enter_email), toast());
        type(R.id.username_field, "exists@example.com");
        type(R.id.password_field, "abc12");
        click(R.id.sign_up_button);
        assertEquals(activity.getString(R.string.enter_password), toast());
        type(R.id.confirm_field, "abc12");
        click(R.id.sign_up_button);
        assertEquals(activity.getString(R.string.minimum_password), toast());
        type(R.id.password_field, "abc123");
        click(R.id.sign_up_button);
        assertEquals(activity.getString(R.string.invalid_password), toast());
        type(R.id.confirm_field, "abc123");
        click(R.id.sign_up_button);
        // Account errors are set on the email field rather than shown as a toast.
        assertEquals(activity.getString(R.string.already_user), error(R.id.username_field));
        type(R.id.username_field, "not an email");
        click(R.id.sign_up_button);
        assertEquals(activity.getString(R.string.err_invalid_email), error(R.id.username_field));
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void signInMessagesForEmptyFieldsUnknownUserAndWrongPassword() {
        account("user@example.com", "secret1");
        auth.signOut();
        start();
        click(R.id.sign_in_button);
        // Rules are checked in order: empty email, empty password, unknown account, then wrong
        // password.
        assertEquals(activity.getString(R.string.enter_email), toast());
        type(R.id.username_field, "nobody@example.com");
        click(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.enter_password), toast());
        type(R.id.password_field, "secret1");
        click(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.no_suitable_account), toast());
        type(R.id.username_field, "user@example.com");
        type(R.id.password_field, "wrong12");
        click(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.wrong_password), error(R.id.password_field));
        // A wrong password is flagged on the field and also clears it.
        assertEquals("", text(R.id.password_field));
        assertFalse(shown(R.id.profile_layout));
    }

    @Test
    public void resetMessagesForEmptyAndUnknownEmail() {
        start();
        click(R.id.forgot_password);
        click(R.id.reset_button);
        assertEquals(activity.getString(R.string.enter_reset_email), toast());
        type(R.id.reset_field, "stranger@example.com");
        click(R.id.reset_button);
        // An unknown address gets the same no_suitable_account message as an unknown user at
        // sign-in.
        assertEquals(activity.getString(R.string.no_suitable_account), toast());
    }

    @Test
    public void googleAccountProfileOffersNoPasswordControls() {
        // Signs in with a Google credential built from an ID token by SettingsTest.googleIdToken.
        // The profile for such an account hides the password controls but keeps sign-out.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(SettingsTest.googleIdToken("1077", "me@gmail.com"), null));
        start();
        assertTrue(shown(R.id.profile_layout));
        assertFalse(shown(R.id.password_controls));
        assertTrue(shown(R.id.sign_out_button));
    }
}
