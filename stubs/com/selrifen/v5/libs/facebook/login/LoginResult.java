// Stand-in for the Facebook login library bundled with the SDK (sign-in is not rebuilt).
package com.selrifen.v5.libs.facebook.login;

public class LoginResult {

    public static class AccessToken {
        private final String token;

        AccessToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    private final AccessToken accessToken;

    public LoginResult(String token) {
        accessToken = new AccessToken(token);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
