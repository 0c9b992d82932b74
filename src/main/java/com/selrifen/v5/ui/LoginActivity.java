/*
 * Sets the locale before super.onCreate, so the login fragment inflates its texts in that
 * language. LoginFragment is added only on a fresh start, because a restored activity gets its
 * fragment back from the saved state.
 */
package com.selrifen.v5.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.ui.fragment.LoginFragment;

import java.util.Locale;

/** Hosts the login screen, in the saved language. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // For example, a saved "en" gives new Locale("en"); when nothing is saved, "vi" is used.
        configuration.setLocale(new Locale(GamotaPreferencesHelper.getInstance().init(this).getLang()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, LoginFragment.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the close to the SDK after the default back handling has finished the activity.
        SelriFen.getInstance().onLoginViewClosed();
    }
}
