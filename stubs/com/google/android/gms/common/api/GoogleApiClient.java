// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(String api, GoogleSignInOptions options) {
            return this;
        }

        /**
         * Ignores the context and added APIs, unlike the real builder.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
