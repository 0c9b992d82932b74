// Stand-in for the permission helper bundled with the SDK (no registry serves it): the login
// screen asks for no permission, so a request's result has nothing to hand on.
package com.selrifen.v5.libs.kayvannj;

public class PermissionUtil {

    public static class PermissionRequestObject {

        /**
         * Empty here; the real helper matches the request code and then runs the granted or denied
         * callback.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
