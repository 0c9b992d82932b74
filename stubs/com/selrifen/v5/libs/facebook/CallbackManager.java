// Stand-in for the Facebook login library bundled with the SDK (sign-in is not rebuilt): turns
// the login's activity result into the registered callback's answer.
package com.selrifen.v5.libs.facebook;

import android.app.Activity;
import android.content.Intent;

import com.selrifen.v5.libs.facebook.login.LoginManager;
import com.selrifen.v5.libs.facebook.login.LoginResult;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** OK with an access token: success; cancelled: cancel; anything else: error. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        // Reads a plain string extra, whereas the Facebook SDK unpacks its own login result from
        // the data and builds a full access token from it.
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            loginCallback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
