// Stand-in for Google sign-in (sign-in is not rebuilt): only what the login screen calls.
package com.google.android.gms.common;

public class ConnectionResult {
}
