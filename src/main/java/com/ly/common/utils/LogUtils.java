/*
 * Writes a message to the debug log under the tag "LyCommon".
 */
package com.ly.common.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("LyCommon", msg);
    }
}
