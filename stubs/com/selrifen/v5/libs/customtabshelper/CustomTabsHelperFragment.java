// Stand-in for the custom tabs helper bundled with the SDK (no registry serves it): opens a page
// in a custom tab where an installed browser offers one, else hands it to the fallback.
package com.selrifen.v5.libs.customtabshelper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;

import com.selrifen.v5.libs.customtabsclient.CustomTabsActivityHelper;

import java.util.List;

public class CustomTabsHelperFragment {

    public static CustomTabsHelperFragment attachTo(Fragment fragment) {
        // Returns a new, unattached object, unlike the library, whose attachTo adds a headless
        // fragment that holds the custom tabs service connection.
        return new CustomTabsHelperFragment();
    }

    public static void open(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                            CustomTabsActivityHelper.CustomTabsFallback fallback) {
        List<ResolveInfo> browsers = activity.getPackageManager()
                .queryIntentServices(new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION), 0);
        if (browsers.isEmpty()) {
            fallback.openUri(activity, uri);
        } else {
            customTabsIntent.intent.setPackage(browsers.get(0).serviceInfo.packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
