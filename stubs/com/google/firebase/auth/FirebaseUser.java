package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's user (the library is not served): one account of the in-memory
 * sign-in service in FirebaseAuth. Mails are not sent; asking for one succeeds for a known
 * account.
 */
public class FirebaseUser implements UserInfo {
    final String uid = UUID.randomUUID().toString().replace("-", "");
    final String provider;
    String email;
    String password;

    FirebaseUser(String provider, String email, String password) {
        this.provider = provider;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in's accounts carry no name or picture. */
    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    /** As the service gives it: the "firebase" entry first, then the provider of the account. */
    public List<? extends UserInfo> getProviderData() {
        UserInfo account = () -> provider;
        return Arrays.asList(this, account);
    }

    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    /**
     * Only the length is checked here, and a recent sign-in is never asked for; the library's call
     * can also fail with ERROR_REQUIRES_RECENT_LOGIN.
     */
    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD",
                    "The password must be 6 characters long or more."));
        }
        this.password = password;
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        return FirebaseAuth.getInstance().changeEmail(this, email);
    }
}
