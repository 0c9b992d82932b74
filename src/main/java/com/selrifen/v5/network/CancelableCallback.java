/*
 * Subclasses implement onSuccess and onFailure(Throwable); Retrofit calls the two-argument
 * methods, which forward to them. Every answered request goes to onSuccess, including error status
 * codes, because Retrofit delivers all of them through onResponse.
 */
package com.selrifen.v5.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A retrofit callback split into a response and a failure; a tagged one logs its failures.
 */
public abstract class CancelableCallback<T> implements Callback<T> {

    private final String mTag;

    public CancelableCallback() {
        // Passes a null tag, which turns the failure logging off.
        this(null);
    }

    public CancelableCallback(String tag) {
        mTag = tag;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mTag != null) {
            Log.e(mTag, "request failed", t);
        }
        onFailure(t);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFailure(Throwable error);
}
