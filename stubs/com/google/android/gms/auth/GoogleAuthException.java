// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
