// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
