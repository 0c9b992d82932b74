// Stand-in for the Facebook login library bundled with the SDK (sign-in is not rebuilt).
package com.selrifen.v5.libs.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
