// Stand-in for the custom tabs client helper bundled with the SDK (no registry serves it): only
// the fallback that opens a page when no browser offers a custom tab.
package com.selrifen.v5.libs.customtabsclient;

import android.app.Activity;
import android.net.Uri;

public class CustomTabsActivityHelper {

    public interface CustomTabsFallback {
        void openUri(Activity activity, Uri uri);
    }
}
