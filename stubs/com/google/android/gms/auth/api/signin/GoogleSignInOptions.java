// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            // Always the default; real builds add requested email.
            return DEFAULT_SIGN_IN;
        }
    }
}
