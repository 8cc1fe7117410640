package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Auth (the library is not served): a sign-in service whose accounts are
 * kept in memory for the life of the process. Failures come back as FirebaseAuthException with the
 * service's error codes; listeners are told on the main thread, as the library does.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    /** Email accounts by email, Google accounts by "google.com:" and their token's subject. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener is told of the current state at once, then of every sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return failure("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        if (accounts.containsKey(email)) {
            return failure("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use.");
        }
        if (password.length() < 6) {
            return failure("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.");
        }
        FirebaseUser user = new FirebaseUser("password", email, password);
        accounts.put(email, user);
        return signedIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return failure("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            return failure("ERROR_USER_NOT_FOUND", "There is no user with this email.");
        }
        if (!user.password.equals(password)) {
            return failure("ERROR_WRONG_PASSWORD", "The password is invalid.");
        }
        return signedIn(user);
    }

    /**
     * The provider's ID token is a JWT: its payload's subject names the account, made on its first
     * sign-in with the payload's email.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            // The token is only decoded and its signature is never checked, whereas the library
            // has its server verify the token.
            claims = new JSONObject(new String(Base64.decode(credential.token.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            return failure("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.");
        }
        String key = credential.provider + ":" + claims.optString("sub");
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            user = new FirebaseUser(credential.provider, claims.optString("email", null), null);
            accounts.put(key, user);
        }
        return signedIn(user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!isEmail(email)) {
            return failure("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        if (!accounts.containsKey(email)) {
            return failure("ERROR_USER_NOT_FOUND", "There is no user with this email.");
        }
        // No email is sent in this stub; the library's call sends the reset mail.
        return Tasks.forResult(null);
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    /** FirebaseUser.updateEmail: the account is kept under its new email. */
    Task<Void> changeEmail(FirebaseUser user, String email) {
        if (!isEmail(email)) {
            return failure("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        if (accounts.containsKey(email)) {
            return failure("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use.");
        }
        accounts.remove(user.email);
        user.email = email;
        accounts.put(email, user);
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        // Tasks.forResult gives a task that is already complete, so callers' listeners run without
        // waiting, whereas the library's tasks finish only after a server round trip.
        return Tasks.forResult(new AuthResult() {});
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
        }
    }

    private static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static <T> Task<T> failure(String code, String message) {
        return Tasks.forException(new FirebaseAuthException(code, message));
    }
}
