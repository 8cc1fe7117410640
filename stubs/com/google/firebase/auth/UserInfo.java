package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's profile entry of one sign-in provider (the library is not
 * served), e.g. "password" or "google.com".
 */
public interface UserInfo {
    /**
     * This is the only method here; the library's UserInfo also has getUid, getEmail and others.
     */
    String getProviderId();
}
