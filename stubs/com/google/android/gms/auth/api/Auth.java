// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
// The sign-in result is read from the result Intent: its extra "email" is the signed-in account;
// without it the sign-in did not succeed.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        /**
         * Ignores the client; the real API returns an intent for Google's sign-in activity.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra("email");
            return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
        }
    }
}
