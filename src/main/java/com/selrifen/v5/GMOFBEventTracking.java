/*
 * Logs a Firebase Analytics event under the caller's event name, with the user id as its one
 * parameter "user_id".
 */
package com.selrifen.v5;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GMOFBEventTracking {

    public static void trackEventLogin(FirebaseAnalytics firebaseAnalytics, String event, String userId) {
        Bundle params = new Bundle();
        params.putString("user_id", userId);
        firebaseAnalytics.logEvent(event, params);
    }
}
