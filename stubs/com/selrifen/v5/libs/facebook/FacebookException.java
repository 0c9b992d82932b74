// Stand-in for the Facebook login library bundled with the SDK (sign-in is not rebuilt).
package com.selrifen.v5.libs.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
