/* Stand-in for Google Identity's SignInCredential: the account id and Google ID token of a sign-in. */
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String id;
    private final String googleIdToken;

    SignInCredential(String id, String googleIdToken) {
        this.id = id;
        this.googleIdToken = googleIdToken;
    }

    public String getId() {
        return id;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    /** Always null: the stand-in signs in with ID tokens, never with a saved password. */
    public String getPassword() {
        return null;
    }
}
