// Stand-in for the Facebook login library bundled with the SDK (sign-in is not rebuilt): starts
// the login for a result; the result carries the access token in the extra "access_token".
package com.selrifen.v5.libs.facebook.login;

import android.app.Fragment;
import android.content.Intent;

import com.selrifen.v5.libs.facebook.CallbackManager;
import com.selrifen.v5.libs.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        // Starts an activity by a custom action, whereas the Facebook SDK opens the Facebook app
        // or its own login activity for the result.
        Intent intent = new Intent("com.selrifen.v5.libs.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
