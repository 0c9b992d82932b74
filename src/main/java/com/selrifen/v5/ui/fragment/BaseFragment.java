/*
 * Sets up each SDK screen in onCreate, then calls initVariables before loadData. Subclasses can
 * therefore rely on mContext and encryptedPreferences being ready in both methods.
 */
package com.selrifen.v5.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selrifen.v5.commons.GamotaPreferencesHelper;

/**
 * Base of the SDK's screens: keeps the context, the root view and the SDK's session store.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mParent;
    protected SharedPreferences encryptedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // This is the same file that SelriFen and GamotaPreferencesHelper open, so session values
        // written here are seen there.
        encryptedPreferences = mContext.getSharedPreferences(GamotaPreferencesHelper.PREFERENCES, Context.MODE_PRIVATE);
        initVariables();
        loadData();
    }

    public abstract void initVariables();

    public abstract void loadData();
}
