/*
 * Writes info-level messages to the Android log under the fixed tag DLOG.
 */
package com.ae.portal;

import android.util.Log;

public class DLOG {
    private static final String TAG = "DLOG";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
