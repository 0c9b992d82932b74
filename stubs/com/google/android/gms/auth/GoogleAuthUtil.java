// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
// The token of a signed-in account is made from the account's name, so one account always
// reaches the same user on the account server.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("no account");
        }
        // Ignores context and scope; the real method fetches an OAuth token.
        return "google." + Base64.encodeToString(accountName.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
