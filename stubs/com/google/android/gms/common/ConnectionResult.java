package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result codes (Play services can't be had here):
 * only the code the app compares with.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
