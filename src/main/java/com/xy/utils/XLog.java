/*
 * Sends error-level messages to the Android log under the given tag.
 */
package com.xy.utils;

import android.util.Log;

public class XLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
