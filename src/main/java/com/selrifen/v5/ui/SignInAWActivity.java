/*
 * Exists only to relay the wallet app's answer. It starts the sign-in on a fresh create and
 * finishes as soon as any result comes back.
 */
package com.selrifen.v5.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Asks the wallet app for a sign-in and broadcasts the token it returns as
 * "com.gamota.login.aw" inside the app, where the login screen receives it.
 */
public class SignInAWActivity extends Activity {

    private static final int RC_WALLET_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The intent is aimed at the wallet app's package, so only that app can answer it.
            Intent intent = new Intent("com.wallet.appota.SIGN_IN").setPackage("com.wallet.appota");
            startActivityForResult(intent, RC_WALLET_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sign-in, any other result code or missing data sends nothing, and the
        // activity still finishes below.
        if (requestCode == RC_WALLET_SIGN_IN && resultCode == RESULT_OK && data != null) {
            // The token extra is forwarded exactly as received, so it may be null if the wallet's
            // answer lacks it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.gamota.login.aw").putExtra("token", data.getStringExtra("token")));
        }
        finish();
    }
}
